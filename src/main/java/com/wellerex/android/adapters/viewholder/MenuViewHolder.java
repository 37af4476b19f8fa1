/*
 * Holds the title and icon views of one menu row and reports a tap on the whole row to the menu
 * callback with the row's current adapter position.
 */
package com.wellerex.android.adapters.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellerex.android.R;
import com.wellerex.android.WellerexApplication;
import com.wellerex.android.adapters.MenuAdapter;

/**
 * Viewholder that support items for menu
 */
public class MenuViewHolder extends RecyclerView.ViewHolder {

    private MenuAdapter.IMenuCallBack callBack;
    private View view;

    public TextView txtTitleMenu;
    public ImageView imgIconMenu;
    public TextView txtNotifications;

    public MenuViewHolder(View v, MenuAdapter.IMenuCallBack _callBack) {
        super(v);
        callBack = _callBack;
        view = v;
        txtTitleMenu = (TextView) v.findViewById(R.id.txtTitleMenu);
        imgIconMenu = (ImageView) v.findViewById(R.id.imgIconMenu);
        // The typeface is read from WellerexApplication, which must have loaded it before any menu
        // row is inflated.
        txtTitleMenu.setTypeface(WellerexApplication.robotoRegular);

        // The callback is called without a null check, so holders must be built with a non-null
        // callback; the position is read at tap time, so it tracks inserts and removals in the
        // adapter.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onItemClicked(getAdapterPosition());
            }
        });
    }

}
