/*
 * Holds the views of one notification list row and forwards its gestures to the notifications
 * callback. Taps report the row's adapter position through onViewPressed. Swipes first notify the
 * callback and then open or close the row's swipe layout. The delete and edit icons report the
 * position through their own callback methods.
 */
package com.wellerex.android.adapters.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.wellerex.android.R;
import com.wellerex.android.adapters.NotificationsAdapter;
import com.wellerex.android.util.CircleLayout;
import com.wellerex.android.widgets.OnSwipeTouchListener;

import me.grantland.widget.AutofitTextView;

public class NotificationsHolder extends RecyclerView.ViewHolder {

    public CircleLayout circleLayout;
    public AutofitTextView tvName;
    public TextView tvWindMin;
    public ImageView bDelete;
    public ImageView bEdit;
    public TextView tvRadius;

    private SwipeLayout swipeView;

    /**
     * Every listener calls callback without a null check, so a null callback fails on the first
     * touch or click rather than here.
     */
    public NotificationsHolder(View v, final NotificationsAdapter.INotificationCallback callback, Context context) {
        super(v);
        swipeView = (SwipeLayout) v.findViewById(R.id.swipe);
        circleLayout = (CircleLayout) v.findViewById(R.id.directions);
        tvName = (AutofitTextView) v.findViewById(R.id.tvName);
        tvWindMin = (TextView) v.findViewById(R.id.tvMinWind);
        tvRadius = (TextView) v.findViewById(R.id.tvRadius);
        bDelete = (ImageView) v.findViewById(R.id.bDelete);
        bEdit = (ImageView) v.findViewById(R.id.bEdit);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        v.setOnTouchListener(new OnSwipeTouchListener(context) {
            @Override
            public void onClick() {
                callback.onViewPressed(getAdapterPosition());
            }

            // The callback hears about the swipe before the layout moves, and swipe callbacks
            // carry no position, unlike the tap and button callbacks.
            public void onSwipeRight() {
                callback.onSwipeRight();
                swipeView.close();
            }

            public void onSwipeLeft() {
                callback.onSwipeLeft();
                swipeView.open();
            }

        });
        bDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens; it can be NO_POSITION (-1) if the
                // row was removed from the adapter before the event arrived.
                callback.onDeletePressed(getAdapterPosition());
            }
        });
        bEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onEditPressed(getAdapterPosition());
            }
        });
    }

}
