// Stand-in for the Kanji engine's renderer view: the native game is absent, so user events are
// logged and its GL thread has no events to pump.
package com.bigfishgames.kanji;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class KanjiGLSurfaceView extends GLSurfaceView
{
	private final GLThread m_glThread = new GLThread();

	public KanjiGLSurfaceView(Context context)
	{
		super(context);
	}

	public void onUserEvent(int eventId)
	{
		Log.v("KanjiGLSurfaceView", "onUserEvent " + eventId);
	}

	public GLThread getGLThread()
	{
		return m_glThread;
	}

	public static class GLThread
	{
		public void processEvents()
		{
			Log.v("KanjiGLSurfaceView", "processEvents");
		}
	}
}
