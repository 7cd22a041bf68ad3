// Stand-in for the store's game services request handle: the answer is there at once.
package com.amazon.ags.api;

import android.util.Log;

public class AGResponseHandle<T>
{
	private final T m_result;

	public AGResponseHandle(T result)
	{
		m_result = result;
	}

	public void setCallback(AGResponseCallback<T> callback)
	{
		Log.v("AGResponseHandle", "complete " + m_result);
		callback.onComplete(m_result);
	}
}
