// Stand-in for the publisher SDK's game reporting protocol (bfglib): each event is logged with its value.
package com.bigfishgames.bfglib;

import android.util.Log;

/**
 * In this stub every event only goes to the Android log under the tag bfgGameReporting and nothing
 * is sent anywhere; a null value leaves just the event name, as in "MainMenuShown".
 */
public class bfgGameReporting
{
	private static final bfgGameReporting m_instance = new bfgGameReporting();

	public static bfgGameReporting sharedInstance()
	{
		return m_instance;
	}

	private void log(String event, Object value)
	{
		Log.v("bfgGameReporting", event + (value == null ? "" : " " + value));
	}

	public void logMainMenuShown()
	{
		log("MainMenuShown", null);
	}

	public void logPurchaseMainMenuShown()
	{
		log("PurchaseMainMenuShown", null);
	}

	public void logRateMainMenuCanceled()
	{
		log("RateMainMenuCanceled", null);
	}

	public void logGameCompleted()
	{
		log("GameCompleted", null);
	}

	public void logOptionsShown()
	{
		log("OptionsShown", null);
	}

	public void logPurchaseSuccessful()
	{
		log("PurchaseSuccessful", null);
	}

	public void logPurchaseSuccessful(String sku)
	{
		log("PurchaseSuccessful", sku);
	}

	public void logPurchasePayWallShown(String id)
	{
		log("PurchasePayWallShown", id);
	}

	public void logIAPButtonTapped(int index)
	{
		log("IAPButtonTapped", index);
	}

	public void logLevelStart(String id)
	{
		log("LevelStart", id);
	}

	public void logLevelFinished(String id)
	{
		log("LevelFinished", id);
	}

	public void logMiniGameStart(String id)
	{
		log("MiniGameStart", id);
	}

	public void logMiniGameSkipped(String id)
	{
		log("MiniGameSkipped", id);
	}

	public void logMiniGameFinished(String id)
	{
		log("MiniGameFinished", id);
	}

	public void logAchievementEarned(String id)
	{
		log("AchievementEarned", id);
	}
}
