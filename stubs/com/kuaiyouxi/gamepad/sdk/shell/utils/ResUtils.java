// Stand-in for the TV shell the game is packed in: its resources are the running application's.
package com.kuaiyouxi.gamepad.sdk.shell.utils;

import android.app.ActivityThread;
import android.content.res.AssetManager;

public class ResUtils
{
	public static AssetManager getAssets()
	{
		return ActivityThread.currentApplication().getAssets();
	}

	public static String getPackageResourcePath()
	{
		return ActivityThread.currentApplication().getPackageResourcePath();
	}

	public static String getPackageCodePath()
	{
		return ActivityThread.currentApplication().getPackageCodePath();
	}
}
