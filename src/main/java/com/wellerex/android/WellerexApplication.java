/*
 * Sets up process-wide state when the app process starts: it starts crash reporting, then fills
 * static fields with the application context, a main-thread handler, a layout inflater, typefaces
 * loaded from assets, a Picasso instance and the app name. It also initializes the Facebook SDK,
 * location manager, Firebase offline persistence, user tracking and shared preferences. Other
 * classes read these statics directly, so each is null until onCreate has run. Two static helpers
 * look up this app's own package info.
 */
package com.wellerex.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.view.LayoutInflater;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;
import com.wellerex.android.services.LocationManager;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.util.UserTracking;

import io.fabric.sdk.android.Fabric;

public class WellerexApplication extends Application {
	
	/**
	 * Holds the application context once onCreate sets it; getAppVersion and getPackageInfo
	 * dereference it, so calling them before onCreate throws NullPointerException.
	 */
	public static volatile Context mainContext = null;
	public static volatile Handler mainHandler = null;
	public static volatile Typeface futuraMediumTypeface;
	public static volatile Typeface robotoBold;
	public static volatile Typeface robotoLight;
	public static volatile Typeface robotoMedium;
	public static volatile Typeface robotoRegular;
	public static volatile Typeface bebasNeueBold;
	public static volatile LayoutInflater mainLayoutInflater;
	public static volatile Picasso picasso;
	public static volatile String APP_NAME;
	public static volatile boolean isItRunning = false;


	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		mainContext = getApplicationContext();
		// Bound to the main looper, so runnables posted here run on the UI thread whichever thread
		// posts them.
		mainHandler = new Handler(mainContext.getMainLooper());
		mainLayoutInflater = (LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		futuraMediumTypeface = Typeface.createFromAsset(mainContext.getAssets(), "futuraMedium.ttf");
		robotoBold = Typeface.createFromAsset(mainContext.getAssets(), "Roboto-Bold.ttf");
		robotoLight = Typeface.createFromAsset(mainContext.getAssets(), "Roboto-Light.ttf");
		robotoRegular = Typeface.createFromAsset(mainContext.getAssets(), "Roboto-Regular.ttf");
		robotoMedium = Typeface.createFromAsset(mainContext.getAssets(), "Roboto-Medium.ttf");
		bebasNeueBold = Typeface.createFromAsset(mainContext.getAssets(), "BebasNeueBold.otf");
		picasso = Picasso.with(mainContext);
		FacebookSdk.sdkInitialize(mainContext);
		LocationManager.getInstance().init(mainContext);
		// Firebase requires persistence to be set before any other use of the database instance,
		// which is why this runs here at startup.
		FirebaseDatabase.getInstance().setPersistenceEnabled(true);
		UserTracking.getInstance();
		SharedPreferenceService.init(getApplicationContext());
		APP_NAME = mainContext.getResources().getString(R.string.app_name);
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext because installing MultiDex needs the base context,
		// and before onCreate so the secondary dex classes can load.
		MultiDex.install(this);
	}



	/**
	 * Returns the installed versionName, or "none" when the package lookup throws
	 * NameNotFoundException.
	 */
	public static String getAppVersion() {
		String result = "none";
		try {
			PackageInfo packageInfo;
			packageInfo = mainContext.getPackageManager().getPackageInfo(mainContext.getPackageName(), 0);
			result = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	/**
	 * Same lookup as getAppVersion with flags 0, but returns null on NameNotFoundException.
	 */
	public static PackageInfo getPackageInfo() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = mainContext.getPackageManager().getPackageInfo(mainContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo;
	}

}
