package com.wellerex.android.interfaces;

/**
 * Listener that support the actions when use the hardware back button in fragments.
 */
public interface IBackPressed{ 
	/**
	 * Lets a fragment handle the hardware back key.
	 */
	public void onBackPressed();
}
