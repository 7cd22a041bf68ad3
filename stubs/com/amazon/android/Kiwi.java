// Stand-in for the app store's DRM licence check: the licence server is not here, so the
// check always refuses and finishes the activity.
package com.amazon.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

public class Kiwi
{
	public static void onCreate(Activity activity, boolean checkLicense)
	{
		Log.v("Kiwi", "licence check refused for " + activity.getPackageName());
		activity.finish();
	}

	public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		Log.v("Kiwi", "onActivityResult " + requestCode);
		return false;
	}

	public static Dialog onCreateDialog(Activity activity, int id)
	{
		Log.v("Kiwi", "onCreateDialog " + id);
		return null;
	}

	public static void onStart(Activity activity)
	{
	}

	public static void onResume(Activity activity)
	{
	}

	public static void onPause(Activity activity)
	{
	}

	public static void onStop(Activity activity)
	{
	}

	public static void onDestroy(Activity activity)
	{
	}
}
