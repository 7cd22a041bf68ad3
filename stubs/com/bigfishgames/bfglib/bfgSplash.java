// Stand-in for the publisher SDK's newsletter sign-up (bfglib): showing it records it as sent.
package com.bigfishgames.bfglib;

import android.app.Activity;
import android.util.Log;

public class bfgSplash
{
	public static void displayNewsletter(Activity activity)
	{
		Log.v("bfgSplash", "display newsletter");
		bfgSettings.setBoolean("bfgSplashNewsletterSent", true);
	}

	public static boolean getNewsletterSent()
	{
		return bfgSettings.getBoolean("bfgSplashNewsletterSent", false);
	}
}
