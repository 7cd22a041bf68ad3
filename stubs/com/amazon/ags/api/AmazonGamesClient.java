// Stand-in for the store's game services client (a sign-in service): it is ready at once.
package com.amazon.ags.api;

import android.app.Activity;
import android.util.Log;

import com.amazon.ags.api.achievements.AchievementsClient;

import java.util.EnumSet;

public class AmazonGamesClient
{
	private final AchievementsClient m_achievementsClient = new AchievementsClient();

	public static void initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features)
	{
		Log.v("AmazonGamesClient", "initialize " + features);
		// This stub calls onServiceReady at once on the calling thread, while GameCircle answers
		// asynchronously.
		callback.onServiceReady(new AmazonGamesClient());
	}

	public static void release()
	{
		Log.v("AmazonGamesClient", "release");
	}

	public AchievementsClient getAchievementsClient()
	{
		return m_achievementsClient;
	}
}
