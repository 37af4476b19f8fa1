/*
 * Hosts module screens by tag in MainFrame and the menu in leftMenu, together with a navigation
 * drawer and a button that opens MeasurementMasterView. onCreate first checks Google Play Services
 * through MapsInitializer; if an update is required, it clears stored data and the login and
 * closes. Otherwise it asks for location and storage permissions. Only once they are granted does
 * it set up the modules through InjectionManager, start orientation tracking and connect location.
 * onResume and onPause work as a pair: onResume registers the notification listener, sets the
 * running flag and enables orientation tracking, and onPause undoes all three. onResume also opens
 * the map when the activity was launched with extras.
 */
package com.wellerex.android.masters;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.MapsInitializer;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.wellerex.android.R;
import com.wellerex.android.WellerexApplication;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.interfaces.IMasterViewController;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.measure.interfaces.MeasurementController;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.models.MUser;
import com.wellerex.android.services.LocationManager;
import com.wellerex.android.services.NotificationCenter;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.util.Constants;
import com.wellerex.android.util.UserTracking;
import com.wellerex.wellerexSDK.core.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;
import java.util.TimeZone;

public class MasterViewController extends AppCompatActivity implements IMasterViewController, NotificationCenter.NotificationListener {

	private static final String TAG = "Wellerex:MainAct";

	/**
	 * Degrees on either side of upright (0/360) and of upside down (180) that count as that
	 * orientation; a reading such as 90 or 270 matches neither and leaves the screen as it is.
	 */
	private static final int ROTATION_THRESHOLD = 45;
	private static final String KEY_IS_FIRST_FLOW = "isFirstFlow";
	private static final String KEY_FIRST_TIME_SLEIPNIR = "firstTimeSleipnir";

	/**
	 * Screens keyed by tag, filled through addFragment; onResume treats an empty map as not ready
	 * and skips the notification handling.
	 */
	private HashMap<String, ViewAbstractController> items;
	private Stack<String> fragmentsStack;
	private String currentTag;
	private OrientationEventListener orientationListener;
	/**
	 * Last orientation requested; it starts as PORTRAIT, so a first upright reading requests
	 * nothing.
	 */
	private Orientation orientation = Orientation.PORTRAIT;
	private boolean premissionsAllowed = false;
	private static final long GRACE_TIME_BETWEEN_RESUME_APP_MS = 30 * 60 * 1000;
	/**
	 * One hour: 60 * 60 * 1000 = 3,600,000 ms.
	 */
	private static final long GRACE_TIME_BETWEEN_REGISTER_DEVICE_MS = 60 * 60 * 1000;
	private Date lastRegisterDevice;

	private DrawerLayout drawerLayout;
	private FloatingActionButton fab;
	private RelativeLayout mainContainer;
	/**
	 * Location taken from the launch extras or from the latest notification, and returned by
	 * getNotificationData.
	 */
	private LatLng notificationData;

	private enum Orientation {
		PORTRAIT, REVERSE_PORTRAIT
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_master);

		mainContainer = (RelativeLayout) findViewById(R.id.MainContainer);

		UserTracking.getInstance();

		// Locks the screen to portrait or reverse portrait as the device turns. The comparison
		// with the stored orientation means setRequestedOrientation runs only on a change, not on
		// every sensor reading.
		orientationListener = new OrientationEventListener(this, android.hardware.SensorManager.SENSOR_DELAY_UI) {
			@Override
			public void onOrientationChanged(int orientationDegrees) {

				// A reading of 350 is portrait and 200 is reverse portrait; 90, or the -1 the
				// listener reports when the device lies flat, matches neither.
				if (isPortrait(orientationDegrees) && orientation != Orientation.PORTRAIT) {

					orientation = Orientation.PORTRAIT;

					MasterViewController.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				} else if (isReversePortrait(orientationDegrees) && orientation != Orientation.REVERSE_PORTRAIT) {

					orientation = Orientation.REVERSE_PORTRAIT;

					MasterViewController.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
			}
		};

		drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
		mainContainer = (RelativeLayout) findViewById(R.id.MainContainer);
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.common_open_on_phone, R.string.common_open_on_phone) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};

		drawerLayout.addDrawerListener(mDrawerToggle);

		// syncState makes the toggle's indicator match the drawer's current open or closed state.
		mDrawerToggle.syncState();

		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the measurement screen with request code 1 and passes the current tag as
				// the "from" extra.
				Intent i = new Intent(MasterViewController.this, MeasurementMasterView.class);
				i.putExtra("from", currentTag);
				startActivityForResult(i, 1);
			}
		});


		fragmentsStack = new Stack<>();
		FragmentManager fr = getSupportFragmentManager();

		// Removes every fragment the manager still holds and executes each removal at once, before
		// any screen is registered.
		if(getSupportFragmentManager().getFragments() != null) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				fr.beginTransaction().remove(fragment).commit();
				getSupportFragmentManager().executePendingTransactions();
			}
		}

		items = new HashMap<>();

		// Only SERVICE_VERSION_UPDATE_REQUIRED stops the activity; any other result goes on to the
		// permission request.
		int result = MapsInitializer.initialize(this);
		//Google Play Services is an older version
		if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
			Toast.makeText(this, "Please update your Google Play Services", Toast.LENGTH_LONG).show();
			// Wipes stored preferences, calls renewUUID on the device model, clears the user model
			// and logs out of Facebook before closing.
			SharedPreferenceService.getInstance().removeAll();
			MDevice.getInstance().renewUUID();
			MUser.getInstance().clean();
			LoginManager.getInstance().logOut();
			finish();
		} else {
			//*** Requesting Permissions ***
			PermissionListener permissionlistener = new PermissionListener() {
				@Override
				public void onPermissionGranted() {
					// Modules are injected before location starts, so location is set up only
					// after all the permissions have been granted.
					InjectionManager.getInstance().initWellerex(MasterViewController.this);
					premissionsAllowed = true;
					orientationListener.enable();
					LocationManager.getInstance().init(MasterViewController.this);
					LocationManager.getInstance().connect();
				}

				@Override
				public void onPermissionDenied(ArrayList<String> arrayList) {
					// A denial of the permission request closes the activity.
					finish();
				}
			};

			// check() shows the request, with the denial text pointing the user to settings; the
			// outcome arrives on the listener above.
			new TedPermission(this).setPermissionListener(permissionlistener)
					.setDeniedMessage("If you reject permission, you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
					.setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION
							, Manifest.permission.ACCESS_FINE_LOCATION
							, Manifest.permission.WRITE_EXTERNAL_STORAGE
							, Manifest.permission.READ_EXTERNAL_STORAGE)
					.check();
		}
	}

	/**
	 * Overridden without calling super, so nothing of the activity or its fragments is written to
	 * the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void addFragment(ViewAbstractController controller, String tag) {
		items.put(tag, controller);
	}

	@Override
	public void presetFragment(String tag) {
		// Moves an existing tag to the top instead of adding a second copy.
		if (fragmentsStack.contains(tag))
			fragmentsStack.remove(tag);

		fragmentsStack.push(tag);
		handleFragments(tag);
	}

	@Override
	public void presetFragmentMenu(String tag) {
		// The menu goes in leftMenu and stays out of the tag stack and currentTag; executing at
		// once makes it present before this returns.
		Fragment fragment = items.get(tag);
		getSupportFragmentManager().beginTransaction().replace(R.id.leftMenu, fragment).commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public MeasurementController getMeasurementController() {
		return null;
	}

	@Override
	public boolean hasCompass() {
		return false;
	}

	private boolean isPortrait(int orientation) {
		// Accepts 315 to 360 and 0 to 45 inclusive, the band around upright that wraps through
		// zero.
		return orientation >= 360 - ROTATION_THRESHOLD && orientation <= 360 ||
				(orientation >= 0 && orientation <= ROTATION_THRESHOLD);
	}

	private boolean isReversePortrait(int orientation) {
		// Accepts 135 to 225 inclusive, the band around upside down.
		return (orientation >= 180 - ROTATION_THRESHOLD && orientation <= 180 + ROTATION_THRESHOLD);
	}

	@Override
	protected void onResume() {
		super.onResume();

		LocationManager.getInstance().onResume();

		Bundle extras = getIntent().getExtras();
		// Any extras at all are treated as coming from a notification, once the screens are
		// registered. The map is shown directly, without pushing it onto fragmentsStack, and the
		// extras are dropped so that a later resume keeps the screen shown then.
		if(extras != null && !items.isEmpty()) {
			UserTracking.getInstance().track("Notifications::Opened");
			// Reads the "location" extra as a LatLng; if the extras lack it, notificationData
			// becomes null.
			notificationData = (LatLng) extras.get("location");
			handleFragments("MapViewController");
			getIntent().replaceExtras((Bundle) null);
		}

		// Reads the stored unit name, defaulting to "MS"; valueOf needs that text to match a
		// SpeedUnit constant exactly.
		MDevice.getInstance().setWindSpeedUnit(SpeedUnit.valueOf(SharedPreferenceService.getInstance().getString("speed_unit", "MS")));
		UserTracking.getInstance().track("App::Open");
		// True when no registration time is recorded or more than an hour has passed since it; for
		// example, a time 3,700,000 ms ago gives true and one 3,500,000 ms ago gives false.
		boolean needToRegister = lastRegisterDevice == null ||
				(System.currentTimeMillis() - lastRegisterDevice.getTime() > GRACE_TIME_BETWEEN_REGISTER_DEVICE_MS);

		if (needToRegister) {
			// Stores the default time zone's current offset from UTC in milliseconds, daylight
			// saving included; UTC+2, for example, gives 7,200,000.
			MDevice.getInstance().setTimezoneOffset((long)TimeZone.getDefault().getOffset(new Date().getTime()));
		}

		// True while the activity is resumed; onPause sets it back to false.
		WellerexApplication.isItRunning = true;
		NotificationCenter.getInstance().addListener(Constants.REGISTER_FOR_NOTIFICATIONS, this);
		// Disabled on pause; enabled again here once the permission callback has enabled it.
		if (premissionsAllowed) {
			orientationListener.enable();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registration made in onResume, so notifications reach this activity only
		// while it is resumed.
		NotificationCenter.getInstance().removeListener(Constants.REGISTER_FOR_NOTIFICATIONS, this);
		WellerexApplication.isItRunning = false;
		orientationListener.disable();
	}

	@Override
	protected void onDestroy() {
		orientationListener = null;
		lastRegisterDevice = null;
		super.onDestroy();
	}

	private void handleFragments(String tag) {
		FragmentManager fr = getSupportFragmentManager();
		currentTag = tag;
		Fragment fragment = items.get(tag);

		// Only the summary screen is put on the back stack, so the system back key returns from
		// it; other screens replace with no back stack entry.
		if(tag.equals("SummaryViewController")) {
			// The fragment is tagged with currentTag, and executePendingTransactions applies the
			// change before the method returns.
			fr.beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout).replace(R.id.MainFrame, fragment, currentTag).addToBackStack(null).commitAllowingStateLoss();
			fr.executePendingTransactions();
		} else {
			fr.beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout).replace(R.id.MainFrame, fragment, currentTag).commitAllowingStateLoss();
			fr.executePendingTransactions();
		}
	}

	public LatLng getNotificationData() {
		return notificationData;
	}

	@Override
	public void didReceivedNotification(final Integer type, final Object... args) {
		// Only REGISTER_FOR_NOTIFICATIONS is handled; its first argument becomes the new location
		// and a snackbar announces it.
		if (type.equals(Constants.REGISTER_FOR_NOTIFICATIONS)) {
			notificationData = (LatLng) args[0];
			Snackbar.make(mainContainer, "New location received", Snackbar.LENGTH_LONG)
					.setAction("See it", new View.OnClickListener() {
						      @Override
						      public void onClick(View view) {
							      runOnUiThread(new Runnable() {
								      @Override
								      public void run() {
								      }
							      });
						      }
					      }
					).show();
		}
	}

	/**
	 * Events
	 **/

	@Override
	public void unlockMenu() {
		// Lets the drawer be swiped open again after lockMenu.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void openMenu() {
		// Toggles the drawer at the start edge: it closes it when open and opens it otherwise.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawers();
		} else {
			drawerLayout.openDrawer(GravityCompat.START);
		}
	}

	@Override
	public void validateUserNoLogged() {
		// Only from the summary or history screen is the user sent to the map; elsewhere nothing
		// changes.
		if (currentTag.equals("SummaryViewController") || currentTag.equals("HistoryViewController")) {
			presetFragment("MapViewController");
		}
	}

	@Override
	public void lockMenu() {
		// LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores swipes until unlockMenu is
		// called.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	public void handleButton(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden button takes up no layout space.
		fab.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void blockBackButton(boolean flag) {

	}

	public void logout() {
		// The flag defaults to false when missing; a missing or false flag opens the splash screen
		// with the extra "activity" set to false and closes this activity, while true does
		// nothing.
		boolean isTheUserLoggedIn = SharedPreferenceService.getInstance().getBoolean("LoggedIn", false);

		if (!isTheUserLoggedIn) {
			Toast.makeText(this, "Oops something went wrong with the server", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, SplashScreen.class);
			intent.putExtra("activity", false);
			startActivity(intent);
			finish();
		}
	}
}
