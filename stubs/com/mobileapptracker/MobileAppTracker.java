// Stand-in for the attribution tracker: installs and actions are logged with the referrer.
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker
{
	private final String m_advertiserId;
	private String m_referrer = null;

	/**
	 * Keeps only the advertiser id; the real tracker also uses the key.
	 */
	public MobileAppTracker(Context context, String advertiserId, String key, boolean debugMode, boolean allowDuplicates)
	{
		m_advertiserId = advertiserId;
	}

	public void trackInstall()
	{
		Log.v("MobileAppTracker", "install for " + m_advertiserId);
	}

	public void setEventReferrer(String referrer)
	{
		m_referrer = referrer;
	}

	public void trackAction(String eventName)
	{
		Log.v("MobileAppTracker", "action " + eventName + " referrer " + m_referrer);
	}
}
