/*
 * List adapter for nearby map cluster items. Each row shows average wind speed in the user's speed
 * unit with the Futura typeface, the unit's name, the start time relative to now, and the
 * direction in the device's direction unit, or "-" when there is none. Both units are fixed when
 * the adapter is built, so a later preference change needs a new adapter.
 */
package com.wellerex.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellerex.android.R;
import com.wellerex.android.WellerexApplication;
import com.wellerex.android.measure.entity.DirectionUnit;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.modules.map.MapViewController;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.util.FormatUtil;

import java.util.List;

public class NearbyArrayAdapter extends MasterAdapter {

    private final SpeedUnit currentUnit;
    private final DirectionUnit directionUnit;

    public NearbyArrayAdapter(List<MapViewController.MyClusterItem> values) {
        super(values);
        // valueOf throws IllegalArgumentException if the stored "speed_unit" string is not a
        // SpeedUnit constant name; MS is used when nothing is stored.
        currentUnit = SpeedUnit.valueOf(SharedPreferenceService.getInstance().getString("speed_unit", SpeedUnit.MS.name()));
        directionUnit = MDevice.getInstance().getWindDirectionUnit();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Casts each element from the MasterAdapter list, so every element must be a MyClusterItem
        // or this throws ClassCastException.
        MapViewController.MyClusterItem measurement = (MapViewController.MyClusterItem)items.get(position);
        View rowView = convertView;
        // Reuses a recycled row when one is given and inflates only when none is available, so
        // every field below must be set on every call.
        if (rowView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_row_nearby, parent, false);
        }

        TextView speedTextView = (TextView)rowView.findViewById(R.id.nearby_speedTextView);
        speedTextView.setText(currentUnit.format(measurement.getWindSpeedAvg()));
        speedTextView.setTypeface(WellerexApplication.futuraMediumTypeface);

        TextView unitTextView = (TextView)rowView.findViewById(R.id.nearby_unitTextView);
        unitTextView.setText(currentUnit.getDisplayName(parent.getContext()));

        TextView hoursTextView = (TextView)rowView.findViewById(R.id.nearby_hoursTextView);
        hoursTextView.setText(FormatUtil.formatRelativeDate(measurement.getTimeStart(), parent.getContext()));

        TextView directionTextView = (TextView)rowView.findViewById(R.id.nearby_windTextView);
        // A recycled row can hold an earlier value, so a row with no direction shows "-".
        if (measurement.getDirection() != null) {
            directionTextView.setText(directionUnit.format(measurement.getDirection()));
        } else {
            directionTextView.setText("-");
        }


        return rowView;
    }

}
