/*
 * Shows the user's subscriptions twice, as a swipeable list and as circles with markers on a
 * Google map, and forwards list actions to an INotificationsRepresentationListener. init inflates
 * the layout and creates empty collections; resume binds the adapter, requests the map
 * asynchronously and, on first run, starts a two-step showcase that locks the menu, back button
 * and map gestures until it is finished. onResume asks the listener for updates, and the reply
 * arrives in informationFromServer, which replaces the list and redraws the map through
 * onMapReady. Overlays are kept in two maps keyed by subscription key so removeMarker can drop a
 * marker and circle together.
 */
package com.wellerex.android.modules.notifications.display;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.adapters.NotificationsAdapter;
import com.wellerex.android.masters.MasterViewController;
import com.wellerex.android.masters.NotificationMasterView;
import com.wellerex.android.measure.entity.Subscription;
import com.wellerex.android.modules.notifications.display.interfaces.INotificationsRepresentationHandler;
import com.wellerex.android.modules.notifications.display.interfaces.INotificationsRepresentationListener;
import com.wellerex.android.services.LocationManager;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.util.UserTracking;
import com.wellerex.android.util.UserTrackingObject;

import java.util.HashMap;
import java.util.LinkedList;

public class DisplayNotificationsViewController extends ViewAbstractController implements NotificationsAdapter.INotificationCallback, INotificationsRepresentationHandler, OnMapReadyCallback {

    //--------------------------------------------------------------------------------------
    // CONST & FIELDS
    //--------------------------------------------------------------------------------------

    private static final int MAP_ZOOM_LEVEL = 12;

    /**
     * Pull-to-refresh container; onResume turns its spinner on and informationFromServer turns it
     * off.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvNotifications;
    private FloatingActionButton fabAddNotification;
    private ImageView ivPro;

    /**
     * Stays null until getMapAsync hands the map to onMapReady, so paths that can run earlier
     * check it before use.
     */
    private GoogleMap googleMap;
    private MapView mMapView;
    /**
     * Filled by restoreData and passed to mMapView.onCreate in init, so restoreData has to run
     * before init for map state to come back.
     */
    private Bundle mapViewSavedInstanceState;

    private NotificationsAdapter notificationsAdapter;
    /**
     * Filled in onMapReady with one entry per subscription key and read by removeMarker; a
     * non-empty circles map tells onMapReady that overlays were drawn before.
     */
    private HashMap<String, Circle> circles;
    private HashMap<String, Marker> markers;
    // -----------------------------------------------------
    // Supporting Fragments and Controllers
    // -----------------------------------------------------

    private INotificationsRepresentationListener representationListener;

    /**
     * onResume skips its update request while this listener is still null.
     */
    public void setRepresentationListener(INotificationsRepresentationListener representationListener) {
        this.representationListener = representationListener;
    }

    // -----------------------------------------------------
    // Varibles for functionality
    // -----------------------------------------------------

    private LatLng lastNotificationPosition;
    /**
     * Backing list for the adapter and the map drawing; informationFromServer swaps in a new list
     * object rather than editing this one.
     */
    private LinkedList<Subscription> subscriptions;
    /**
     * False only while the first-run showcase is showing; in that state the FAB opens nothing and
     * onMapReady keeps map gestures off.
     */
    private boolean showcaseDisplayed;

    private UserTrackingObject userTrackingObject;

    //--------------------------------------------------------------------------------------
    // LIFECYCLE
    //--------------------------------------------------------------------------------------

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        // Initializes the Maps library so CameraUpdateFactory and other map factories can be used
        // before the map itself is ready.
        MapsInitializer.initialize(getActivity());

        view = inflater.inflate(R.layout.fragment_notifications_preview, container, false);

        mMapView = (MapView) view.findViewById(R.id.not_map_view);
        // MapView needs the host lifecycle forwarded by hand; the bundle is null when nothing was
        // saved.
        mMapView.onCreate(this.mapViewSavedInstanceState);
        // Resumed right away so the map renders as soon as it is shown.
        mMapView.onResume();

        // -----------------------------------------------------
        // Set up the toolbar
        // -----------------------------------------------------

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        ((MasterViewController)getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.tab_notifications);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon opens the side menu through the master controller.
                masterViewController.openMenu();
            }
        });


        // -----------------------------------------------------
        // Create the UI references
        // -----------------------------------------------------

        fabAddNotification  = (FloatingActionButton) view.findViewById(R.id.fabAddNotification);
        refreshLayout       = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        rvNotifications     = (RecyclerView) view.findViewById(R.id.rvNotifications);
        rvNotifications.setLayoutManager(new LinearLayoutManager(getActivity()));

        ivPro = (ImageView) view.findViewById(R.id.ivProNotifications);

        // -----------------------------------------------------
        // Set up listeners
        // -----------------------------------------------------

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The answer comes back through informationFromServer, which also stops this
                // spinner.
                representationListener.checkForUpdates();
            }
        });

        // -----------------------------------------------------
        // Set up subscriptions
        // -----------------------------------------------------

        subscriptions = new LinkedList<>();
        circles = new HashMap<>();
        markers = new HashMap<>();

        // Starts out as not blocking; resume sets it to false only when the first-run showcase is
        // shown.
        showcaseDisplayed = true;

        // Replaced with a started object in onResume and ended in onPause.
        userTrackingObject = new UserTrackingObject();
        return view;
    }


    @Override
    public void resume() {
        // Requests the map only while none is held, so later resumes reuse the same map.
        initMap();

        if (notificationsAdapter == null) {
            // Created once and bound to the initial empty list; later data reaches it through
            // notify in informationFromServer.
            notificationsAdapter = new NotificationsAdapter(subscriptions, this, getActivity());
            rvNotifications.setAdapter(notificationsAdapter);
        }

        UserTracking.getInstance().track("Notifications::Began");

        masterViewController.handleButton(false);

        fabAddNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracking.getInstance().track("Notifications::Added");

                // While the first-run showcase is up, the tap is still tracked but no screen
                // opens; otherwise the form opens with a new, empty Subscription under the same
                // extra key that edit uses.
                if (showcaseDisplayed) {
                    Intent i = new Intent(getActivity(), NotificationMasterView.class);
                    i.putExtra("subscription", new Subscription());

                    startActivity(i);
                }
            }
        });

        ivPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                masterViewController.presetFragment("ProNotificationViewController");
            }
        });

        // A missing or false preference flag means first run; the flag is written as true by the
        // showcase's first button, so the showcase appears only until then.
        if (!SharedPreferenceService.getInstance().getBoolean("multiple_notification_init_showcase", false)) {
            showcaseDisplayed = false;
            masterViewController.blockBackButton(true);

            // If the map is not ready yet, onMapReady applies the same lock by reading
            // showcaseDisplayed.
            if (googleMap != null) { googleMap.getUiSettings().setAllGesturesEnabled(false); }
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Converts 12 dp to pixels; at a density of 2.0 the button gets 24 px margins on each
            // side.
            int margin = (int) (12 * getResources().getDisplayMetrics().density);
            lps.setMargins(margin, margin, margin, margin);

            // First step has no target, and its button leads to initShowCaseListener.
            svMultipleNotifications = new ShowcaseView.Builder(getActivity())
                    .withMaterialShowcase()
                    .setTarget(Target.NONE)
                    .setContentTitle(getString(R.string.showcase_title_multiple_notifications))
                    .setContentText("\n" + getString(R.string.showcase_multiple_notifications_init))
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .setOnClickListener(initShowCaseListener)
                    .build();
            svMultipleNotifications.setButtonText(getString(R.string.showcase_button_next));
            svMultipleNotifications.setButtonPosition(lps);

            masterViewController.lockMenu();
        }
    }

    @Override
    public void onsaveInstanceState(Bundle outState) {
        // MapView state is written into a separate bundle under its own key, which restoreData
        // reads back on recreation.
        Bundle mapViewSaveState = new Bundle(outState);
        mMapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
    }

    @Override
    public void restoreData(Bundle savedInstanceState) {
        // Without saved state the field becomes null, and MapView.onCreate then starts fresh.
        mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the tracking session started in onResume and sends its properties with the end
        // event.
        userTrackingObject.end();
        UserTracking.getInstance().track("Notifications::Ended", userTrackingObject.getProperties());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh tracking object per visible period keeps timings from separate visits apart.
        userTrackingObject = new UserTrackingObject();
        userTrackingObject.start();
        UserTracking.getInstance().track("Notifications::Began");

        if (googleMap != null) {
            // Map type follows the listener's value and is set only when it differs from the
            // current one.
            if (representationListener != null && googleMap.getMapType() != representationListener.getMapType()) {
                googleMap.setMapType(representationListener.getMapType());
            }

            // Camera centers on the last known location; failing that, on the coordinates saved as
            // strings in preferences; with neither, the camera stays where it is.
            com.wellerex.wellerexSDK.core.model.LatLng location = LocationManager.getInstance().getLastLocation();

            if (location != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), MAP_ZOOM_LEVEL));
            } else if (!SharedPreferenceService.getInstance().getString("last_location_lat", "").equals("")) {
                // Only the latitude string is checked for emptiness before both values are parsed.
                double last_latitude_saved = Double.parseDouble(SharedPreferenceService.getInstance().getString("last_location_lat", ""));
                double last_longitude_saved = Double.parseDouble(SharedPreferenceService.getInstance().getString("last_location_lon", ""));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(last_latitude_saved, last_longitude_saved), MAP_ZOOM_LEVEL));
            }
        }

        if (representationListener != null){
            // Spinner stays on until informationFromServer switches it off.
            refreshLayout.setRefreshing(true);
            representationListener.checkForUpdates();
        }
    }

    @Override
    public void onDestroy() {
        // MapView gets its destroy call before the superclass tears the screen down.
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void initMap() {
        if (googleMap == null) {
            // getMapAsync later calls onMapReady on this controller.
            mMapView.getMapAsync(this);
        }
    }

    //--------------------------------------------------------------------------------------
    // USER ACTIONS
    //--------------------------------------------------------------------------------------

    /*
     * User hits the delete notification button
     */
    @Override
    public void onDeletePressed(int position) {
        // The subscription is read at this position before the adapter removes the row, so the
        // listener receives the item the user tapped.
        representationListener.deleteItem(subscriptions.get(position));
        notificationsAdapter.removeItem(position);
        notificationsAdapter.notifyDataSetChanged();
    }

    /*
     * User hits the view notification button
     */
    @Override
    public void onViewPressed(int position) {
        // Clears the previous selection by exact double comparison of coordinates, so every
        // subscription at exactly that latitude and longitude is deselected.
        if (lastNotificationPosition != null) {
            double lat = lastNotificationPosition.latitude;
            double lon = lastNotificationPosition.longitude;

            for(int i = 0;  i < subscriptions.size(); i++) {
                Subscription subscription = subscriptions.get(i);

                if (subscription.getLocation().get("lat").doubleValue() == lat && subscription.getLocation().get("lon").doubleValue() == lon) {
                    subscriptions.get(i).setSelected(false);
                }
            }
        }

        // The new position is also the camera target whenever onMapReady redraws existing
        // overlays.
        lastNotificationPosition = new LatLng(subscriptions.get(position).getLocation().get("lat"), subscriptions.get(position).getLocation().get("lon"));
        // Before the map is ready, onMapReady moves the camera there.
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastNotificationPosition, MAP_ZOOM_LEVEL));
        }
        subscriptions.get(position).setSelected(true);
        notificationsAdapter.notifyDataSetChanged();
    }

    /*
     *  User hits the edit notification button
     */
    @Override
    public void onEditPressed(int position) {
        // A left swipe may have hidden the FAB, so it is shown again before the existing
        // subscription is handed to the form.
        fabAddNotification.setVisibility(View.VISIBLE);
        Intent i = new Intent(getActivity(), NotificationMasterView.class);
        i.putExtra("subscription", subscriptions.get(position));
        startActivity(i);
    }

    // Hide the FAB on a left swipe
    @Override
    public void onSwipeLeft() {
        fabAddNotification.setVisibility(View.INVISIBLE);
    }

    // Show the FAB on a right swipe
    @Override
    public void onSwipeRight() {
        fabAddNotification.setVisibility(View.VISIBLE);
    }

    //--------------------------------------------------------------------------------------
    // INTERNAL LOGIC
    //--------------------------------------------------------------------------------------

    @Override
    public void showView() {
        // Asks the master controller to present this screen by its tag.
        masterViewController.presetFragment(tag);
    }


    //--------------------------------------------------------------------------------------
    // ASYNC CALLBACKS & DELIGATES
    //--------------------------------------------------------------------------------------

    @Override
    public void updateSubscription() { }

    /* Receives the subscriptions loaded from the server */
    @Override
    public void informationFromServer(LinkedList<Subscription> subscriptions) {
        // Replaces the list reference; the adapter gets the new list through notify below.
        this.subscriptions = subscriptions;

        // Only the first load selects the first subscription and stores its position; later loads
        // keep the earlier selection point, and an empty list leaves it null.
        if (lastNotificationPosition == null && subscriptions.size() > 0) {
            lastNotificationPosition = new LatLng(subscriptions.get(0).getLocation().get("lat"), subscriptions.get(0).getLocation().get("lon"));
            this.subscriptions.get(0).setSelected(true);
        }

        // This is the adapter's own notify taking the new list, not Object.notify.
        notificationsAdapter.notify(this.subscriptions);
        notificationsAdapter.notifyDataSetChanged();

        refreshLayout.setRefreshing(false);

        // A map already loaded draws the loaded subscriptions again.
        if (googleMap != null) {
            // Redraws overlays for the new list by running the map setup again.
            onMapReady(googleMap);
        }

        // Records the current subscription count as a user property.
        UserTracking.getInstance().updateUserProperty("Notifications", this.subscriptions.size());
    }

    @Override
    public void removeMarker(String key) {
        // Both overlays are looked up by key and dropped from the lookup maps before being removed
        // from the map.
        Marker marker = markers.get(key);
        Circle circle = circles.get(key);
        markers.remove(key);
        circles.remove(key);
        marker.remove();
        circle.remove();
        // Shows the FAB again, undoing a hide from a left swipe.
        fabAddNotification.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        // Compass, location button and rotation are turned off on every call, including redraws.
        UiSettings settings = googleMap.getUiSettings();
        settings.setCompassEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setRotateGesturesEnabled(false);
        // The first-run showcase may be up already, with gestures to be kept off.
        if (!showcaseDisplayed) {
            settings.setAllGesturesEnabled(false);
        }

        // A non-empty circles map means overlays were drawn before, so the map is cleared,
        // recentered on lastNotificationPosition and given fresh lookup maps; on the first draw
        // nothing is cleared.
        if (circles.size() > 0) {
            if (googleMap != null) {
                googleMap.clear();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastNotificationPosition, MAP_ZOOM_LEVEL));
            }

            circles = new HashMap<String, Circle>();
            markers = new HashMap<String, Marker>();
        }

        // Each subscription gets a borderless translucent circle with its radius in meters and a
        // marker at its center; with duplicate keys, only the last pair stays reachable through
        // the lookup maps.
        for (int i = 0; i < subscriptions.size(); i++) {
            LatLng point = new LatLng(subscriptions.get(i).getLocation().get("lat"), subscriptions.get(i).getLocation().get("lon"));

            Circle circle = googleMap.addCircle(new CircleOptions()
                    .center(point)
                    .radius(subscriptions.get(i).getRadius())
                    .strokeWidth(0).fillColor(getResources().getColor(R.color.blue_trans)));

            circles.put(subscriptions.get(i).getKey(), circle);

            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(point));

            markers.put(subscriptions.get(i).getKey(), marker);
        }
    }

    //--------------------------------------------------------------------------------------------
    // Supporting Views
    //--------------------------------------------------------------------------------------------

    // -----------------------------------------------------
    // Multiple Notifications Showcase View
    // -----------------------------------------------------

    private ShowcaseView svMultipleNotifications;
    /**
     * Second showcase step, pointing at the add button.
     */
    private ShowcaseView svAdd;

    /**
     * First step's button: hides it, saves the preference flag so later resumes skip the showcase,
     * turns map gestures back on with rotation and compass still off to match onMapReady, then
     * shows the second step.
     */
    private View.OnClickListener initShowCaseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            svMultipleNotifications.hide();

            SharedPreferenceService.getInstance().save("multiple_notification_init_showcase", true);

            if (googleMap != null) {
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
            }

            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            int margin = (int) (12 * getResources().getDisplayMetrics().density);
            lps.setMargins(margin, margin, margin, margin);

            // Highlights the add button found by id in the activity.
            ViewTarget viewTarget = new ViewTarget(R.id.fabAddNotification, getActivity());

            svAdd = new ShowcaseView.Builder(getActivity())
                    .withMaterialShowcase()
                    .setTarget(viewTarget)
                    .setContentText(getString(R.string.showcase_multiple_notifications_add))
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .setOnClickListener(addShowCaseListener)
                    .build();
            svAdd.setButtonText(getString(R.string.showcase_button));
            svAdd.setButtonPosition(lps);

        }
    };

    /**
     * Final step's button: unblocks the back button and menu and sets showcaseDisplayed to true so
     * the FAB opens the form again.
     */
    private View.OnClickListener addShowCaseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            svAdd.hide();
            masterViewController.blockBackButton(false);
            masterViewController.unlockMenu();
            showcaseDisplayed = true;
        }
    };

}
