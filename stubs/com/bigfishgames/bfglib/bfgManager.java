// Stand-in for the publisher SDK's manager (bfglib): keeps the game's activity for the other
// stand-ins, logs the ad calls, and shows the dashboard pages as log lines that close at once.
package com.bigfishgames.bfglib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Keeps the activity from initializeWithActivity for bfgSettings and bfgReachability, so that call
 * must come first; ads and lifecycle calls only log in this stub.
 */
public class bfgManager
{
	static Activity m_activity = null;
	private static final bfgManager m_instance = new bfgManager();

	public static bfgManager sharedInstance()
	{
		return m_instance;
	}

	public static void initializeWithActivity(Activity activity, Bundle savedInstanceState)
	{
		m_activity = activity;
		Log.v("bfgManager", "initializeWithActivity " + activity.getClass().getSimpleName());
	}

	public static void activityCreated(Activity activity)
	{
		Log.v("bfgManager", "activityCreated");
	}

	public static void destroy()
	{
		Log.v("bfgManager", "destroy");
	}

	public static void pause(Class<?> activityClass)
	{
		Log.v("bfgManager", "pause " + activityClass.getSimpleName());
	}

	public static void resume(Class<?> activityClass)
	{
		Log.v("bfgManager", "resume " + activityClass.getSimpleName());
	}

	public static void startAds(int placement)
	{
		Log.v("bfgManager", "startAds " + placement);
	}

	public static void stopAds()
	{
		Log.v("bfgManager", "stopAds");
	}

	public void showSupport()
	{
		showWebPage("support");
	}

	public void showPrivacy()
	{
		showWebPage("privacy");
	}

	public void showTerms()
	{
		showWebPage("terms");
	}

	public void showMoreGames()
	{
		Log.v("bfgManager", "show more games");
		NSNotificationCenter.defaultCenter().postNotification("BFGPROMODASHBOARD_NOTIFICATION_MOREGAMES_CLOSED", this);
	}

	private void showWebPage(String page)
	{
		Log.v("bfgManager", "show " + page);
		// The closed notification is posted at once on the calling thread, so observers run before
		// the show call returns rather than when a page is closed.
		NSNotificationCenter.defaultCenter().postNotification("BFGPROMODASHBOARD_NOTIFICATION_WEBBROWSER_CLOSED", this);
	}
}
