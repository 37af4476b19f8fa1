/*
 * Runs the sign-in screens inside one activity. addFragment registers controllers by tag, and
 * presetFragment shows one in the main container while keeping a stack of tags that onBackPressed
 * walks back through. onCreate removes any fragments the fragment manager still holds. It then
 * calls InjectionManager's initUserActivity or initLogin, chosen by an intent extra.
 * presentUserActivity instead shows a controller in the secondary container and hides the main
 * one. Results from other activities are passed on to the Facebook CallbackManager created in
 * onCreate.
 */
package com.wellerex.android.masters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.interfaces.IMasterViewController;
import com.wellerex.android.measure.interfaces.MeasurementController;

import java.util.HashMap;
import java.util.Stack;

public class LoginMasterViewController extends AppCompatActivity implements IMasterViewController {

	/**
	 * Controllers keyed by tag; a later addFragment with the same tag replaces the earlier
	 * controller.
	 */
	private HashMap<String, ViewAbstractController> items;
	/**
	 * Holds each tag at most once, because presetFragment removes an existing entry before pushing
	 * it: presenting A, B, A leaves B under A.
	 */
	private Stack<String> fragmentsStack;
	/**
	 * While true, which blockBackButton sets, the back key does nothing at all.
	 */
	private boolean onBackPressed;
	/**
	 * Set by handelFragments and presentUserActivity; onBackPressed compares it with fixed tag
	 * names to decide whether to pop or close.
	 */
	private String currentTag;
	public static Activity _self;
	private CallbackManager callbackManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_new_selector);

		callbackManager = CallbackManager.Factory.create();
		// Static reference to this activity, kept so other code can reach it; it is replaced each
		// time onCreate runs and dropped in onDestroy.
		_self = this;

		fragmentsStack = new Stack<>();
		items = new HashMap<>();
		FragmentManager fr = getSupportFragmentManager();
		// Removes each leftover fragment in its own transaction and executes it at once, so the
		// manager is empty before the flow is set up.
		if(getSupportFragmentManager().getFragments() != null) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if(fragment != null) {
					fr.beginTransaction().remove(fragment).commit();
					getSupportFragmentManager().executePendingTransactions();
				}
			}
		}
		// A true extra sets up the user activity; false or a missing extra sets up login.
		if (getIntent().getBooleanExtra(SplashScreen.EXTRA_USER_ACTIVITY, false)) InjectionManager.getInstance().initUserActivity(this); else InjectionManager.getInstance().initLogin(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points at this instance, so a newer
		// instance that has already replaced it keeps its reference.
		if (_self == this) {
			_self = null;
		}
		super.onDestroy();
	}

	@Override
	public void addFragment(ViewAbstractController controller, String tag) {
		items.put(tag, controller);

	}

	@Override
	public void presetFragment(String tag) {
		// Moving an existing tag to the top, rather than pushing it again, stops back from showing
		// the same screen twice in a row.
		if (fragmentsStack.contains(tag)) {
			fragmentsStack.remove(tag);
		}
		fragmentsStack.push(tag);
		handelFragments(tag);
	}

	@Override
	public void presetFragmentMenu(String tag) {
	}

	public void presentTour(String tag) {
		Fragment fragment = items.get(tag);
		FragmentManager fr = getSupportFragmentManager();
		// Unlike handelFragments, this changes neither the tag stack nor currentTag.
		fr.beginTransaction().replace(R.id.flSecondaryContent, fragment).commit();
	}

	public void presentUserActivity(String tag) {
		Fragment fragment = items.get(tag);
		FragmentManager fr = getSupportFragmentManager();
		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved, at the cost of it not being kept in that state.
		fr.beginTransaction().replace(R.id.flSecondaryContent, fragment).commitAllowingStateLoss();
		currentTag = tag;

		((FrameLayout)findViewById(R.id.flMainContent)).setVisibility(View.GONE);
	}

	@Override
	public MeasurementController getMeasurementController() {
		return null;
	}

	@Override
	public boolean hasCompass() {
		return false;
	}
	@Override
	public void unlockMenu() {
	}
	@Override
	public void openMenu() {
	}

	@Override
	public void validateUserNoLogged() {

	}

	@Override
	public void lockMenu() {
	}
	@Override
	public void handleButton(boolean b) {
	}

	@Override
	public void blockBackButton(boolean flag) {
		onBackPressed = flag;
	}

	private void handelFragments(String tag) {
		currentTag = tag;
		Fragment fragment = items.get(tag);
		FragmentManager fr = getSupportFragmentManager();
		// replace removes whatever the main container held, and no back stack entry is added, so
		// the back key is handled only through fragmentsStack.
		fr.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left).replace(R.id.flMainContent, fragment).commit();

	}

	@Override
	public void onBackPressed() {
		if (!onBackPressed) {
			// With two or more tags, back drops the top one and shows the one below it. With one
			// tag or none, or from the activity choice, which hides the main container, the
			// activity closes.
			if (!fragmentsStack.isEmpty() && fragmentsStack.size() > 1 && !currentTag.equals("FeedbackViewController")) {
				fragmentsStack.pop();
				String tag = fragmentsStack.peek();
				handelFragments(tag);
			} else {
				// Leaving from these two screens first opens MasterViewController; from any other
				// screen the activity simply closes.
				if(currentTag.equals("SelectorViewController")
						|| currentTag.equals("FeedbackViewController")) {
					Intent intent = new Intent(this, MasterViewController.class);
					startActivity(intent);
				}
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Facebook SDK complete a login it started from this
		// activity.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}


	public CallbackManager getCallbackManager() {
		return callbackManager;
	}

	/**
	 * Shows the invalid-credentials message, then puts the sign-up screen back on top of the stack
	 * and shows it.
	 */
	public void pushFail() {
		Toast.makeText(this, getString(R.string.register_feedback_invalid_credentials_title), Toast.LENGTH_LONG).show();
		presetFragment("SignupViewController");
	}
}
