/*
 * Holds the views of one history list row and wires its gestures to the adapter's callback. A null
 * callback builds a header holder that only finds the day text; otherwise the constructor finds
 * the measurement views, sets their typefaces and attaches listeners. Taps report the row's
 * adapter position through onViewPressed. Left and right swipes open and close the row's swipe
 * layout. The share and delete icons report the position through their own callback methods.
 */
package com.wellerex.android.adapters.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wellerex.android.R;
import com.wellerex.android.WellerexApplication;
import com.wellerex.android.adapters.HistoryAdapter;
import com.wellerex.android.widgets.OnSwipeTouchListener;

/**
 * Viewholder class for wellerex metered measurements in history.
 * Also used for the header rows, which only have a text view (no callback listener given).
 */

public class HistoryViewHolder extends RecyclerView.ViewHolder {

    public TextView txtTitleHeader;

    /**
     * The row fields below, and view, stay null on header holders, so code that binds data must
     * only touch them when the holder was built with a callback.
     */
    public TextView txtLocation;
    public TextView txtTime;
    public TextView txtDirection;
    public TextView txtMeassurementUnit;
    public TextView txtVelocity;
    public ImageView imgArrowDirection;
    public RoundedImageView imgPreviewLocation;
    public ImageView btnDelete;
    public ImageView btnShare;

    public View view;

    /**
     * Kept so the listeners can reach it after construction; it is null only on header holders,
     * which attach no listeners.
     */
    private HistoryAdapter.IHistoryCallbackListener callbackListener;
    private SwipeLayout swipeView;

    public HistoryViewHolder(View v, final HistoryAdapter.IHistoryCallbackListener _callbackListener, Context context) {
        super(v);
        callbackListener = _callbackListener;
        // The callback doubles as the row-type flag: passing null is how a header row is
        // requested.
        if (_callbackListener == null) {
            txtTitleHeader = (TextView) v.findViewById(R.id.history_dayText);
        } else {
            swipeView = (SwipeLayout) v.findViewById(R.id.swipe);
            txtLocation = (TextView) v.findViewById(R.id.txtLocationHistory);
            txtTime = (TextView) v.findViewById(R.id.txtMeasurementTimeHistory);
            txtDirection = (TextView) v.findViewById(R.id.txtWindDirectionHistory);
            txtMeassurementUnit = (TextView) v.findViewById(R.id.txtMeasurementUnitHistory);
            txtVelocity = (TextView) v.findViewById(R.id.txtAvgSpeedMeasurementHistory);
            imgArrowDirection = (ImageView) v.findViewById(R.id.history_windArrowView);
            imgPreviewLocation = (RoundedImageView) v.findViewById(R.id.history_mapThumbnailImageView);
            // The typefaces are static fields on WellerexApplication, so they must already be loaded
            // before any row holder is built.
            txtLocation.setTypeface(WellerexApplication.robotoBold);
            txtTime.setTypeface(WellerexApplication.robotoRegular);
            txtDirection.setTypeface(WellerexApplication.robotoRegular);
            txtMeassurementUnit.setTypeface(WellerexApplication.robotoRegular);
            txtVelocity.setTypeface(WellerexApplication.bebasNeueBold);

            btnDelete = (ImageView) v.findViewById(R.id.imgDeleteHistoryRow);
            btnShare = (ImageView) v.findViewById(R.id.imgShareHistoryRow);
            view = v;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // OnSwipeTouchListener calls back onClick, onSwipeLeft and onSwipeRight; here swiping
            // only moves the swipe layout and does not notify the callback.
            v.setOnTouchListener(new OnSwipeTouchListener(context) {
                @Override
                public void onClick() {
                    // getAdapterPosition is read when the tap happens, not at bind time, so the
                    // index matches the adapter's current data; RecyclerView returns NO_POSITION
                    // (-1) if the holder is no longer bound to a position.
                    callbackListener.onViewPressed(getAdapterPosition());
                }

                public void onSwipeRight() {
                    swipeView.close();
                }

                public void onSwipeLeft() {
                    swipeView.open();
                }

            });
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackListener.onSharePressed(getAdapterPosition());
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackListener.onDeletePressed(getAdapterPosition());
                }
            });
        }
    }

}
