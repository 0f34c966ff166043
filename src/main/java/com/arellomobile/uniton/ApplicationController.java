/*
 * Holds app-wide state in one lazily created instance: the analytics tracker and the user's
 * analytics-consent flag, which is stored in private shared preferences. isFirstLaunch calls
 * loadSettings, which copies the stored flag into memory when the key exists, so one call both
 * detects a first run and restores the saved choice. saveSettings writes the in-memory flag back.
 * Until it is loaded or set, the flag stays false.
 */
package com.arellomobile.uniton;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class ApplicationController {
	public static final boolean DEBUG = false;

	/**
	 * The JVM initializes this nested class only when getInstance first reads INSTANCE, so the
	 * single instance is created lazily and exactly once, with no explicit locking.
	 */
	private static class ApplicationControllerHolder {
		private static final ApplicationController INSTANCE = new ApplicationController();
	}

	public static final String SETTINGS = "settings";

	public static final String ANALYTICS_PERMISSION = "analyticsPermission";
	private boolean mIsAnalyticsPermitted = false;
	
	GoogleAnalyticsTracker mAnalyticsTracker;

	private ApplicationController() {
		mAnalyticsTracker = GoogleAnalyticsTracker.getInstance();
	}

	public static ApplicationController getInstance() {
		return ApplicationControllerHolder.INSTANCE;
	}
	
	public void startGoogleAnalyticsSession(Context context) {
		mAnalyticsTracker.startNewSession("UA-00000000-0", context);
	}

	public GoogleAnalyticsTracker getAnalyticsTracker() {
		return mAnalyticsTracker;
	}
	
	public boolean isAnalyticsPermitted() {
		return mIsAnalyticsPermitted;
	}

	public void setAnalyticsPermitted(boolean value) {
		mIsAnalyticsPermitted = value;
	}

	/**
	 * Returns true only when the consent key has never been stored. As a side effect it loads a
	 * stored flag into memory through loadSettings.
	 */
	public boolean isFirstLaunch(Context context) {
		boolean result = true;

		if (loadSettings(context)) {
			result = false;
		}

		return result;
	}

	public boolean loadSettings(Context context) {
		boolean isLoaded = false;
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);

		// Tests for the key itself rather than its value, because a stored false (consent denied)
		// must still count as a saved setting.
		if (settings.contains(ANALYTICS_PERMISSION)) {
			setAnalyticsPermitted(settings.getBoolean(ANALYTICS_PERMISSION,
					false));

			isLoaded = true;
		}

		return isLoaded;
	}

	public void saveSettings(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(ANALYTICS_PERMISSION, isAnalyticsPermitted());
		// commit writes synchronously, so the key is on disk before a later isFirstLaunch reads
		// it.
		editor.commit();
	}
}
