// Stand-in for the publisher SDK's reachability (bfglib), read from Android's ConnectivityManager.
package com.bigfishgames.bfglib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Each call reads ConnectivityManager afresh through bfgManager's activity, so
 * initializeWithActivity must run first; Wi-Fi-only checks report mobile data as NotReachable.
 */
public class bfgReachability
{
	public static final int NotReachable = 0;
	public static final int ReachableViaWiFi = 1;
	public static final int ReachableViaWWAN = 2;

	private final boolean m_wifiOnly;

	private bfgReachability(boolean wifiOnly)
	{
		m_wifiOnly = wifiOnly;
	}

	public static bfgReachability reachabilityForInternetConnection()
	{
		return new bfgReachability(false);
	}

	public static bfgReachability reachabilityForLocalWiFi()
	{
		return new bfgReachability(true);
	}

	public int currentReachabilityStatus()
	{
		ConnectivityManager manager = (ConnectivityManager)bfgManager.m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return NotReachable;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return ReachableViaWiFi;
		return m_wifiOnly ? NotReachable : ReachableViaWWAN;
	}
}
