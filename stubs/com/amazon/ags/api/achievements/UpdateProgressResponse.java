// Stand-in for the store's answer to an achievement progress update.
package com.amazon.ags.api.achievements;

public class UpdateProgressResponse
{
	private final String m_achievementId;

	UpdateProgressResponse(String achievementId)
	{
		m_achievementId = achievementId;
	}

	@Override
	public String toString()
	{
		return "UpdateProgressResponse " + m_achievementId;
	}
}
