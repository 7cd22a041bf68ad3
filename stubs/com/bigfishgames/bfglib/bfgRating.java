// Stand-in for the publisher SDK's rating prompt (bfglib): rating now records the current
// version as rated; no store page is opened.
package com.bigfishgames.bfglib;

import android.util.Log;

public class bfgRating
{
	public static void mainMenuRateApp()
	{
		Log.v("bfgRating", "rate app");
		bfgSettings.setBoolean("kbfgRatingRatedCurrentVersion", true);
	}

	public static void userDidSignificantEvent(boolean canPrompt)
	{
		Log.v("bfgRating", "significant event, can prompt " + canPrompt);
	}
}
