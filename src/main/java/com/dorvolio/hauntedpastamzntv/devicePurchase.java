/*
 * Connects the game view to Amazon in-app purchasing and achievements through static methods that
 * share static state. start() stores the activity and view and registers a MyObserver;
 * beginPurchase() asks for item data for the single SKU, and only a successful item-data reply
 * starts the real purchase. The observer reports each outcome back to the view as user event
 * 200001 or 200000. restorePurchases() fetches past receipts, and an entitled receipt for the SKU
 * also yields 200001. resume() connects the games client and pause() releases it; the achievement
 * calls do nothing while no client is held.
 */
package com.dorvolio.hauntedpastamzntv;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.bigfishgames.bfglib.bfgGameReporting;
import com.bigfishgames.kanji.KanjiGLSurfaceView;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class devicePurchase
{
	static private Activity m_activity = null;
	static private KanjiGLSurfaceView m_view = null;

	//	STORE
	private static MyObserver m_observer = null;
	private final static String m_sProductSku = "com.dorvolio.hauntedpastamzntv.fullgameunlock";

	// AMAZON GAME CIRCLE AND LEADERBOARDS
	private static AmazonGamesClient m_agsClient;
	/**
	 * Written from the AmazonGamesCallback and read by isLoggedIntoScoresServer; volatile makes
	 * the latest write visible to whichever thread reads it.
	 */
	private static volatile boolean m_agsAvailable = false;

	static public void create(Activity activity)
	{
	}
	static public void destroy()
	{
	}
	static public void start(Activity activity, KanjiGLSurfaceView view)
	{
		// m_activity must be set before MyObserver is built, because its constructor passes
		// m_activity to the base observer.
		m_activity = activity;
		m_view = view;

		//	STORE
		m_observer = new MyObserver();
		PurchasingManager.registerObserver(m_observer);
	}
	static public void stop()
	{
		//	STORE
		if(m_observer != null)
			m_observer = null;
		// With m_view null, later observer callbacks skip onUserEvent instead of calling into a
		// stopped view.
		m_view = null;
	}
	static public void pause()
	{
		// AMAZON GAME CIRCLE AND LEADERBOARDS
		if(m_agsClient != null)
		{
			AmazonGamesClient.release();
			// Clearing the field turns unlockAchievement and showAchievements into no-ops until
			// onServiceReady stores a new client.
			m_agsClient = null;
		}
	}
	/**
	 * Requests only the Achievements feature. On failure just the flag is cleared and m_agsClient
	 * keeps whatever value it had.
	 */
	static public void resume()
	{
		// AMAZON GAME CIRCLE AND LEADERBOARDS
		AmazonGamesClient.initialize(m_activity, new AmazonGamesCallback()
		{
			@Override
			public void onServiceReady(AmazonGamesClient amazonGamesClient)
			{
				m_agsClient = amazonGamesClient;
				m_agsAvailable = true;
			}

			@Override
			public void onServiceNotReady(AmazonGamesStatus reason)
			{
				m_agsAvailable = false;
			}
		}, EnumSet.of(AmazonGamesFeature.Achievements));
	}

	/**
	 * Always returns false, so the activity always falls through to its superclass handler.
	 */
	static boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}


	//	STORE
	static public Integer isPurchasingAvailable()
	{
		return 1;
	}
	/**
	 * Purchase is two-step: this sends only the item-data request, and
	 * MyObserver.onItemDataResponse issues initiatePurchaseRequest on success.
	 */
	static public void beginPurchase()
	{
		Set<String> skus = new HashSet<String>();
		skus.add(m_sProductSku);
		PurchasingManager.initiateItemDataRequest(skus);
		Log.v("devicePurchase","begin item data request for " + m_sProductSku);
	}
	static public void restorePurchases()
	{
		// Offset.BEGINNING asks for the whole receipt history, so every earlier entitlement comes
		// back, not just newer ones.
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
	}
	static public void presentFullVersion(final String buyUrl)
	{
	}

	// AMAZON GAME CIRCLE AND LEADERBOARDS
	static Integer areAchievementsAvailable()
	{
		return 1;
	}
	static Integer isLoggedIntoScoresServer()
	{
		// Returns 1 once onServiceReady has run and 0 otherwise, including after
		// onServiceNotReady.
		return m_agsAvailable?1:0;
	}
	static void unlockAchievement(String sAchievementIdx)
	{
		if(m_agsClient != null)
		{
			// Parsed on the caller's thread and outside the try, so a non-numeric index throws
			// before anything is posted. An index of "3" becomes the ID "achievement_3".
			final int nAchievementIdx = Integer.parseInt(sAchievementIdx);
			m_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						AchievementsClient acClient = m_agsClient.getAchievementsClient();
						String sAmazonAchievementId = "achievement_" + nAchievementIdx;
						Log.v("devicePurchase", "Unlock achievement " + sAmazonAchievementId);
						// Progress 100.0f completes the achievement in one call.
						AGResponseHandle<UpdateProgressResponse> achievementHandle = 
							acClient.updateProgress(sAmazonAchievementId, 100.0f, "");
						AGResponseCallback<UpdateProgressResponse> achievementCallback = new AGResponseCallback<UpdateProgressResponse>()
						{
							@Override
							public void onComplete(UpdateProgressResponse result)
							{
							}
						};
						// The callback is empty, so the response, failed or not, is ignored.
						achievementHandle.setCallback(achievementCallback);
					}
					catch(Exception e)
					{
						Log.v("devicePurchase","Exception unloching achievement " + e.toString());
					}
				}
			});
		}
	}
	static void showAchievements()
	{
		if(m_agsClient != null)
		{
			m_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					AchievementsClient acClient = m_agsClient.getAchievementsClient();
					Log.v("devicePurchase", "show achievements table");
					acClient.showAchievementsOverlay();
				}
			});
		}
	}
	static Integer areLeaderboardsAvailable()
	{
		return 0;
	}
	static void postScoreToLeaderboards(String sLeaderboardsId, String sScore, String sMode)
	{
	}
	static void showLeaderboards()
	{
	}

	/**
	 * Receives the asynchronous replies to the PurchasingManager requests made by beginPurchase
	 * and restorePurchases.
	 */
	private static class MyObserver extends BasePurchasingObserver
	{
		public MyObserver()
		{
			super(m_activity);
		}

		@Override
		public void onItemDataResponse(final ItemDataResponse itemDataResponse)
		{
			// Any status other than SUCCESSFUL cancels the flow with event 200000 and sends no
			// purchase request.
			if(itemDataResponse.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL)
			{
				PurchasingManager.initiatePurchaseRequest(m_sProductSku);
				Log.v("devicePurchase","item data request successful, begin purchase for " + m_sProductSku);
			}
			else
			{
				if(m_view != null)
					m_view.onUserEvent(200000);
				Log.v("devicePurchase","item data request failed, cancel purchase");
				Log.v("devicePurchase","itemDataResponse.getItemDataRequestStatus() = " + itemDataResponse.getItemDataRequestStatus());
			}
		}

		@Override
		public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
		{
			// ALREADY_ENTITLED is treated like SUCCESSFUL, so buying an owned item still reports
			// 200001.
			if(purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL
					|| purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED)
			{
				if(m_view != null)
					m_view.onUserEvent(200001);
				Log.v("devicePurchase","purchase successful for sku " + m_sProductSku);
				// The purchase report to bfgGameReporting is posted to the UI thread.
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						bfgGameReporting.sharedInstance().logPurchaseSuccessful(m_sProductSku);
					}
				});
			}
			else
			{
				if(m_view != null)
					m_view.onUserEvent(200000);
				Log.v("devicePurchase","purchase failed");
				Log.v("devicePurchase","purchaseResponse.getPurchaseRequestStatus() = " + purchaseResponse.getPurchaseRequestStatus());
			}
		}

		@Override
		public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse)
		{
			Log.v("devicePurchase","onPurchaseUpdatesReceived");
			for (final Receipt receipt : purchaseUpdatesResponse.getReceipts())
			{
				// Only ENTITLED receipts are acted on; other item types pass through. Each
				// matching receipt sends event 200001 again.
				switch(receipt.getItemType())
				{
					case ENTITLED:
						Log.v("devicePurchase","product " + receipt.getSku() + " already entitled");
						if(receipt.getSku().equals(m_sProductSku))
						{
							if(m_view != null)
								m_view.onUserEvent(200001);
							Log.v("devicePurchase","purchase restored");
						}
						break;
				}
			}
		}
	} 
}
