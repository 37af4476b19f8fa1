package com.wellerex.android.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.wellerex.android.R;
import com.wellerex.android.measure.entity.DirectionUnit;
import com.wellerex.android.measure.entity.PressureUnit;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.measure.entity.TemperatureUnit;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.services.NotificationCenter;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.ui.password.PasswordActivity;
import com.wellerex.android.util.Constants;

/**
 * Units and map type. A choice is stored under its key, set on MDevice and posted to the open
 * screens; an e-mail account can also change its password from here.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        addChoices(R.id.rgSpeedUnit, "speed_unit", SpeedUnit.MS.name(), names(SpeedUnit.values()),
                new String[]{SpeedUnit.MS.getDisplayName(this), SpeedUnit.KMH.getDisplayName(this),
                        SpeedUnit.MPH.getDisplayName(this), SpeedUnit.KNOTS.getDisplayName(this)});
        addChoices(R.id.rgDirectionUnit, "direction_unit", DirectionUnit.CARDINAL.name(), names(DirectionUnit.values()),
                new String[]{DirectionUnit.CARDINAL.getDisplayName(this), DirectionUnit.DEGREES.getDisplayName(this)});
        addChoices(R.id.rgTemperatureUnit, "temperature_unit", TemperatureUnit.CELSIUS.name(), names(TemperatureUnit.values()),
                new String[]{TemperatureUnit.CELSIUS.getDisplayName(this), TemperatureUnit.KELVIN.getDisplayName(this),
                        TemperatureUnit.FAHRENHEIT.getDisplayName(this)});
        addChoices(R.id.rgPressureUnit, "pressure_unit", PressureUnit.MBAR.name(), names(PressureUnit.values()),
                new String[]{PressureUnit.MBAR.getDisplayName(this), PressureUnit.ATM.getDisplayName(this)});
        String[] mapTypes = {getString(R.string.map_type_satellite), getString(R.string.map_type_terrain)};
        addChoices(R.id.rgMapType, "map_type", mapTypes[0], mapTypes, mapTypes);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        View changePassword = findViewById(R.id.txtSettingsChangePassword);
        changePassword.setVisibility(user != null && user.getProviders().contains("password") ? View.VISIBLE : View.GONE);
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, PasswordActivity.class));
            }
        });
    }

    private static String[] names(Enum<?>[] values) {
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        return names;
    }

    private void addChoices(int groupId, final String key, String defaultValue, final String[] values, String[] labels) {
        RadioGroup group = (RadioGroup) findViewById(groupId);
        String current = SharedPreferenceService.getInstance().getString(key, defaultValue);
        for (int i = 0; i < values.length; i++) {
            final String value = values[i];
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(labels[i]);
            group.addView(button);
            button.setChecked(value.equals(current));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(key, value);
                }
            });
        }
    }

    private void choose(String key, String value) {
        SharedPreferenceService.getInstance().save(key, value);
        MDevice device = MDevice.getInstance();
        if (key.equals("speed_unit")) {
            device.setWindSpeedUnit(SpeedUnit.valueOf(value));
        } else if (key.equals("direction_unit")) {
            device.setWindDirectionUnit(DirectionUnit.valueOf(value));
        } else if (key.equals("temperature_unit")) {
            device.setTemperatureUnit(TemperatureUnit.valueOf(value));
        } else if (key.equals("pressure_unit")) {
            device.setPressureUnit(PressureUnit.valueOf(value));
        }
        NotificationCenter.getInstance().postNotification(Constants.NOTIFICATION_SHARED_PREFERENCE, true);
    }
}
