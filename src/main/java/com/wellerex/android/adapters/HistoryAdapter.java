/*
 * RecyclerView adapter over measurement sessions, where some entries are day headers. Header
 * entries inflate a splitter layout showing a date. Other entries inflate a row with location, end
 * time, wind direction text and arrow, average speed in the user's unit, and a static map preview
 * loaded with Picasso. The speed unit is read from preferences at construction and again in
 * notify. Row clicks reach the IHistoryCallbackListener through each non-header holder.
 */
package com.wellerex.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.wellerex.android.R;
import com.wellerex.android.adapters.viewholder.HistoryViewHolder;
import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.util.FormatUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

    private LinkedList<MeasurementSession> mItems;
    /**
     * View type for header entries; getItemViewType returns 1 for every other entry.
     */
    private static final int HEADER_VIEW = 0;
    private IHistoryCallbackListener callbackListener;
    private Context context;
    private SpeedUnit unit;

    public HistoryAdapter(LinkedList<MeasurementSession> measurmentSessions, IHistoryCallbackListener _callbackListener, Context context) {
        this.mItems = measurmentSessions;
        this.callbackListener = _callbackListener;
        this.context = context;
        // The "speed_unit" preference stores a SpeedUnit constant name and defaults to MS; valueOf
        // throws IllegalArgumentException if the stored string matches no constant.
        unit = SpeedUnit.valueOf(SharedPreferenceService.getInstance().getString("speed_unit", SpeedUnit.MS.name()));
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.splitter_day_history, parent, false);
            // Header holders get a null listener, so header rows have no delete, view or share
            // callbacks.
            return new HistoryViewHolder(view, null, context);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_row_history, parent, false);
            return new HistoryViewHolder(view, callbackListener, context);
        }
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        if (mItems.get(position).isItHeader()) {
            holder.txtTitleHeader.setText(mItems.get(position).getCurrentDate());
        } else {
            holder.txtLocation.setText(mItems.get(position).getGeoLocationNameLocalized());
            holder.txtTime.setText(FormatUtil.formatHourMinuteDate(mItems.get(position).getEndTime()));
            holder.txtMeassurementUnit.setText(unit.getDisplayName(context));
            holder.txtDirection.setText(MDevice.getInstance().getWindDirectionUnit().toDisplayValue(mItems.get(position).getWindDirection()));
            holder.txtVelocity.setText(unit.format(mItems.get(position).getWindSpeedAvg()));
            // Rows without a direction have the arrow image removed instead of rotated; a row with
            // one sets the arrow again, as its view may come from a row without.
            if(mItems.get(position).getWindDirection() != null) {
                holder.imgArrowDirection.setImageResource(R.drawable.wind_arrow);
                // The arrow is turned half a circle from the stored direction, so a direction of
                // 90 draws at 270 degrees.
                holder.imgArrowDirection.setRotation(mItems.get(position).getWindDirection() + 180);
            }else{
                holder.imgArrowDirection.setImageDrawable(null);
            }
            // The map is requested as a square at the preview view's layout height; for example, a
            // height of 150 asks for size=150x150.
            final int size = holder.imgPreviewLocation.getLayoutParams().height;
            String iconUrl = "https://images.windmeter.example/apps/ic_static_marker.png";
            String mapUrl = "http://maps.google.com/maps/api/staticmap";
            if (mItems.get(position).getPosition() != null) {
                // The marker value is icon URL, shadow flag and "lat,lon" joined with '|', and it
                // is URL-encoded as a whole before it goes into the query.
                String markers = "icon:" + iconUrl + "|shadow:false|" + mItems.get(position).getPosition().getLatitude() + "," + mItems.get(position).getPosition().getLongitude();
                try {
                    markers = URLEncoder.encode(markers, "utf-8");
                }catch (UnsupportedEncodingException e){}

                mapUrl += "?markers="+markers+"&zoom=15&size="+size+"x"+size+"&sensor=true";

                Picasso.with(context)
                        .load(mapUrl)
                        .into(holder.imgPreviewLocation);

            }else{
                // A row without a position shows a local placeholder instead of a map request.
                holder.imgPreviewLocation.setImageResource(R.drawable.no_location);
            }
        }
    }

    /**
     * Removes from the same list object the adapter was given, so the caller's list shrinks too,
     * then animates just that one removal.
     */
    public void removeItem(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems.get(position).isItHeader()) {
            return HEADER_VIEW;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Swaps in a new list and re-reads the speed unit, so a unit changed in settings shows only
     * after this call; every row is rebound.
     */
    public void notify(LinkedList<MeasurementSession> measurementSessions) {
        unit = SpeedUnit.valueOf(SharedPreferenceService.getInstance().getString("speed_unit", SpeedUnit.MS.name()));
        this.mItems = measurementSessions;
        notifyDataSetChanged();
    }

    public interface IHistoryCallbackListener {
        void onDeletePressed(int position);

        void onViewPressed(int position);

        void onSharePressed(int position);

    }
}
