/*
 * Gives subclasses a full-screen, untitled, transparent dialog that blocks user dismissal and is
 * built lazily on its first show. Subclasses supply the content in init, called once when the
 * dialog is created, and refresh it in reload, called before every show. Show and dismiss are
 * posted to the activity's UI thread, so callers may use them from any thread.
 */
package com.wellerex.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.wellerex.android.R;

/**
 * Superclass that support the dialog creation, show and cancel.
 */
public abstract class MasterDialog {

    protected Activity activity;
    protected Dialog dialog;
    protected View view;

    public MasterDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        final MasterDialog dialog = this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.dialog == null) {
                    createDialogView();
                }
                reload();
                dialog.dialog.show();
            }
        });
    }

    /**
     * The dialog field is assigned before init runs, so a subclass may configure it from inside
     * init; the cancelable flags set afterwards override any that init sets.
     */
    public void createDialogView() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(init());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setWindowAnimations(R.style.other_apps_animation);
    }

    public void dismiss() {
        try {
            final MasterDialog dialog = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog.dialog != null) {
                        dialog.dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Reads the dialog state directly on the caller's thread, so a show just requested may not
     * count yet while it is still queued on the UI thread.
     */
    public boolean isShowing() {
        return (dialog != null) ? dialog.isShowing() : false;
    }

    public abstract View init();

    public abstract void reload();
}
