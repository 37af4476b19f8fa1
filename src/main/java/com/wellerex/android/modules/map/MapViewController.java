/*
 * Shows wind measurements on a Google map with a sliding detail panel. History measurements come
 * in through addMarker from the representation listener and are grouped by a ClusterManager with a
 * custom renderer. Live measurements come in as socket.io events and are drawn as plain markers,
 * kept by event key in myOnlineItems outside the cluster manager. Tapping a marker, a cluster or a
 * nearby entry calls selectMeasurement, which fills the panel, lists nearby rendered items and
 * shifts the camera; tapping the map, collapsing the panel or changing time frame or unit calls
 * deselectCurrentMeasurement. Call order matters: restoreData and setRepresentationListener come
 * before init, onMapReady creates the state that addMarker, doneWithMarkers and the socket
 * handlers use, and onStart/onStop attach and detach the socket. Every marker icon is built by
 * getBitmapDescriptorWithText, which draws a text label over a rotated marker bitmap and caches
 * the result.
 */
package com.wellerex.android.modules.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.wellerex.android.R;
import com.wellerex.android.WellerexApplication;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.adapters.NearbyArrayAdapter;
import com.wellerex.android.masters.MasterViewController;
import com.wellerex.android.measure.entity.DirectionUnit;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.models.MapMeasurement;
import com.wellerex.android.modules.map.interfaces.IMapRepresentationHandler;
import com.wellerex.android.modules.map.interfaces.IMapRepresentationListener;
import com.wellerex.android.services.LocationManager;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.util.Constants;
import com.wellerex.android.util.FormatUtil;
import com.wellerex.android.util.UserTracking;
import com.wellerex.android.util.UserTrackingObject;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's click listener, the handler the representation listener pushes markers and
 * unit changes into, the async map callback, and the click listener for both single cluster items
 * and whole clusters.
 */
public class MapViewController extends ViewAbstractController implements GoogleMap.OnMapClickListener, IMapRepresentationHandler, OnMapReadyCallback,
        ClusterManager.OnClusterItemClickListener<MapViewController.MyClusterItem>,
        ClusterManager.OnClusterClickListener<MapViewController.MyClusterItem> {


    private static final String TAG = "WindMeter:MapFrag";
    /**
     * Zoom level used when the thumbnail is tapped to fly the camera to the selected measurement.
     */
    private static final int MAP_NEARBY_ZOOM_LEVEL = 15;
    /**
     * Upper bound on the nearby list; getNearbyMeasurements keeps only the newest this many after
     * sorting by start time.
     */
    private static final int MAX_NEARBY_MEASUREMENTS = 50;
    /**
     * Entry count for markerBitmapCache; LruCache counts each entry as one unless sizeOf is
     * overridden, so this caps the cache at 150 icons, not at 150 bytes.
     */
    private static final int MARKER_BITMAP_CACHE_SIZE = 150;
    /**
     * Inflated only to obtain textView, which createMarkerIconGenerator detaches and hands to
     * iconFactory as the content view for every marker label.
     */
    private ViewGroup markerContainer;
    private TextView textView;
    private IconGenerator iconFactory;
    private ClusterManager<MyClusterItem> mClusterManager;
    private GoogleMap googleMap;
    private MapView mMapView;
    private ProgressBar progressBarMap;
    private SlidingUpPanelLayout layout;
    private RelativeLayout rlinfoView;
    private TextView mapHoursTextView;
    private TextView mapUnitTextView;
    private FloatingActionButton locationAB;
    private ImageButton ivNavigationIcon;
    /**
     * Cluster items that the renderer has drawn as single markers, keyed by measurement key.
     * Filled in onClusterItemRendered, read by getNearbyMeasurements and emptied by updateUnit;
     * null until onMapReady creates it.
     */
    private HashMap<String, MyClusterItem> myItems;
    /**
     * Live socket markers keyed by event key, kept apart from the cluster manager; created in
     * onMapReady and emptied in onStop after each marker is removed from the map.
     */
    private HashMap<String, Marker> myOnlineItems;

    private ImageView infoMapThumbnailImageView;
    private TextView infoHoursAgoTextView;
    private TextView infoMaxTextView;
    private TextView infoAvgTextView;
    private TextView infoNearbyTextView;
    private TextView infoAvgUnitTextView;
    private ImageView infoDirectionArrowView;
    private TextView infoDirectionTextView;
    private ListView infoNearbyListView;

    /**
     * Measurement currently shown in the panel, or null when nothing is selected; updateUnit
     * re-formats the panel values from it after a unit change.
     */
    private MyClusterItem selectedMeasurement;

    /**
     * Icons keyed by the pair of label text and direction; created lazily on the first call to
     * getBitmapDescriptorWithText.
     */
    private LruCache<Pair<String, Float>, BitmapDescriptor> markerBitmapCache;

    /**
     * MapView state taken from restoreData and passed to MapView.onCreate in init, so restoreData
     * has to run before init for the state to be used.
     */
    private Bundle mapViewSavedInstanceState;

    private UserTrackingObject userTrackingObject;

    private IMapRepresentationListener representationListener;

    private Socket mSocket;
    {
        try {
            mSocket = IO.socket(System.getProperty("wellerex.socket", "https://weather.windmeter.example/"));
        } catch (URISyntaxException e) {}
    }

    // Sets the listener that supplies the map data and settings
    public void setRepresentationListener(IMapRepresentationListener representationListener) {
        // Must be set before init, which reads the speed unit and time frame from this listener
        // while building the labels.
        this.representationListener = representationListener;
    }

    // Initial setup of the local objects on the class
    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        // Get the view hierarchy from the XML
        view = inflater.inflate(R.layout.fragment_map, container, false);

        // Hooks up the map view object from that hiearchy
        mMapView = ((MapView) view.findViewById(R.id.map_view));

        // Restores the map view's saved state
        mMapView.onCreate(mapViewSavedInstanceState);

        // Gets the groundwork for that Map, like the Navigation Menu icon.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ivNavigationIcon = (ImageButton) view.findViewById(R.id.ivNavigationButton);
        ivNavigationIcon.setImageResource(R.drawable.ic_menu_white);
        ivNavigationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                masterViewController.openMenu();
            }
        });
        ((MasterViewController) getActivity()).setSupportActionBar(toolbar);

        // Gets other UI elements for the map
        mapHoursTextView = (TextView) view.findViewById(R.id.map_hoursTextView);
        mapUnitTextView = (TextView) view.findViewById(R.id.map_unitTextView);
        locationAB = (FloatingActionButton) view.findViewById(R.id.my_location);
        layout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        rlinfoView = (RelativeLayout) view.findViewById(R.id.info_view);
        // With state saving off the panel does not restore its own open or closed state after
        // recreation, where selectedMeasurement is not kept. A panel height of 0 hides the
        // collapsed panel completely.
        layout.setSaveEnabled(false);
        layout.setCoveredFadeColor(0);
        layout.setPanelHeight(0);
        // Dragging is limited to the details layout, so the list inside the panel can scroll
        // without moving the panel.
        layout.setDragView(view.findViewById(R.id.info_detailsLayout));

        ViewGroup.LayoutParams layoutParams = rlinfoView.getLayoutParams();
        // The panel takes 55% of the screen height; a 1920 px tall screen gives Math.round(1056.0)
        // = 1056 px. selectMeasurement reads this height back to offset the camera.
        layoutParams.height = Math.round(container.getResources().getDisplayMetrics().heightPixels * 0.55f);
        rlinfoView.setLayoutParams(layoutParams);

        infoMapThumbnailImageView = (ImageView) view.findViewById(R.id.info_mapThumbnailImageView);
        TextView infoMaxLabelTextView = (TextView) view.findViewById(R.id.info_maxLabelTextView);
        // Only the label text is upper-cased; the value views are filled later by
        // selectMeasurement and updateUnit.
        infoMaxLabelTextView.setText(getResources().getString(R.string.heading_max)
                .toUpperCase());

        infoNearbyTextView = (TextView) view.findViewById(R.id.info_nearbyTextView);
        infoNearbyTextView.setText(getResources().getString(R.string.heading_nearby_measurements).toUpperCase());

        progressBarMap = (ProgressBar) view.findViewById(R.id.progressBarMap);
        infoHoursAgoTextView = (TextView) view.findViewById(R.id.info_hoursAgoTextView);
        infoMaxTextView = (TextView) view.findViewById(R.id.info_maxTextView);
        infoAvgUnitTextView = (TextView) view.findViewById(R.id.info_unitTextView);
        infoAvgTextView = (TextView) view.findViewById(R.id.info_avgSpeedTextView);
        infoNearbyTextView = (TextView) view.findViewById(R.id.info_nearbyTextView);
        infoNearbyListView = (ListView) view.findViewById(R.id.info_nearbyListView);
        infoDirectionTextView = (TextView) view.findViewById(R.id.info_windTextView);
        infoDirectionArrowView = (ImageView) view.findViewById(R.id.info_windArrowView);

        // Fonts for the info and map labels
        infoMaxTextView.setTypeface(WellerexApplication.futuraMediumTypeface);
        infoAvgTextView.setTypeface(WellerexApplication.futuraMediumTypeface);
        infoDirectionTextView.setTypeface(WellerexApplication.futuraMediumTypeface);
        mapHoursTextView.setTypeface(WellerexApplication.futuraMediumTypeface);
        mapUnitTextView.setTypeface(WellerexApplication.futuraMediumTypeface);

        // Sets up the icons on the map
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated with container only for layout parameters and not attached to it; the view tree
        // exists only to supply textView.
        markerContainer = (ViewGroup) layoutInflater.inflate(R.layout.marker_map, container, false);
        textView = (TextView) markerContainer.findViewById(R.id.text);
        iconFactory = new IconGenerator(getActivity());
        // Must run after iconFactory is created, since it configures that generator with textView
        // as its content.
        createMarkerIconGenerator();

        // Sets up the unit and time frame texts
        infoAvgUnitTextView.setText(representationListener.getSpeedUnit().getDisplayName(getContext()));
        mapUnitTextView.setText(representationListener.getSpeedUnit().getDisplayName(getContext()));
        mapHoursTextView.setText(String.format(getResources().getString(R.string.x_hours), representationListener.getMeasurementsTime().toDisplayValue()));

        // Creates the user tracking object
        userTrackingObject = new UserTrackingObject();

        // Handles the events and listeners for the UI
        onMapElementsHandling();

        this.setHasOptionsMenu(true);

        // Map loading is asynchronous and onMapReady does all map-dependent setup, so googleMap,
        // mClusterManager and the item maps are still null when init returns.
        initMap();

        return view;
    }

    /**
     * Handles all the Event Handling towards the Map UI
     */
    private void onMapElementsHandling() {
        // When clicking on the small Map Snapshot
        infoMapThumbnailImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTrackingObject.increaseProperty("used");

                // The measurement is copied first because deselectCurrentMeasurement sets
                // selectedMeasurement to null and collapses the panel before the camera moves.
                if (selectedMeasurement != null) {
                    MyClusterItem measurement = selectedMeasurement;
                    deselectCurrentMeasurement(true);
                    // Moves the camera in 700 ms to zoom 15 centred on the measurement, after the
                    // panel has been collapsed.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(measurement.getPosition(), MAP_NEARBY_ZOOM_LEVEL), 700, null);
                }
            }
        });

        // Listener for the DragView
        layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Only a change into COLLAPSED counts; the panel is already closed at that point,
                // so the deselect is done without collapsing again.
                if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    userTrackingObject.increaseProperty("scrolled");
                    deselectCurrentMeasurement(false);
                }
            }
        });

        // Listener to change the time frame shown on the map.
        mapHoursTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTrackingObject.increaseProperty("used");

                UserTracking.getInstance().track("Map::Changed-TimeFrame");

                // Deselect the current measurement
                deselectCurrentMeasurement(true);

                // Update current time elements
                representationListener.updateMeasurementsTime();
            }
        });

        // Changes the speed unit
        mapUnitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTrackingObject.increaseProperty("used");
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("place", "map");
                properties.put("type", "speed");
                UserTracking.getInstance().track("Free::Changed-Unit", properties);
                // Same pattern as the time frame label: record the tap, drop the selection, then
                // let the listener switch the unit, which leads back into updateUnit.
                deselectCurrentMeasurement(true);
                representationListener.updateSpeedUnit();
            }
        });

        // Button Listener for the "My Location" Button
        locationAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userTrackingObject.increaseProperty("used");
                // Ignored until onMapReady has stored the map.
                if (googleMap != null) {
                    com.wellerex.wellerexSDK.core.model.LatLng location = LocationManager.getInstance().getLastLocation();
                    if (location != null) {
                        // newLatLng keeps the current zoom; the 7 here is the animation duration
                        // in milliseconds, not a zoom level.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude())), 7, null);
                    } else {
                        // With no last location known, asks Play services whether the device's
                        // location settings satisfy a high-accuracy request, so that the user can
                        // be prompted to turn location on.
                        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getActivity())
                                .addApi(LocationServices.API)
                                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                    @Override
                                    public void onConnected(Bundle bundle) {

                                    }

                                    @Override
                                    public void onConnectionSuspended(int i) {

                                    }
                                })
                                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                                    @Override
                                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                                    }
                                }).build();
                        googleApiClient.connect();

                        // These intervals only describe the request that the settings are checked
                        // against; this code requests no location updates.
                        LocationRequest locationRequest = LocationRequest.create();
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        locationRequest.setInterval(30 * 1000);
                        locationRequest.setFastestInterval(5 * 1000);

                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                                .addLocationRequest(locationRequest);
                        builder.setAlwaysShow(true);

                        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                                .checkLocationSettings(googleApiClient, builder.build());
                        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                            @Override
                            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                                // The client is disconnected as soon as a result arrives, whatever
                                // the status code.
                                final Status status = locationSettingsResult.getStatus();
                                // The client is needed only for this check.
                                googleApiClient.disconnect();

                                // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE leave the camera where
                                // it is. RESOLUTION_REQUIRED opens the system settings dialog,
                                // whose outcome comes back under REQUEST_CHECK_SETTINGS and is
                                // handled in onActivityResult; a SendIntentException means no
                                // dialog is shown.
                                switch (status.getStatusCode()) {
                                    case LocationSettingsStatusCodes.SUCCESS:
                                        break;
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        try {
                                            status.startResolutionForResult(getActivity(), Constants.REQUEST_CHECK_SETTINGS);
                                        } catch (IntentSender.SendIntentException e) {
                                        }
                                        break;
                                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                        break;
                                }

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Handles a finished live measurement: updates or adds the marker for its key using the end
     * time, then passes the key and raw data to the listener. Events without a location are
     * ignored.
     */
    private Emitter.Listener measurement_finished = new Emitter.Listener() {
        public void call(final Object... args) {
            // Socket callbacks do not arrive on the main thread, and GoogleMap and Marker calls
            // must run on it, so all handling is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Events that come before the map is ready are dropped.
                    if (googleMap == null) {
                        return;
                    }
                    // The payload is read as a JSONObject with key and data; a missing field
                    // throws JSONException, which is printed and the event dropped.
                    JSONObject message = (JSONObject) args[0];
                    try {
                        JSONObject data = message.getJSONObject("data");
                        String key = message.getString("key");
                        if (data.has("location")) {
                            String windMean = String.valueOf(data.getDouble("windMean"));
                            // The label keeps the first three characters of the double's string
                            // form: 12.345 becomes 12., 5.67 becomes 5.6, and 3.0 stays 3.0.
                            if (windMean.length() > 3)
                                windMean = windMean.substring(0, 3);
                            long timeStart = data.getLong("timeStart");
                            long timeEnd = data.getLong("timeEnd");
                            Float direction = null;
                            if (data.has("windDirection")) {
                                // Read as a long, so a fractional angle is cut to whole degrees
                                // before the marker bitmap is rotated by it.
                                direction = (float) data.getLong("windDirection");
                            }
                            if (myOnlineItems.containsKey(key)) {
                                Marker m = myOnlineItems.get(key);
                                // A non-null timeEnd makes getBitmapDescriptorWithText rebuild the
                                // icon with the non-blue drawable and overwrite the cache entry
                                // for this label and direction.
                                m.setIcon(getBitmapDescriptorWithText(windMean, direction, iconFactory, new Date(timeEnd), new Date(timeStart), 0));
                                myOnlineItems.put(key, m);
                            } else {
                                double lat = data.getJSONObject("location").getDouble("lat");
                                double lon = data.getJSONObject("location").getDouble("lon");
                                MarkerOptions marker = new MarkerOptions();
                                marker.position(new com.google.android.gms.maps.model.LatLng(lat, lon));
                                // A finished measurement is drawn with its end time and direction.
                                marker.icon(getBitmapDescriptorWithText(windMean, direction, iconFactory, new Date(timeEnd), new Date(timeStart), 0));
                                Marker m = googleMap.addMarker(marker);
                                myOnlineItems.put(key, m);
                            }
                            // Only finished measurements are handed to the listener; the added and
                            // updating handlers change the map alone.
                            representationListener.addNewSpot(key, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Handles removal of a live measurement by key; unknown keys are ignored.
     */
    private Emitter.Listener measurement_removed = new Emitter.Listener() {
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Events that come before the map is ready are dropped.
                    if (googleMap == null) {
                        return;
                    }
                    JSONObject object = (JSONObject) args[0];
                    try {
                        String key = object.getString("key");
                        if (myOnlineItems.containsKey(key)) {
                            // The marker is removed from the map with its key, so a later update
                            // for the same key adds a new one.
                            myOnlineItems.remove(key).remove();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Handles a newly started live measurement by adding a marker for it, even when the key
     * already has one.
     */
    private Emitter.Listener measurement_added = new Emitter.Listener() {
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Events that come before the map is ready are dropped.
                    if (googleMap == null) {
                        return;
                    }
                    JSONObject message = (JSONObject) args[0];
                    try {
                        JSONObject data = message.getJSONObject("data");
                        String key = message.getString("key");
                        if (data.has("location")) {
                            String windMean = String.valueOf(data.getDouble("windMean"));
                            if (windMean.length() > 3)
                                windMean = windMean.substring(0, 3);
                            long timeStart = data.getLong("timeStart");
                            double lat = data.getJSONObject("location").getDouble("lat");
                            double lon = data.getJSONObject("location").getDouble("lon");
                            MarkerOptions marker = new MarkerOptions();
                            marker.position(new com.google.android.gms.maps.model.LatLng(lat, lon));
                            // Direction is 0f, not null, so the direction drawable is chosen and
                            // drawn unrotated; with timeEnd null the icon is blue while timeStart
                            // is under three minutes old.
                            marker.icon(getBitmapDescriptorWithText(windMean, 0f, iconFactory, null, new Date(timeStart), 0));
                            Marker m = googleMap.addMarker(marker);
                            myOnlineItems.put(key, m);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Handles progress on a running live measurement: changes the icon of the marker for its key,
     * or adds one if the key is new.
     */
    private Emitter.Listener measurement_updating = new Emitter.Listener() {
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Events that come before the map is ready are dropped.
                    if (googleMap == null) {
                        return;
                    }
                    JSONObject message = (JSONObject) args[0];
                    try {
                        JSONObject data = message.getJSONObject("data");
                        String key = message.getString("key");
                        if (data.has("location")) {
                            String windMean = String.valueOf(data.getDouble("windMean"));
                            if (windMean.length() > 3)
                                windMean = windMean.substring(0, 3);
                            long timeStart = data.getLong("timeStart");
                            Float direction = null;
                            if (data.has("windDirection")) {
                                direction = (float) data.getLong("windDirection");
                            }
                            if (myOnlineItems.containsKey(key)) {
                                Marker m = myOnlineItems.get(key);
                                // timeEnd stays null, so a cached icon for the same label and
                                // direction is reused; a new one is blue only while timeStart is
                                // under three minutes old.
                                m.setIcon(getBitmapDescriptorWithText(windMean, direction, iconFactory, null, new Date(timeStart), 0));
                                myOnlineItems.put(key, m);
                            } else {
                                double lat = data.getJSONObject("location").getDouble("lat");
                                double lon = data.getJSONObject("location").getDouble("lon");
                                MarkerOptions marker = new MarkerOptions();
                                marker.position(new com.google.android.gms.maps.model.LatLng(lat, lon));
                                marker.icon(getBitmapDescriptorWithText(windMean, direction, iconFactory, null, new Date(timeStart), 0));
                                Marker m = googleMap.addMarker(marker);
                                myOnlineItems.put(key, m);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached before connect, so events arriving right after the connection is
        // made already have handlers.
        mSocket.on("measurement_updating", measurement_updating);
        mSocket.on("measurement_finished", measurement_finished);
        mSocket.on("measurement_removed", measurement_removed);
        mSocket.on("measurement_added", measurement_added);

        mSocket.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // off is given the same listener instances that onStart registered, which removes exactly
        // those handlers.
        mSocket.off("measurement_updating", measurement_updating);
        mSocket.off("measurement_finished", measurement_finished);
        mSocket.off("measurement_removed", measurement_removed);
        mSocket.off("measurement_added", measurement_added);

        // The live markers are removed with their keys; events after the next start add them again.
        for (Marker marker : myOnlineItems.values()) {
            marker.remove();
        }
        myOnlineItems.clear();

        // Disconnects after the markers are gone; onStart reconnects and registers the handlers
        // again.
        mSocket.disconnect();
    }

    // Requests the map asynchronously if it isn't loaded yet
    private void initMap() {
        // The map is requested only once; getMapAsync calls onMapReady on the main thread when the
        // map is ready.
        if (googleMap == null) {
            mMapView.getMapAsync(this);
        }
    }

    /**
     * Called from onResume and onMapReady. The null check skips it on the first resume, before the
     * map exists, so the first real setup happens inside onMapReady.
     */
    private void setupMap() {
        // Sets up the correct Camera Position
        if (googleMap != null) {
            // Sets Map type
            if (googleMap.getMapType() != representationListener.getMapType()){
                googleMap.setMapType(representationListener.getMapType());
            }

            // Changes colors for the buttons according to the map choice, (White vs. Black)
            if (googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                mapHoursTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mapUnitTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                ivNavigationIcon.setImageResource(R.drawable.ic_menu_white);
            } else {
                mapHoursTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                mapUnitTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                ivNavigationIcon.setImageResource(R.drawable.ic_menu);
            }

            // Sets different Camera positions
            com.wellerex.wellerexSDK.core.model.LatLng notificationData = ((MasterViewController) getActivity()).getNotificationData();
            if (notificationData != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(notificationData.getLatitude(), notificationData.getLongitude()), 10));
            } else {
                com.wellerex.wellerexSDK.core.model.LatLng location = LocationManager.getInstance().getLastLocation();
                if (location != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()), 7));
                } else {
                    // An empty saved latitude string means no position was stored; otherwise both
                    // saved strings are parsed as doubles.
                    if (!SharedPreferenceService.getInstance().getString("last_location_lat", "").equals("")) {
                        double last_latitude_saved = Double.parseDouble(SharedPreferenceService.getInstance().getString("last_location_lat", ""));
                        double last_longitude_saved = Double.parseDouble(SharedPreferenceService.getInstance().getString("last_location_lon", ""));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(last_latitude_saved, last_longitude_saved), 7));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // MapView needs the host lifecycle forwarded to it: onCreate in init, onResume here,
        // onPause in onPause, and onSaveInstanceState in onsaveInstanceState.
        mMapView.onResume();

        // User Tracking
        UserTracking.getInstance().track("Map::Began");
        // Starts the usage session that onPause ends and reports.
        userTrackingObject.start();

        setupMap();
    }

    @Override
    public void onPause() {
        // The session is closed and reported before the map view pauses; the used counter is also
        // added to the Use-Map-Count user property.
        userTrackingObject.end();
        UserTracking.getInstance().track("Map::Ended", userTrackingObject.getProperties());
        UserTracking.getInstance().addValueUserProperty("Use-Map-Count", (Integer) userTrackingObject.getProperties().get("used"));
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void resume() {
        updateUnit();
        if (googleMap != null) {
            // A stored map_type equal to the terrain string gives the terrain map; any other
            // value, empty included, gives satellite.
            if (SharedPreferenceService.getInstance().getString("map_type", "").equals(getString(R.string.map_type_terrain))) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        }
        masterViewController.handleButton(true);
        // The showcase is built on every resume until showCaseListener stores mapShowcase as true
        // on its second click.
        if (!SharedPreferenceService.getInstance().getBoolean("mapShowcase", false)) {
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // 12 dp converted to pixels; a density of 3.0 gives 36 px on every side of the
            // showcase button.
            int margin = (int) (getResources().getDisplayMetrics().density * 12);
            lps.setMargins(margin, margin, margin, margin);

            Target viewTarget = new ViewTarget(R.id.fab, getActivity());
            sv = new ShowcaseView.Builder(getActivity())
                    .withMaterialShowcase()
                    .setTarget(viewTarget)
                    .setContentTitle(getString(R.string.showcase_title))
                    .setContentText(getString(R.string.showcase_plus_button))
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .setOnClickListener(showCaseListener)
                    .build();
            sv.setButtonText(getString(R.string.showcase_button));
            sv.setButtonPosition(lps);
        }
        representationListener.viewReady();
    }

    private ShowcaseView sv;
    /**
     * Counts showcase button clicks: 0 moves the spotlight to the navigation button, 1 hides the
     * showcase and stores the flag, later clicks do nothing. It is never reset.
     */
    private int counter = 0;
    private View.OnClickListener showCaseListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (counter) {
                case 0:
                    sv.setContentTitle("");
                    sv.setContentText("");
                    sv.setShowcase(new ViewTarget(view.findViewById(R.id.ivNavigationButton)), true);
                    sv.setContentTitle(getString(R.string.showcase_title));
                    sv.setContentText(getString(R.string.showcase_menu));
                    sv.setButtonText(getString(R.string.showcase_button));
                    break;
                case 1:
                    sv.hide();
                    SharedPreferenceService.getInstance().save("mapShowcase", true);
                    break;
                default:
                    break;
            }
            counter++;
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the settings dialog started from the location button. Only RESULT_OK acts: if
        // a last location is known by then, the camera pans there at the current zoom, with 15 as
        // the animation duration in milliseconds.
        if (requestCode == Constants.REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    com.wellerex.wellerexSDK.core.model.LatLng location = LocationManager.getInstance().getLastLocation();
                    if (location != null) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude())), 15, null);
                    }
                    break;
            }
        }
    }

    @Override
    public void onsaveInstanceState(final Bundle outState) {
        // The Bundle constructor copies outState's entries; the MapView writes its own state into
        // the copy, which is stored under mapViewSaveState, the key restoreData reads.
        Bundle mapViewSaveState = new Bundle(outState);
        mMapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
    }

    @Override
    public void restoreData(Bundle savedInstanceState) {
        // A null saved state or a missing key leaves the field null, and MapView.onCreate then
        // starts fresh.
        mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null;
    }

    @Override
    public void updateUnit() {
        // Does nothing while detached, since getString and the resources need an attached host.
        if (isAdded()) {
            // Delete old content
            if (googleMap != null) {
                String mapType = SharedPreferenceService.getInstance().getString("map_type", "");
                // Compares with the map_type_terrain_sp string, while resume and onMapReady
                // compare with map_type_terrain.
                if (mapType.equals(getString(R.string.map_type_terrain_sp))) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                } else {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                // Clearing the map also removes the live markers, while their Marker objects stay
                // in myOnlineItems. The cluster items must be cleared too, or they would
                // re-render, and so must the rendered items the nearby list reads.
                googleMap.clear();
                mClusterManager.clearItems();
                myItems.clear();
            }

            // Get correct unit for convertion
            SpeedUnit currentUnit = representationListener.getSpeedUnit();
            DirectionUnit directionUnit = representationListener.getDirectionUnit();

            infoAvgUnitTextView.setText(currentUnit.getDisplayName(getActivity()));
            mapUnitTextView.setText(currentUnit.getDisplayName(getActivity()));
            mapHoursTextView.setText(String.format(WellerexApplication.mainContext.getResources().getString(R.string.x_hours), representationListener.getMeasurementsTime().toDisplayValue()));

            // A selected measurement keeps its stored raw speeds, so only the formatting changes
            // here; when it has no direction the arrow image is left as it was.
            if (selectedMeasurement != null) {
                infoMaxTextView.setText(currentUnit.format(selectedMeasurement.getWindSpeedMax()));
                infoAvgTextView.setText(currentUnit.format(selectedMeasurement.getWindSpeedAvg()));
                if (selectedMeasurement.getDirection() != null) {
                    infoDirectionArrowView.setImageResource(R.drawable.wind_arrow);
                    infoDirectionArrowView.setRotation(selectedMeasurement.getDirection());
                    infoDirectionTextView.setText(directionUnit.format(selectedMeasurement.getDirection()));
                } else {
                    infoDirectionTextView.setText("-");
                }
            }
        }
    }

    /**
     * Clustering draws nothing until cluster() is called, so the spinner is hidden only once this
     * runs after the map exists.
     */
    @Override
    public void doneWithMarkers() {
        // Markers are added in bulk and rendered only when cluster() is called here; before the
        // map is ready there is nothing to render.
        if (mClusterManager != null) {
            mClusterManager.cluster();
            progressBarMap.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the spinner and, once the map exists, removes every marker from it and asks the
     * listener to reload the current time frame.
     */
    @Override
    public void hideLoading() {
        if (progressBarMap != null) {
            progressBarMap.setVisibility(View.GONE);
        }
        if (googleMap != null) {
            googleMap.clear();
            representationListener.updateMeasurementsTime();
        }
    }

    /**
     * Sets up iconFactory to render textView on a transparent background with 5 px padding, so
     * makeIcon returns only the styled label that overlay draws on top of the marker bitmap.
     * textView is detached first because a view can have only one parent.
     */
    private IconGenerator createMarkerIconGenerator() {
        markerContainer.removeView(textView);
        textView.setId(R.id.text);
        iconFactory.setBackground(new ColorDrawable(Color.TRANSPARENT));
        iconFactory.setContentPadding(5, 5, 5, 5);
        iconFactory.setContentView(textView);
        iconFactory.setTextAppearance(R.style.WindMarker_TextAppearance);
        return iconFactory;
    }

    /**
     * Fills the panel for one measurement: speeds in the current unit, direction arrow or a dash,
     * relative start time, a static map thumbnail and the nearby list. It then opens the panel and
     * shifts the camera; the nearby search reads googleMap's projection, so the map must exist.
     */
    private void selectMeasurement(MyClusterItem measurement) {
        SpeedUnit currentUnit = representationListener.getSpeedUnit();
        DirectionUnit directionUnit = representationListener.getDirectionUnit();
        selectedMeasurement = measurement;

        // Selected measurement
        infoHoursAgoTextView.setText(FormatUtil.formatRelativeDate(measurement.getTimeStart(), getContext()));
        infoMaxTextView.setText(currentUnit.format(measurement.getWindSpeedMax()));

        infoAvgTextView.setText(currentUnit.format(measurement.getWindSpeedAvg()));
        if (measurement.getDirection() != null) {
            infoDirectionArrowView.setImageResource(R.drawable.wind_arrow);
            // The direction is used as a rotation in degrees for the arrow drawable.
            infoDirectionArrowView.setRotation(measurement.getDirection());
            infoDirectionTextView.setText(directionUnit.format(selectedMeasurement.getDirection()));
        } else {
            infoDirectionArrowView.setImageDrawable(null);
            infoDirectionTextView.setText("-");
        }

        // The thumbnail is requested square, at the image view's current pixel height.
        int height = infoMapThumbnailImageView.getHeight();
        String iconUrl = "http://windmeter.example/appgfx/SmallWindMarker.png";
        String mapUrl = "http://maps.google.com/maps/api/staticmap";

        // The whole marker spec is URL-encoded, so its pipes, colons and commas reach the static
        // map service as a single markers value.
        String markers = "icon:" + iconUrl + "|shadow:false|"
                + selectedMeasurement.getPosition().latitude
                + "," + selectedMeasurement.getPosition().longitude;

        try {
            markers = URLEncoder.encode(markers, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        // A height of 300 gives size=300x300; the thumbnail is always drawn at zoom 15.
        mapUrl = mapUrl + "?markers=" + markers
                + "&zoom=15"
                + "&size=" + height + "x" + height
                + "&sensor=true";

        // Picasso loads the image in the background and sets it on the view when it arrives.
        Picasso.with(getContext())
                .load(mapUrl)
                .into(infoMapThumbnailImageView);

        // Nearby measurements
        final List<MyClusterItem> nearbyMeasurements = getNearbyMeasurements(measurement);

        NearbyArrayAdapter adapter = new NearbyArrayAdapter(nearbyMeasurements);
        infoNearbyListView.setAdapter(adapter);
        infoNearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < nearbyMeasurements.size()) {
                    MyClusterItem measurement = nearbyMeasurements.get(position);
                    userTrackingObject.increaseProperty("tapped-nearby");
                    UserTracking.getInstance().track("Map::Tapped-Nearby");
                    // The panel stays open: the old selection is cleared without collapsing, then
                    // the tapped item is selected, which rebuilds this list around it.
                    deselectCurrentMeasurement(false);
                    selectMeasurement(measurement);
                }
            }
        });

        // With no neighbours, the heading and the list are both hidden.
        infoNearbyTextView.setVisibility(nearbyMeasurements.isEmpty() ? View.GONE : View.VISIBLE);
        infoNearbyListView.setVisibility(nearbyMeasurements.isEmpty() ? View.GONE : View.VISIBLE);

        // Adjust layout
        if (layout != null && layout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
            // Open sliding Layout
            layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }

        // Adjust map
        if (googleMap != null) {
            float mapHeight = layout.getHeight();
            float panelHeight = rlinfoView.getHeight();

            // The offset reduces to panelHeight / 2; a map of 1800 and a panel of 990 give 900 -
            // 405 = 495 px. Centring 495 px below the marker puts the marker at y 405, the middle
            // of the 810 px left above the open panel.
            int offset = Math.round((mapHeight / 2.0f) - ((mapHeight - panelHeight) / 2.0f));

            Projection projection = googleMap.getProjection();
            Point markerPosition = projection.toScreenLocation(measurement.getPosition());
            Point target = new Point(markerPosition.x, markerPosition.y + offset);
            // The projection turns the shifted screen point back into a LatLng at the current zoom
            // and camera.
            LatLng targetLatLng = projection.fromScreenLocation(target);

            // Animates in 250 ms to the shifted target.
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(targetLatLng), 250, null);
        }
    }

    // Erases all info data from UI when deselected
    private void deselectCurrentMeasurement(boolean collapseInfo) {

        if (collapseInfo) {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

        selectedMeasurement = null;

        // The list gets an empty adapter so that rows of the old selection disappear.
        infoNearbyListView.setAdapter(new NearbyArrayAdapter(Collections.<MyClusterItem>emptyList()));
    }

    /**
     * The radius is one sixth of the visible width along the bottom edge, so 12 km across gives 2
     * km. Only myItems is searched, meaning items drawn as single markers since the last clear;
     * the measurement itself is included whenever it is among them, since its distance is 0.
     */
    private List<MyClusterItem> getNearbyMeasurements(MyClusterItem measurement) {
        VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
        double nearbyRadius = SphericalUtil.computeDistanceBetween(visibleRegion.nearLeft, visibleRegion.nearRight) / 6;

        List<MyClusterItem> nearbyMeasurements = new ArrayList<>();
        for (Map.Entry<String, MyClusterItem> m : myItems.entrySet()) {
            double distanceInMeters = Math.abs(SphericalUtil.computeDistanceBetween(measurement.getPosition(), m.getValue().getmPosition()));
            if (distanceInMeters < nearbyRadius) {
                nearbyMeasurements.add(m.getValue());
            }
        }

        // Newest start time first, so the cap below keeps the most recent measurements.
        Collections.sort(nearbyMeasurements, startTimeComparatorDescending);

        if (nearbyMeasurements.size() > MAX_NEARBY_MEASUREMENTS) {
            // subList returns a view backed by the sorted list, capped at 50 entries.
            nearbyMeasurements = nearbyMeasurements.subList(0, MAX_NEARBY_MEASUREMENTS);
        }

        return nearbyMeasurements;
    }

    /**
     * Orders by start time, newest first; a null start counts as 0 and so sorts after any positive
     * time. With a = 2000 and b = 1000, time2 - time1 = -1000 < 0, which returns -1 and puts a
     * first.
     */
    private static final Comparator<? super MyClusterItem> startTimeComparatorDescending = new Comparator<MyClusterItem>() {

        @Override
        public int compare(MyClusterItem a, MyClusterItem b) {
            long time1 = a.getTimeStart() == null ? 0 : a.getTimeStart().getTime();
            long time2 = b.getTimeStart() == null ? 0 : b.getTimeStart().getTime();
            return time1 == time2 ? 0 : time2 - time1 < 0 ? -1 : 1;
        }

    };

    @Override
    public void onMapClick(LatLng latLng) {
        deselectCurrentMeasurement(true);
    }

    /**
     * Builds a marker icon: it picks a base drawable, rotates it by direction and draws the text
     * over it. type 0 means a measurement marker, and any other value is used as a drawable
     * resource id for cluster icons. The cache key holds only text and direction, so with timeEnd
     * null a cached icon for that pair is returned whatever the timing or type, while a non-null
     * timeEnd always rebuilds and replaces the entry.
     */
    private BitmapDescriptor getBitmapDescriptorWithText(String text, Float direction, IconGenerator generator, Date timeEnd, Date timeStart, int type) {

        if (markerBitmapCache == null) {
            markerBitmapCache = new LruCache<>(MARKER_BITMAP_CACHE_SIZE);
        }
        BitmapDescriptor bitmapDescriptor = markerBitmapCache.get(Pair.create(text, direction));

        if (bitmapDescriptor == null || timeEnd != null) {
            Bitmap bm;
            long three_mins_ago = System.currentTimeMillis() - 180000;//180 seconds - 3 min
            if (type == 0) {
                // Blue only while running (timeEnd null) and started within three minutes: a
                // timeStart 60 s ago gives three_mins_ago < timeStart and so blue, 4 minutes ago
                // gives the plain drawable. Each branch uses the direction variant when direction
                // is not null.
                if (timeEnd == null && three_mins_ago < timeStart.getTime()) {
                    if (direction != null) {
                        bm = BitmapFactory.decodeResource(WellerexApplication.mainContext.getResources(), R.drawable.windmarker_direction_blue);
                    } else {
                        bm = BitmapFactory.decodeResource(WellerexApplication.mainContext.getResources(), R.drawable.windmarker_blue);
                    }
                } else {
                    if (direction != null) {
                        bm = BitmapFactory.decodeResource(WellerexApplication.mainContext.getResources(), R.drawable.windmarker_direction);
                    } else {
                        bm = BitmapFactory.decodeResource(WellerexApplication.mainContext.getResources(), R.drawable.windmarker);
                    }
                }
            } else {
                // For clusters the caller's drawable id is decoded directly, with no blue or
                // direction variant.
                bm = BitmapFactory.decodeResource(WellerexApplication.mainContext.getResources(), type);
            }
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(overlay(bm, generator.makeIcon(text), direction));
            // The entry is stored under text and direction only, replacing any earlier icon for
            // that pair.
            markerBitmapCache.put(Pair.create(text, direction), bitmapDescriptor);
        }

        return bitmapDescriptor;
    }

    /**
     * Rotates bmp1 by angle degrees, or not at all when angle is null, and draws bmp2 over it at
     * the same x and y offset taken from the heights; a rotated height of 100 and a label height
     * of 40 give (30, 30).
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2, Float angle) {
        Matrix matrix = new Matrix();
        if (angle != null) {
            matrix.setRotate(angle);
        }

        // Rotating about the origin with filtering may enlarge the bitmap for non-right angles.
        // The output follows the rotated width and height.
        Bitmap bitmapRotated = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(), matrix, true);

        // The canvas is sized to the rotated bitmap and uses bmp1's pixel config.
        Bitmap bmOverlay = Bitmap.createBitmap(bitmapRotated.getWidth(), bitmapRotated.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmapRotated, new Matrix(), null);
        // The offset is taken from heights alone and used for both x and y, which centres the
        // label only when both images are about square.
        int textOffset = (bitmapRotated.getHeight() - bmp2.getHeight()) / 2;
        canvas.drawBitmap(bmp2, textOffset, textOffset, null);
        return bmOverlay;
    }

    @Override
    public void showView() {
        masterViewController.presetFragment(tag);
    }


    @Override
    public void addMarker(MapMeasurement mapMeasurement) {

        SpeedUnit currentUnit = representationListener.getSpeedUnit();

        MyClusterItem item = new MyClusterItem(mapMeasurement.getPosition(), mapMeasurement.getUid());
        item.setDirection(mapMeasurement.getWindDirection());
        item.setTitle(currentUnit.formatWithTwoDigits(mapMeasurement.getWindSpeedAvg()));
        item.setTimeEnd(mapMeasurement.getEndTime());
        item.setTimeStart(mapMeasurement.getStartTime());
        item.setWindSpeedMax(mapMeasurement.getWindSpeedMax());
        item.setWindSpeedAvg(mapMeasurement.getWindSpeedAvg());
        mClusterManager.addItem(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Sets up everything that needs the map: preference map type, both item maps, the cluster
        // manager with its renderer and listeners, the camera through setupMap, and a request for
        // markers of the current time frame.
        MapViewController.this.googleMap = googleMap;
        this.googleMap.setOnMapClickListener(MapViewController.this);

        if (SharedPreferenceService.getInstance().getString("map_type", "").equals(getString(R.string.map_type_terrain))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }

        // Creating the maps here resets both, so a second map callback would start with empty
        // tracking.
        myItems = new HashMap<>();
        myOnlineItems = new HashMap<>();
        mClusterManager = new ClusterManager<>(getContext(), googleMap);
        CustomRenderItem customRenderItem = new CustomRenderItem(getContext(), googleMap, mClusterManager);
        mClusterManager.setRenderer(customRenderItem);

        mClusterManager.setOnClusterItemClickListener(MapViewController.this);
        mClusterManager.setOnClusterClickListener(MapViewController.this);

        // Camera changes and marker taps are routed to the cluster manager, so it re-clusters on
        // zoom and passes taps to onClusterItemClick or onClusterClick.
        googleMap.setOnCameraChangeListener(mClusterManager);
        googleMap.setOnMarkerClickListener(mClusterManager);

        setupMap();

        representationListener.getMarkersByTime(representationListener.getMeasurementsTime().toDisplayValue());

        // Custom Controls for the Map UI
        UiSettings settings = MapViewController.this.googleMap.getUiSettings();
        // The compass, the built-in location button and rotation are turned off; the floating
        // button handles location instead.
        settings.setCompassEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setRotateGesturesEnabled(false);

        representationListener.updateMeasurementsTime();
    }

    @Override
    public boolean onClusterItemClick(MyClusterItem myClusterItem) {
        selectMeasurement(myClusterItem);
        // Returning true skips the default marker behaviour, which would centre the camera over
        // the offset that selectMeasurement animates to.
        return true;
    }

    @Override
    public boolean onClusterClick(Cluster<MyClusterItem> cluster) {
        // Selects only the first item the cluster's collection yields. Returning false lets the
        // map's default marker-click behaviour run as well.
        if (cluster.getItems().iterator().hasNext()) {
            selectMeasurement(cluster.getItems().iterator().next());
        }
        return false;
    }

    /**
     * Cluster item for one history measurement; position and key are fixed at construction, and
     * addMarker sets the other fields.
     */
    public class MyClusterItem implements ClusterItem {
        private final LatLng mPosition;
        /**
         * The measurement's uid, used as the key in myItems.
         */
        private final String key;
        private String title;
        /**
         * Angle in degrees, or null; null gives the drawable without direction, no rotation, and a
         * dash in the panel.
         */
        private Float direction;
        private Date timeEnd;
        private Date timeStart;
        private float windSpeedAvg;
        private float windSpeedMax;

        public MyClusterItem(LatLng latlon, String key) {
            mPosition = latlon;
            this.key = key;
        }

        public void setWindSpeedMax(float windSpeedMax) {
            this.windSpeedMax = windSpeedMax;
        }

        public float getWindSpeedMax() {
            return windSpeedMax;
        }

        public float getWindSpeedAvg() {
            return windSpeedAvg;
        }

        public void setWindSpeedAvg(float windSpeedAvg) {
            this.windSpeedAvg = windSpeedAvg;
        }

        /**
         * Returns the same value as getPosition; getNearbyMeasurements reads it for distances.
         */
        public LatLng getmPosition() {
            return mPosition;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Float getDirection() {
            return direction;
        }

        public void setDirection(Float direction) {
            this.direction = direction;
        }

        public Date getTimeEnd() {
            return timeEnd;
        }

        public void setTimeEnd(Date timeEnd) {
            this.timeEnd = timeEnd;
        }

        public Date getTimeStart() {
            return timeStart;
        }

        public void setTimeStart(Date timeStart) {
            this.timeStart = timeStart;
        }
    }

    /**
     * Draws single items with the cached text icons, groups of 10 or more as cluster icons, and
     * records each item drawn singly in myItems.
     */
    public class CustomRenderItem extends DefaultClusterRenderer<MyClusterItem> {

        public CustomRenderItem(Context context, GoogleMap map, ClusterManager<MyClusterItem> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(MyClusterItem item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);
            // Uses the item's two-digit title as the label and its times to choose between blue
            // and plain drawables.
            markerOptions.icon(getBitmapDescriptorWithText(item.getTitle(), item.getDirection(), iconFactory, item.getTimeEnd(), item.getTimeStart(), 0));
            // Anchoring at the centre puts the middle of the icon on the measurement position.
            markerOptions.anchor(0.5f, 0.5f);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<MyClusterItem> cluster) {
            // More than 9 items: a group of 10 becomes a cluster marker, while 9 stay as separate
            // markers.
            return cluster.getItems().size() > 9;
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MyClusterItem> cluster, MarkerOptions markerOptions) {
            super.onBeforeClusterRendered(cluster, markerOptions);
            // The first item's label and direction are drawn on the cluster icon.
            MapViewController.MyClusterItem item = cluster.getItems().iterator().next();
            int type;
            // The drawable is chosen by cluster size: under 30, from 30 to 59, and 60 or more; a
            // cluster of 45 gets ic_one_eight.
            if (cluster.getItems().size() < 30) {
                type = R.drawable.ic_one_sixteen;
            } else if (cluster.getItems().size() >= 30 && cluster.getItems().size() < 60) {
                type = R.drawable.ic_one_eight;
            } else {
                type = R.drawable.ic_full_one;
            }
            markerOptions.icon(getBitmapDescriptorWithText(item.getTitle(), item.getDirection(), iconFactory, item.getTimeEnd(), item.getTimeStart(), type));
        }

        @Override
        protected void onClusterItemRendered(MyClusterItem clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            // Put by key, so re-rendering the same item replaces its entry rather than adding a
            // second one.
            myItems.put(clusterItem.key, clusterItem);
        }
    }
}
