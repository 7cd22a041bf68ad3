/*
 * Connects the game engine to the bfg library, the download activity and the devicePurchase helper
 * through static methods, most of which post their work to the activity's UI thread. start must
 * run first. It stores the activity, GL view and tracker in static fields, creates the one
 * instance used as a notification observer, and forwards download status changes to the view. The
 * support, privacy, terms and more-games pages block the calling thread on the shared mSemBlock
 * semaphore while pumping GL events, until a close notification or resume releases it. Many yes/no
 * queries answer with the strings "1" or "0" rather than booleans.
 */
package com.dorvolio.hauntedpastamzntv;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgGameReporting;
import com.bigfishgames.bfglib.bfgManager;
import com.bigfishgames.bfglib.bfgRating;
import com.bigfishgames.bfglib.bfgReachability;
import com.bigfishgames.bfglib.bfgReporting;
import com.bigfishgames.bfglib.bfgSettings;
import com.bigfishgames.bfglib.bfgSplash;
import com.bigfishgames.kanji.KanjiGLSurfaceView;
import com.mobileapptracker.MobileAppTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class bfgBridge
{
	/**
	 * Created in start and used as the notification observer; the static show methods dereference
	 * it, so they need start to have run first.
	 */
	private static bfgBridge m_instance = null;
	private static KanjiGoogleDownloadActivity m_activity = null;
	private static KanjiGLSurfaceView m_view = null;
	private static MobileAppTracker m_mobileAppTracker = null;
	/**
	 * Set by beginAds and cleared by endAds. Each dashboard page stops ads before it opens and
	 * restarts them with startAds(2) after it closes, but only while this is true.
	 */
	private static boolean m_adsRunning = false;
	private static volatile boolean m_isFullVersion = false;
	/**
	 * Written by the main-menu notification observer and consumed once by needToGoToMainMenu;
	 * volatile because the writer and the reader may run on different threads.
	 */
	private static volatile boolean m_mainMenuTapped = false;
	
	public static void start(final KanjiGoogleDownloadActivity activity, final KanjiGLSurfaceView view, MobileAppTracker mobileAppTracker)
	{
		m_activity = activity;
		m_view = view;
		m_mobileAppTracker = mobileAppTracker;
		m_activity.setDownloadStatusChangeCallback(new Runnable()
		{
			@Override
			public void run()
			{
				// user event id for a download status change
				m_view.onUserEvent(250000);
			}
		});
		
		// The instance is registered for the main-menu notification for the rest of the run;
		// nothing in this class removes that observer.
		m_instance = new bfgBridge();
		
		NSNotificationCenter.defaultCenter().addObserver(m_instance, "onMainMenuTapped", "BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);
	}
	
	public static void stop()
	{
	}
	
	protected static void pause()
	{
	}
	
	protected static void resume()
	{
		// Releasing here also ends a pending dashboard wait when the app resumes. The field is
		// copied to a local so the null check and the release use the same reference, even if
		// cleanup sets the field to null in between.
		Semaphore semBlock = mSemBlock;
		if (semBlock != null)
			semBlock.release();
	}
	
	public static void reportEventNoParam(String eventName)
	{
		bfgReporting.sharedInstance().logEvent(eventName);
	}
	
	public static void reportEvent1Param(String eventName, String param1Name, String param1Value)
	{
		// Each report method builds a fresh HashMap, so a repeated parameter name keeps only the
		// last value.
		Map<String, String> params = new HashMap<String, String>();
		params.put(param1Name, param1Value);
		bfgReporting.sharedInstance().logEvent(eventName, params);
	}
	
	public static void reportEvent2Params(String eventName, String param1Name, String param1Value, String param2Name, String param2Value)
	{
		// For example, ("a","1","a","2") logs the event with the single entry a=2.
		Map<String, String> params = new HashMap<String, String>();
		params.put(param1Name, param1Value);
		params.put(param2Name, param2Value);
		bfgReporting.sharedInstance().logEvent(eventName, params);
	}
	
	public static void reportEvent3Params(String eventName, String param1Name, String param1Value, String param2Name, String param2Value, String param3Name, String param3Value)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put(param1Name, param1Value);
		params.put(param2Name, param2Value);
		params.put(param3Name, param3Value);
		bfgReporting.sharedInstance().logEvent(eventName, params);
	}
	
	public static void reportHasOffersEvent(String eventId)
	{
		// Both the activity and the tracker must be set by start; otherwise the event is dropped
		// without a log line.
		if (m_activity != null)
		{
			if (m_mobileAppTracker != null)
			{
				Log.v("Kanji", "report HasOffers event ID '" + eventId + "'");
				m_mobileAppTracker.trackAction(eventId);
			}
		}
	}

	public static void playhavenShowPlacement(String str)
	{
	}

	//
	// Dashboard
	//

	public static void showSupport()
	{
		m_instance.showSupportInternal();
	}
	private void showSupportInternal()
	{
		// The zero-permit semaphore is created before the observer and the page exist. A close
		// notification that arrives early therefore still leaves a permit for the wait loop below,
		// instead of hitting a null field.
		mSemBlock = new Semaphore(0, true);
		NSNotificationCenter.defaultCenter().addObserver(this, "onWebBrowserClosed", "BFGPROMODASHBOARD_NOTIFICATION_WEBBROWSER_CLOSED", null);
			
		// The page is opened on the UI thread while this thread goes on to wait below.
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_adsRunning)
					bfgManager.stopAds();
				bfgManager.sharedInstance().showSupport();
			}
		});
		
		// The wait runs only when the internet is reachable. At NotReachable the
		// method goes straight to cleanup, and the support page may still be open on the UI
		// thread.
		if (bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus() != bfgReachability.NotReachable)
		{
			boolean bAcquired = false;
			try
			{
				// Polls in 100 ms slices and pumps GL thread events between them, so the engine
				// keeps handling events while this call blocks until a permit is released.
				while(!bAcquired)
				{
					bAcquired = mSemBlock.tryAcquire(100, TimeUnit.MILLISECONDS);
					m_view.getGLThread().processEvents();
				}
			}
			catch (InterruptedException e) { }
		}
		
		// Cleanup runs whether the wait ended by release, interrupt or skipped reachability. Only
		// the close observer goes, so the main-menu one stays. Clearing mSemBlock turns later
		// release calls into no-ops.
		NSNotificationCenter.defaultCenter().removeObserver(this, "BFGPROMODASHBOARD_NOTIFICATION_WEBBROWSER_CLOSED", null);
		mSemBlock = null;
		
		// Ads come back only if beginAds had started them, using the same startAds(2) argument
		// that beginAds uses.
		if (m_adsRunning)
		{
			m_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					bfgManager.startAds(2);
				}
			});
		}
	}
	
	public static void showPrivacy()
	{
		m_instance.showPrivacyInternal();
	}
	/**
	 * Same steps as showSupportInternal, but for the privacy page; the wait is likewise skipped
	 * when the internet is NotReachable.
	 */
	private void showPrivacyInternal()
	{
		mSemBlock = new Semaphore(0, true);
		NSNotificationCenter.defaultCenter().addObserver(this, "onWebBrowserClosed", "BFGPROMODASHBOARD_NOTIFICATION_WEBBROWSER_CLOSED", null);
			
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_adsRunning)
					bfgManager.stopAds();
				bfgManager.sharedInstance().showPrivacy();
			}
		});
		
		if (bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus() != bfgReachability.NotReachable)
		{
			boolean bAcquired = false;
			try
			{
				while(!bAcquired)
				{
					bAcquired = mSemBlock.tryAcquire(100, TimeUnit.MILLISECONDS);
					m_view.getGLThread().processEvents();
				}
			}
			catch (InterruptedException e) { }
		}
		
		NSNotificationCenter.defaultCenter().removeObserver(this, "BFGPROMODASHBOARD_NOTIFICATION_WEBBROWSER_CLOSED", null);
		mSemBlock = null;
		
		if (m_adsRunning)
		{
			m_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					bfgManager.startAds(2);
				}
			});
		}
	}
	
	public static void showTerms()
	{
		m_instance.showTermsInternal();
	}
	/**
	 * Same steps as showSupportInternal, but for the terms page; the wait is likewise skipped when
	 * the internet is NotReachable.
	 */
	private void showTermsInternal()
	{
		mSemBlock = new Semaphore(0, true);
		NSNotificationCenter.defaultCenter().addObserver(this, "onWebBrowserClosed", "BFGPROMODASHBOARD_NOTIFICATION_WEBBROWSER_CLOSED", null);
			
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_adsRunning)
					bfgManager.stopAds();
				bfgManager.sharedInstance().showTerms();
			}
		});
		
		if (bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus() != bfgReachability.NotReachable)
		{
			boolean bAcquired = false;
			try
			{
				while(!bAcquired)
				{
					bAcquired = mSemBlock.tryAcquire(100, TimeUnit.MILLISECONDS);
					m_view.getGLThread().processEvents();
				}
			}
			catch (InterruptedException e) { }
		}
		
		NSNotificationCenter.defaultCenter().removeObserver(this, "BFGPROMODASHBOARD_NOTIFICATION_WEBBROWSER_CLOSED", null);
		mSemBlock = null;
		
		if (m_adsRunning)
		{
			m_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					bfgManager.startAds(2);
				}
			});
		}
	}
	
	/**
	 * Called by the notification center for the browser-closed notification registered by the
	 * support, privacy and terms pages; it lets the waiting show call finish.
	 */
	public void onWebBrowserClosed(NSNotification notification)
	{
		Semaphore semBlock = mSemBlock;
		if (semBlock != null)
			semBlock.release();
	}
	
	/**
	 * Shared by all four dashboard waits and by resume. Each show call replaces it with a new
	 * zero-permit semaphore and sets it to null at the end, so a release while no wait is pending
	 * is dropped.
	 */
	private static Semaphore mSemBlock = null;
	
	public static void showFreeGames()
	{
		m_instance.showFreeGamesInternal();
	}
	private void showFreeGamesInternal()
	{
		mSemBlock = new Semaphore(0, true);
		NSNotificationCenter.defaultCenter().addObserver(this, "onFreeGamesClosed", "BFGPROMODASHBOARD_NOTIFICATION_MOREGAMES_CLOSED", null);
			
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_adsRunning)
					bfgManager.stopAds();
				bfgManager.sharedInstance().showMoreGames();
			}
		});
		
		// Unlike the other three pages, this wait runs whatever the reachability status. It
		// returns only after the more-games closed notification, resume, or an interrupt.
		boolean bAcquired = false;
		try
		{
			while(!bAcquired)
			{
				bAcquired = mSemBlock.tryAcquire(100, TimeUnit.MILLISECONDS);
				m_view.getGLThread().processEvents();
			}
		}
		catch (InterruptedException e) { }
		
		NSNotificationCenter.defaultCenter().removeObserver(this, "BFGPROMODASHBOARD_NOTIFICATION_MOREGAMES_CLOSED", null);
		mSemBlock = null;
		
		if (m_adsRunning)
		{
			m_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					bfgManager.startAds(2);
				}
			});
		}
	}
	
	public void onFreeGamesClosed(NSNotification notification)
	{
		// Same null-guarded release as onWebBrowserClosed, for the more-games page.
		Semaphore semBlock = mSemBlock;
		if (semBlock != null)
			semBlock.release();
	}
	
	
	//
	// Ads
	//

	public static void beginAds()
	{
		// The flag makes repeated calls no-ops: a second beginAds while ads are running posts
		// nothing. The flag is set on the calling thread right away, before the posted startAds
		// has run.
		if (m_adsRunning == false)
		{
			m_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					bfgManager.startAds(2);
				}
			});
			m_adsRunning = true;
		}
	}
	
	public static void endAds()
	{
		// Mirrors beginAds; the flag is cleared at once even though stopAds runs later on the UI
		// thread.
		if (m_adsRunning)
		{
			m_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					bfgManager.stopAds();
				}
			});
			m_adsRunning = false;
		}
	}
	
	
	//
	// Email support
	//

	public static String isEmailAccountConfigured()
	{
		AccountManager accountManager = AccountManager.get(m_activity);
		Account[] accounts = accountManager.getAccounts();
		// Only the first account with a non-empty name is examined, because the loop returns on it
		// either way. The result is "1" when such an account exists and some activity handles a
		// text/html ACTION_SEND intent. No accounts, or only empty-named ones, give "0".
		for (Account account : accounts)
		{
			if (account.name.equals(""))
				continue;
			
			Intent sendIntent = new Intent(Intent.ACTION_SEND);		
			PackageManager pm = m_activity.getPackageManager();
			sendIntent.setType("text/html");
			List<ResolveInfo> listEmails = pm.queryIntentActivities(sendIntent, 0);
			if (listEmails.size() == 0)
			{
				Log.v("Kanji", "e-mail account found but no app");
				return "0";
			}
			
			Log.v("Kanji", "e-mail account and app found");
			return "1";
		}
		Log.v("Kanji", "no e-mail account found");
		return "0";
	}
	
	//
	// Newsletter
	//

	public static String canShowNewsletter()
	{
		// Returns "0" once the splash reports the newsletter as sent, and "1" before that.
		if (bfgSplash.getNewsletterSent())
			return "0";
		return "1";
	}
	
	static void showNewsletter()
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgSplash.displayNewsletter(m_activity);
			}
		});
	}
	
	
	//
	// Rating
	//

	public static String isGameRated()
	{
		// Rating the current version and declining both count as rated, so "0" means neither
		// stored setting is true; each setting defaults to false when absent.
		if (bfgSettings.getBoolean("kbfgRatingRatedCurrentVersion", false))
			return "1";
		if (bfgSettings.getBoolean("kbfgRatingDeclinedToRate", false))
			return "1";
		return "0";
	}
	
	public static void rateGameImmediately()
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Posted to the UI thread; the call returns before the rating prompt runs.
				bfgRating.mainMenuRateApp();
			}
		});
	}
	
	public static void userDidSignificantEvent()
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgRating.userDidSignificantEvent(true);
			}
		});
	}
	
	
	//
	// In-app purchase support
	//

	public static void beginPurchase()
	{
		// Purchase, restore and full-version presentation are passed unchanged to devicePurchase.
		devicePurchase.beginPurchase();
	}

	public static void restorePurchases()
	{
		devicePurchase.restorePurchases();
	}

	public static void presentFullVersion(String sIdParam)
	{
		devicePurchase.presentFullVersion(sIdParam);
	}



	//
	// Achievements and leaderboards
	//

	static Integer areAchievementsAvailable()
	{
		// Achievement and leaderboard calls are passed straight to devicePurchase, and its Integer
		// results are returned as they are.
		return devicePurchase.areAchievementsAvailable();
	}

	static Integer isLoggedIntoScoresServer()
	{
		return devicePurchase.isLoggedIntoScoresServer();
	}

	static void unlockAchievement(String sAchId)
	{
		devicePurchase.unlockAchievement(sAchId);
	}

	static void showAchievements()
	{
		devicePurchase.showAchievements();
	}

	static Integer areLeaderboardsAvailable()
	{
		return devicePurchase.areLeaderboardsAvailable();
	}

	static void postScoreToLeaderboards(String sLeaderboardsId, String sPostScore, String sAchIdToUnlock)
	{
		devicePurchase.postScoreToLeaderboards(sLeaderboardsId, sPostScore, sAchIdToUnlock);
	}

	static void showLeaderboards()
	{
		devicePurchase.showLeaderboards();
	}


	//
	// In-App Download support
	//

	public static String isNetworkReachable()
	{
		// Uses the reachabilityForLocalWiFi status, not the internet-connection check the
		// dashboard pages use; any status other than NotReachable gives "1".
		if (bfgReachability.reachabilityForLocalWiFi().currentReachabilityStatus() != bfgReachability.NotReachable)
			return "1";
		return "0";
	}
	
	public static String beginDownload()
	{
		// Returns "1" as soon as the download is posted, before the activity's beginDownload has
		// run. If the same Wi-Fi check reports NotReachable, nothing is posted and the result is
		// "0".
		if (bfgReachability.reachabilityForLocalWiFi().currentReachabilityStatus() != bfgReachability.NotReachable)
		{
			m_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_activity.beginDownload();
				}
			});
			return "1";
		}
		return "0";
	}

	public static void stopDownload()
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Stopping maps to pauseDownload on the activity.
				m_activity.pauseDownload();
			}
		});
	}

	public static Integer getDownloadStatus()
	{
		// These download getters read from the activity on the calling thread instead of posting
		// to the UI thread.
		return m_activity.getDownloadStatus();
	}

	public static Integer getDownloadSize()
	{
		return m_activity.getDownloadCurrentBytes();
	}

	public static Integer getDownloadTotalSize()
	{
		return m_activity.getDownloadTotalBytes();
	}

	public static Integer getCurrentDownloadSpeed()
	{
		return m_activity.getCurrentDownloadSpeed();
	}

	public static Integer getDownloadTimeRemaining()
	{
		return m_activity.getDownloadTimeRemaining();
	}

	//
	// Full Version checking
	//

	public static void setFullVersion()
	{
		// The flag only moves from false to true; nothing in this class resets it.
		m_isFullVersion = true;
	}

	public static boolean isFullVersion()
	{
		return m_isFullVersion;
	}

	//
	// Main Menu
	//

	public static String needToGoToMainMenu()
	{
		// Read-and-clear, so a tap is reported once. After one tap, the first call returns "1" and
		// the next returns "0".
		boolean bNeedToGo = m_mainMenuTapped;
		m_mainMenuTapped = false;
		return bNeedToGo ? "1" : "0";
	}
	
	public void onMainMenuTapped(NSNotification notification)
	{
		// Registered in start for the main-menu notification; it only sets the flag for
		// needToGoToMainMenu to pick up.
		m_mainMenuTapped = true;
	}
	
	//
	// Game Reporting Protocol
	//
	private static void onMainMenuShown()
	{
		// Each game-reporting helper posts one log call to the UI thread and returns at once, so
		// the log happens after the helper has returned.
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgGameReporting.sharedInstance().logMainMenuShown();
			}
		});
	}
	private static void onPurchaseMainMenuShown()
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgGameReporting.sharedInstance().logPurchaseMainMenuShown();
			}
		});
	}
	private static void onRateMainMenuCanceled()
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgGameReporting.sharedInstance().logRateMainMenuCanceled();
			}
		});
	}
	private static void onGameCompleted()
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgGameReporting.sharedInstance().logGameCompleted();
			}
		});
	}
	private static void onOptionsShown()
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgGameReporting.sharedInstance().logOptionsShown();
			}
		});
	}
	private static void onPurchaseSuccessful()
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgGameReporting.sharedInstance().logPurchaseSuccessful();
			}
		});
	}
	private static void onPurchasePayWallShown(final String sId)
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgGameReporting.sharedInstance().logPurchasePayWallShown(sId);
			}
		});
	}
	private static void onIAPButtonTapped(final String sIdx)
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				int nIdx = 0;
				// An index that fails to parse logs as 0. For example, "abc" or null throws inside
				// parseInt, the exception is swallowed, and nIdx stays 0.
				try { nIdx = Integer.parseInt(sIdx);	} catch (Exception e) { }
				bfgGameReporting.sharedInstance().logIAPButtonTapped(nIdx);
			}
		});
	}
	private static void onLevelStart(final String sId)
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Level and mini-game ids are passed unchanged to the game-reporting log call.
				bfgGameReporting.sharedInstance().logLevelStart(sId);
			}
		});
	}
	private static void onLevelFinished(final String sId)
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgGameReporting.sharedInstance().logLevelFinished(sId);
			}
		});
	}
	private static void onMiniGameStart(final String sId)
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgGameReporting.sharedInstance().logMiniGameStart(sId);
			}
		});
	}
	private static void onMiniGameSkipped(final String sId)
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgGameReporting.sharedInstance().logMiniGameSkipped(sId);
			}
		});
	}
	private static void onMiniGameFinished(final String sId)
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bfgGameReporting.sharedInstance().logMiniGameFinished(sId);
			}
		});
	}
	private static void onAchievementEarned(final String sId)
	{
		m_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The achievement id is passed unchanged to the game-reporting log call.
				bfgGameReporting.sharedInstance().logAchievementEarned(sId);
			}
		});
	}
}
