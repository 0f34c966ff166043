/*
 * Stand-in for Google's analytics tracker, a Google service that is not rebuilt here: it only
 * logs (android.util.Log, tag GoogleAnalyticsTracker) what it is asked to do and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker
{
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The context is ignored here, while the real tracker needs it to begin its session.
	 */
	public void startNewSession(String accountId, Context context)
	{
		Log.i(TAG, "startNewSession " + accountId);
	}

	public void trackPageView(String pageUrl)
	{
		Log.i(TAG, "trackPageView " + pageUrl);
	}

	public void dispatch()
	{
		Log.i(TAG, "dispatch");
	}

	public void stopSession()
	{
		Log.i(TAG, "stopSession");
	}
}
