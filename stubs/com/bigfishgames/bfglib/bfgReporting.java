// Stand-in for the publisher SDK's analytics (bfglib): sessions and events are logged.
package com.bigfishgames.bfglib;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * In this stub sessions and events are only logged, and the context arguments are ignored.
 */
public class bfgReporting
{
	private static final bfgReporting m_instance = new bfgReporting();

	public static bfgReporting sharedInstance()
	{
		return m_instance;
	}

	public static void start(Context context)
	{
		Log.v("bfgReporting", "start");
	}

	public static void stop(Context context)
	{
		Log.v("bfgReporting", "stop");
	}

	public void logEvent(String name)
	{
		Log.v("bfgReporting", "event " + name);
	}

	public void logEvent(String name, Map<String, String> parameters)
	{
		Log.v("bfgReporting", "event " + name + " " + parameters);
	}
}
