// Stand-in for the store's achievements service: progress is kept for the session and the
// overlay is a log line of it.
package com.amazon.ags.api.achievements;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

import java.util.Map;
import java.util.TreeMap;

public class AchievementsClient
{
	private final Map<String, Float> m_progress = new TreeMap<String, Float>();

	public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete, Object... userData)
	{
		Log.v("AchievementsClient", "update " + achievementId + " to " + percentComplete + "%");
		m_progress.put(achievementId, percentComplete);
		return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(achievementId));
	}

	public void showAchievementsOverlay()
	{
		Log.v("AchievementsClient", "overlay " + m_progress);
	}
}
