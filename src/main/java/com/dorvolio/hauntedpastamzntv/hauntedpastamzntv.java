/*
 * Main activity that routes Android lifecycle calls to the game's helper classes. Each public
 * override calls its matching on…hauntedpastamzntv method, which runs the superclass step plus
 * devicePurchase, bfgBridge, bfgManager and bfgReporting, and then calls the matching Kiwi hook.
 * Asset and package-path lookups go through ResUtils. Kiwi gets the first chance at activity
 * results and dialogs, and the superclass handles only what it declines.
 */
package com.dorvolio.hauntedpastamzntv;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.amazon.android.Kiwi;
import com.bigfishgames.bfglib.bfgManager;
import com.bigfishgames.bfglib.bfgReporting;
import com.kuaiyouxi.gamepad.sdk.shell.utils.ResUtils;
import com.mobileapptracker.MobileAppTracker;

public class hauntedpastamzntv extends KanjiGoogleDownloadActivity
{
	/**
	 * All asset reads, including the superclass's, go through ResUtils rather than the APK's own
	 * AssetManager.
	 */
	@Override
	public AssetManager getAssets() {
		return ResUtils.getAssets();
	}
	@Override
	public String getPackageResourcePath() {
		return ResUtils.getPackageResourcePath();
	}
	@Override
	public String getPackageCodePath() {
		return ResUtils.getPackageCodePath();
	}

	MobileAppTracker m_mobileAppTracker = null;

	public void onCreatehauntedpastamzntv(Bundle savedInstanceState)
	{
		// The superclass is created first, before the tracker, bfgManager and devicePurchase are
		// set up.
		super.onCreate(savedInstanceState);
		devicePurchase.create(this);

		m_mobileAppTracker = new MobileAppTracker(this, "YOUR_ADVERTISER_ID", "00000000000000000000000000000000", false, true);
		m_mobileAppTracker.trackInstall();

		bfgManager.initializeWithActivity(this, savedInstanceState);
		bfgManager.activityCreated(this);
	}

	public void onDestroyhauntedpastamzntv()
	{
		bfgReporting.stop(this);
		bfgManager.destroy();
		devicePurchase.destroy();

		super.onDestroy();
	}

	protected void onStarthauntedpastamzntv()
	{
		super.onStart();

		// getCallingPackage is null unless the activity was started for a result, so the referrer
		// may be null.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_mobileAppTracker.setEventReferrer(getCallingPackage());
				m_mobileAppTracker.trackAction("open");
			}
		});

		bfgReporting.start(this);
		// Both helpers receive the superclass's view field, so they run after super.onStart.
		bfgBridge.start(this, view, m_mobileAppTracker);
		devicePurchase.start(this, view);
	}

	protected void onStophauntedpastamzntv()
	{
		super.onStop();
		bfgReporting.stop(this);
		bfgBridge.stop();
		devicePurchase.stop();
	}

	/**
	 * Helpers are paused before super.onPause, the reverse of resume, where the superclass runs
	 * first.
	 */
	protected void onPausehauntedpastamzntv()
	{
		devicePurchase.pause();
		bfgBridge.pause();
		bfgManager.pause(getClass());

		super.onPause();
	}

	protected void onResumehauntedpastamzntv()
	{
		super.onResume();
		bfgManager.resume(getClass());
		bfgBridge.resume();
		devicePurchase.resume();
	}
	protected void onActivityResulthauntedpastamzntv(int requestCode, int resultCode, Intent data)
	{
		// devicePurchase.onActivityResult always returns false, so this always reaches the
		// superclass.
		if(!devicePurchase.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(!Kiwi.onActivityResult(this, requestCode, resultCode, data))
		{
			onActivityResulthauntedpastamzntv(requestCode, resultCode, data);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		onCreatehauntedpastamzntv(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null)
		{
			return dialog;
		}
		return super.onCreateDialog(id);

	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args)
	{
		// Kiwi is asked without args, and only the superclass fallback receives them.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null)
		{
			return dialog;
		}
		return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy()
	{
		onDestroyhauntedpastamzntv();
		Kiwi.onDestroy(this);

	}

	@Override
	public void onPause()
	{
		onPausehauntedpastamzntv();
		Kiwi.onPause(this);

	}

	@Override
	public void onResume()
	{
		onResumehauntedpastamzntv();
		Kiwi.onResume(this);

	}

	@Override
	public void onStart()
	{
		onStarthauntedpastamzntv();
		Kiwi.onStart(this);

	}

	@Override
	public void onStop()
	{
		onStophauntedpastamzntv();
		Kiwi.onStop(this);

	}
}
