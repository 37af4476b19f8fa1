/*
 * Lets the user pick a place on a Google map and name it, either creating a new subscription or
 * editing one handed over through showView(Subscription). init builds the map view and toolbar.
 * resume requests the map, loads a stored subscription, wires the continue button and may show a
 * one-time tutorial. onMapReady later configures the map and draws any location already known. A
 * long press sets location, drops a marker and may fill the name from LocationManager. Continue
 * checks the name and location, writes them into subscription and passes it to the representation
 * listener.
 */
package com.wellerex.android.modules.notifications.add;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.masters.NotificationMasterView;
import com.wellerex.android.measure.entity.Subscription;
import com.wellerex.android.modules.notifications.add.interfaces.IAddNotificationRepresentationHandler;
import com.wellerex.android.modules.notifications.add.interfaces.IAddNotificationRepresentationListener;
import com.wellerex.android.services.LocationManager;
import com.wellerex.android.services.SharedPreferenceService;

public class AddNotificationViewController extends ViewAbstractController implements IAddNotificationRepresentationHandler, GoogleMap.OnMapLongClickListener, OnMapReadyCallback {

    private MapView mMapView;
    /**
     * Map state from restoreData, consumed by mMapView.onCreate in init; it only applies if
     * restoreData runs before init.
     */
    private Bundle mapViewSavedInstanceState;
    /**
     * Null until onMapReady delivers the map; every use outside the map's own callbacks checks for
     * null.
     */
    private GoogleMap googleMap;
    private EditText etName;
    private FloatingActionButton fabContinue;
    private IAddNotificationRepresentationListener representationListener;
    /**
     * The chosen point, set by a long press or from the stored subscription; while it is null,
     * continue refuses to finish.
     */
    private LatLng location;
    /**
     * The current marker; resume and onMapLongClick remove it before adding a new one, so a single
     * point stays marked.
     */
    private Marker marker;
    /**
     * Zoom the camera is raised to when a point is shown, while a closer view is kept: at zoom 8
     * it animates to 12 over 250 ms, at 15 it stays.
     */
    private static final int MAP_ZOOM_LEVEL = 12;
    /**
     * Set by showView(Subscription) before the fragment is presented, or created empty in resume;
     * the continue button writes into it.
     */
    public Subscription subscription;
    private ShowcaseView svMap;

    public void setRepresentationListener(IAddNotificationRepresentationListener representationListener) {
        this.representationListener = representationListener;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        MapsInitializer.initialize(getActivity());
        view = inflater.inflate(R.layout.fragment_add_notification, container, false);
        mMapView = (MapView) view.findViewById(R.id.map_view);
        // The MapView's lifecycle is driven by hand: it is created with any restored state,
        // resumed at once, and destroyed in onDestroy.
        mMapView.onCreate(mapViewSavedInstanceState);
        mMapView.onResume();

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        toolbar.setTitle(getString(R.string.notification_add));
        toolbar.setTitleTextColor(getActivity().getResources().getColor(R.color.darkgray));
        ((NotificationMasterView)getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation closes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
        fabContinue = (FloatingActionButton) view.findViewById(R.id.fabContinue);
        etName = (EditText) view.findViewById(R.id.etName);
        return view;
    }

    @Override
    public void resume() {
        // Only the first resume actually requests the map; later calls find googleMap already set.
        initMap();
        fabContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name after trimming is reported before a missing location, so one tap
                // shows at most one message.
                if (etName.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.notification_no_text), Toast.LENGTH_LONG).show();
                } else if (location == null) {
                    Toast.makeText(getActivity(), getString(R.string.notification_no_location), Toast.LENGTH_LONG).show();
                } else {
                    // Lat and lon are stored in the subscription's location map under the same
                    // keys that resume reads back when editing.
                    subscription.setName(etName.getText().toString().trim());
                    subscription.setLocation("lat", location.latitude);
                    subscription.setLocation("lon", location.longitude);
                    // With the business controller shown here as listener, the subscription goes
                    // on to its transaction listener.
                    representationListener.finishNotification(subscription);
                }
            }
        });
        // A stored subscription's name and location are loaded on the first resume only, so a later
        // resume keeps what the user has picked or typed; a new one has no stored location.
        if (subscription != null && location == null && subscription.getLocation().get("lat") != null) {
            etName.setText(subscription.getName());
            // Expects the stored location to hold Double values under "lat" and "lon".
            location = new LatLng(subscription.getLocation().get("lat"), subscription.getLocation().get("lon"));
            // The earlier marker is removed so only the stored point is marked.
            if (marker != null) {
                marker.remove();
            }
            // Before the map is ready, onMapReady shows the location instead.
            if (googleMap != null) {
                if (googleMap.getCameraPosition().zoom < MAP_ZOOM_LEVEL) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, MAP_ZOOM_LEVEL), 250, null);
                }
                marker = googleMap.addMarker(new MarkerOptions().position(location));
            }
            // This flag is set only on the branch that loads a stored location; a new subscription
            // never reaches it.
            subscription.setUpdate(true);
        } else if (subscription == null) {
            subscription = new Subscription();
            subscription.init();
        }

        final SharedPreferenceService sharedPreferences = SharedPreferenceService.getInstance();
        // The tutorial appears on each resume until its button is tapped and the flag is saved as
        // true.
        if (sharedPreferences.getBoolean("multiple_notification_map_showcase", false) == false) {
            // While the tutorial shows, the back button is blocked and map gestures are off;
            // initShowCaseListener undoes both.
            masterViewController.blockBackButton(true);
            if (googleMap != null) {
                googleMap.getUiSettings().setAllGesturesEnabled(false);
            }
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Twelve density-independent pixels converted to pixels, e.g. 24 at density 2.0, used
            // as the button's margin on all sides.
            int margin = (int) (getResources().getDisplayMetrics().density * 12);
            lps.setMargins(margin, margin, margin, margin);
            svMap = new ShowcaseView.Builder(getActivity()).withMaterialShowcase().setTarget(Target.NONE)
                    .setContentText(R.string.showcase_notifications_map).setStyle(R.style.CustomShowcaseTheme2)
                    .setOnClickListener(initShowCaseListener).build();
            svMap.setButtonText(getString(R.string.showcase_button_do_it));
            svMap.setButtonPosition(lps);
        }
    }

    private void initMap() {
        if (googleMap == null) {
            // Request the map asynchronously from the MapView
            MapsInitializer.initialize(getActivity());
            mMapView.getMapAsync(this);
        }
    }

    @Override
    public void onsaveInstanceState(Bundle outState) {
        // Copies outState so the MapView writes its own state into a separate bundle, which is
        // kept under "mapViewSaveState" for restoreData.
        Bundle mapViewSaveState = new Bundle(outState);
        mMapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
    }

    @Override
    public void restoreData(Bundle savedInstanceState) {
        // A null input or a bundle without the key leaves no map state, so the MapView starts
        // fresh.
        mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // googleMap is null until onMapReady has run.
        if (googleMap != null && googleMap.getMapType() != representationListener.getMapType()) {
            // Applies a map type that changed in preferences while the screen was away; getMapType
            // is read once to compare and again to set.
            googleMap.setMapType(representationListener.getMapType());
        }
    }

    @Override
    public void showView() {
        masterViewController.presetFragment(tag);
    }

    @Override
    public void showView(Subscription subscription) {
        // Must be set before presenting, so that the first resume sees it and loads its name and
        // location.
        this.subscription = subscription;
        masterViewController.presetFragment(tag);
    }

    @Override
    public void onMapLongClick(LatLng point) {
        // Replaces any earlier pick, including a location loaded from the stored subscription.
        location = point;
        if (marker != null) {
            marker.remove();
        }
        if (googleMap.getCameraPosition().zoom < MAP_ZOOM_LEVEL) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, MAP_ZOOM_LEVEL), 250, null);
        }
        marker = googleMap.addMarker(new MarkerOptions().position(point));
        // LocationManager takes the SDK's own LatLng type, so the map point is converted first.
        com.wellerex.wellerexSDK.core.model.LatLng latLng = new com.wellerex.wellerexSDK.core.model.LatLng(point.latitude, point.longitude);
        String name = LocationManager.getInstance().getGeoLocation(latLng);
        // A found place name replaces whatever was typed; when none is found, the typed name
        // stays.
        if (name != null) {
            etName.setText(name);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Long presses reach onMapLongClick only after this point, so that method uses googleMap
        // without a null check.
        this.googleMap.setOnMapLongClickListener(this);
        UiSettings uiSettings = this.googleMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        // The tutorial may be up already, with gestures to be kept off.
        if (svMap != null && svMap.isShowing()) {
            uiSettings.setAllGesturesEnabled(false);
        }
        // A location loaded before the map was ready is shown now.
        if (location != null) {
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, MAP_ZOOM_LEVEL));
            marker = this.googleMap.addMarker(new MarkerOptions().position(location));
        }
    }

    @Override
    public void onDestroy() {
        // The MapView is destroyed before the fragment itself, ending the lifecycle started in
        // init.
        mMapView.onDestroy();
        super.onDestroy();
    }

    private View.OnClickListener initShowCaseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            svMap.hide();
            // Saving true stops resume from showing the tutorial again.
            SharedPreferenceService.getInstance().save("multiple_notification_map_showcase", true);
            if (googleMap != null) {
                // Enabling all gestures also turns rotation back on, so rotation and the compass
                // are switched off again to match onMapReady.
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
            }
            masterViewController.blockBackButton(false);
        }
    };
}
