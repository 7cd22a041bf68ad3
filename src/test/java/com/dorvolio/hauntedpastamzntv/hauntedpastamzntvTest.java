/*
 * Tests the game activity and the static bfgBridge calls under Robolectric, mostly by the lines
 * the stubs write to the log. launch yields an activity taken through create, start and resume.
 * log gathers "tag: message" lines by tag, and assertInOrder checks that expected fragments appear
 * in order. Tests change Robolectric shadow state (the network, accounts, the package resolver,
 * the main looper) and compare either the log or the bridge's "1"/"0" answers. Static stub state,
 * such as PurchasingManager's entitlements, outlives a test and must be reset by the test that
 * sets it.
 */
package com.dorvolio.hauntedpastamzntv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class hauntedpastamzntvTest
{
	/** Android's launch; the licence check refuses in onCreate, and the test goes on behind it. */
	static ActivityController<hauntedpastamzntv> launch()
	{
		return Robolectric.buildActivity(hauntedpastamzntv.class).create().start().resume();
	}

	/** The log lines of the given tags, or of all tags, as "tag: message" lines. */
	static String log(String... tags)
	{
		StringBuilder text = new StringBuilder();
		// With no tags every line counts. Each line ends in '\n', so expected strings end with one
		// too.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (tags.length == 0 || Arrays.asList(tags).contains(item.tag))
				text.append(item.tag).append(": ").append(item.msg).append('\n');
		return text.toString();
	}

	static void assertInOrder(String text, String... parts)
	{
		// Each search starts at the previous match's index, so the parts must appear in the given
		// order; a missing part makes indexOf return -1 and fails the assertion.
		int at = 0;
		for (String part : parts)
		{
			at = text.indexOf(part, at);
			assertTrue("'" + part + "' missing or out of order in\n" + text, at >= 0);
		}
	}

	private static void callPrivate(String name, String... value) throws Exception
	{
		// This finds a private static bridge method that takes no parameter, or one String when a
		// value is given.
		Method method = bfgBridge.class.getDeclaredMethod(name, value.length == 0 ? new Class<?>[0] : new Class<?>[] { String.class });
		method.setAccessible(true);
		// The null receiver suits a static method, and the cast makes the strings the call's
		// arguments: none or one.
		method.invoke(null, (Object[])value);
	}

	@Test
	public void startIsRefusedByTheLicenceCheckAndRunsItsLifecycleBehindIt()
	{
		// Only create is run here, to see the state right after onCreate: the activity is already
		// finishing, and its view is the content's first child.
		ActivityController<hauntedpastamzntv> controller = Robolectric.buildActivity(hauntedpastamzntv.class).create();
		hauntedpastamzntv activity = controller.get();
		assertTrue(activity.isFinishing());
		assertSame(activity.view, ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0));
		controller.start().resume().pause().stop().destroy();
		// The lifecycle keeps running after the refusal: the games client is initialized after
		// resume and released before pause.
		assertInOrder(log(), "MobileAppTracker: install", "bfgManager: initializeWithActivity hauntedpastamzntv",
			"Kiwi: licence check refused", "MobileAppTracker: action open", "bfgReporting: start", "bfgManager: resume",
			"AmazonGamesClient: initialize", "AmazonGamesClient: release", "bfgManager: pause", "bfgReporting: stop",
			"bfgReporting: stop", "bfgManager: destroy");
	}

	@Test
	public void resourcesComeFromTheShell()
	{
		hauntedpastamzntv activity = launch().get();
		Application application = RuntimeEnvironment.getApplication();
		// The activity's assets are the very object the application holds, and its paths are the
		// application's.
		assertSame(application.getAssets(), activity.getAssets());
		assertEquals(application.getPackageResourcePath(), activity.getPackageResourcePath());
		assertEquals(application.getPackageCodePath(), activity.getPackageCodePath());
	}

	@Test
	public void eventsAreReportedWithTheirParametersAndEqualNamesCollapse()
	{
		launch();
		bfgBridge.reportEventNoParam("e0");
		bfgBridge.reportEvent1Param("e1", "a", "1");
		bfgBridge.reportEvent2Params("e2", "a", "1", "a", "2");
		bfgBridge.reportEvent3Params("e3", "a", "1", "b", "2", "c", "3");
		// e2 passes the name a twice, and only a=2 remains, so the later value wins.
		assertEquals("bfgReporting: start\nbfgReporting: event e0\nbfgReporting: event e1 {a=1}\n"
			+ "bfgReporting: event e2 {a=2}\nbfgReporting: event e3 {a=1, b=2, c=3}\n", log("bfgReporting"));
	}

	@Test
	public void hasOffersEventsGoToTheTrackerOnlyWhenThereIsOne()
	{
		hauntedpastamzntv activity = launch().get();
		bfgBridge.reportHasOffersEvent("42");
		// After start is called again with null as its third argument, event 43 leaves no log line
		// at all.
		bfgBridge.start(activity, activity.view, null);
		bfgBridge.reportHasOffersEvent("43");
		assertInOrder(log("MobileAppTracker"), "action 42");
		assertFalse(log().contains("43"));
	}

	@Test
	public void dashboardPagesStopAdsWaitWhileOnlineAndRestartAds()
	{
		hauntedpastamzntv activity = launch().get();
		bfgBridge.beginAds();
		bfgBridge.showSupport();
		bfgBridge.showPrivacy();
		String online = log("bfgManager", "KanjiGLSurfaceView");
		// A null active network makes the device offline.
		shadowOf((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShadowLog.clear();
		bfgBridge.showTerms();
		bfgBridge.endAds();
		// While online, each page runs stopAds, show, processEvents, then startAds 2.
		assertInOrder(online, "stopAds", "show support", "processEvents", "startAds 2", "stopAds", "show privacy", "processEvents", "startAds 2");
		// While offline, a page shows without processEvents and ads start again at once.
		assertEquals("bfgManager: stopAds\nbfgManager: show terms\nbfgManager: startAds 2\nbfgManager: stopAds\n", log("bfgManager", "KanjiGLSurfaceView"));
	}

	@Test
	public void moreGamesWaitsEvenOffline()
	{
		hauntedpastamzntv activity = launch().get();
		shadowOf((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		bfgBridge.showFreeGames();
		assertInOrder(log("bfgManager", "KanjiGLSurfaceView"), "show more games", "processEvents");
	}

	@Test
	public void adsStartAndStopOnceHoweverOftenTheyAreAsked()
	{
		launch();
		// Ads are ended and the log is cleared first, so the count starts from stopped ads and an
		// empty log.
		bfgBridge.endAds();
		ShadowLog.clear();
		bfgBridge.beginAds();
		bfgBridge.beginAds();
		bfgBridge.endAds();
		bfgBridge.endAds();
		assertEquals("bfgManager: startAds 2\nbfgManager: stopAds\n", log("bfgManager"));
	}

	@Test
	public void emailNeedsAnAccountAndAMailApp()
	{
		hauntedpastamzntv activity = launch().get();
		assertEquals("0", bfgBridge.isEmailAccountConfigured());
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.example"));
		// An account alone still gives "0"; a handler for ACTION_SEND with text/html is needed
		// too.
		assertEquals("0", bfgBridge.isEmailAccountConfigured());
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "Send";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/html"), mail);
		assertEquals("1", bfgBridge.isEmailAccountConfigured());
	}

	@Test
	public void newsletterCanBeShownUntilItWasSent()
	{
		launch();
		assertEquals("1", bfgBridge.canShowNewsletter());
		bfgBridge.showNewsletter();
		// Once the newsletter has been shown, it cannot be shown again.
		assertEquals("0", bfgBridge.canShowNewsletter());
	}

	@Test
	public void ratingOrDecliningCountsAsRated()
	{
		launch();
		assertEquals("0", bfgBridge.isGameRated());
		bfgBridge.rateGameImmediately();
		assertEquals("1", bfgBridge.isGameRated());
		// The rated flag is cleared and the declined flag set, showing that declining alone also
		// answers "1".
		bfgSettings.setBoolean("kbfgRatingRatedCurrentVersion", false);
		bfgSettings.setBoolean("kbfgRatingDeclinedToRate", true);
		assertEquals("1", bfgBridge.isGameRated());
		bfgBridge.userDidSignificantEvent();
		assertInOrder(log("bfgRating"), "significant event, can prompt true");
	}

	@Test
	public void purchaseAndRestoreAnswerWithUserEvents()
	{
		launch();
		PurchasingManager.setEntitled("com.example.other", true);
		try
		{
			bfgBridge.beginPurchase();
			bfgBridge.restorePurchases();
			// Without the game's SKU entitled, the purchase and the restore together log one
			// 200000 event.
			assertEquals("KanjiGLSurfaceView: onUserEvent 200000\n", log("KanjiGLSurfaceView"));
			PurchasingManager.setEntitled("com.dorvolio.hauntedpastamzntv.fullgameunlock", true);
			ShadowLog.clear();
			bfgBridge.beginPurchase();
			bfgBridge.restorePurchases();
			assertInOrder(log(), "onUserEvent 200001", "PurchaseSuccessful com.dorvolio.hauntedpastamzntv.fullgameunlock", "onUserEvent 200001");
		}
		finally
		{
			// The entitlements are static in PurchasingManager, so they are cleared even when an
			// assertion fails.
			PurchasingManager.setEntitled("com.example.other", false);
			PurchasingManager.setEntitled("com.dorvolio.hauntedpastamzntv.fullgameunlock", false);
		}
	}

	@Test
	public void fullVersionIsSetOnce()
	{
		assertFalse(bfgBridge.isFullVersion());
		bfgBridge.setFullVersion();
		assertTrue(bfgBridge.isFullVersion());
	}

	@Test
	public void achievementsUnlockAndShowWhileTheGameServiceIsReady()
	{
		ActivityController<hauntedpastamzntv> controller = launch();
		assertEquals(1, (int)bfgBridge.areAchievementsAvailable());
		assertEquals(1, (int)bfgBridge.isLoggedIntoScoresServer());
		bfgBridge.unlockAchievement("3");
		bfgBridge.showAchievements();
		controller.pause();
		// After pause this unlock leaves no line; only achievement_3, which the bridge names from
		// "3", is updated and shown in the overlay.
		bfgBridge.unlockAchievement("4");
		assertEquals("AchievementsClient: update achievement_3 to 100.0%\nAGResponseHandle: complete UpdateProgressResponse achievement_3\n"
			+ "AchievementsClient: overlay {achievement_3=100.0}\n", log("AchievementsClient", "AGResponseHandle"));
	}

	@Test
	public void leaderboardsAreUnavailable()
	{
		launch();
		assertEquals(0, (int)bfgBridge.areLeaderboardsAvailable());
	}

	@Test
	public void mainMenuNotificationIsAnsweredOnce()
	{
		launch();
		assertEquals("0", bfgBridge.needToGoToMainMenu());
		// The notification makes the next answer "1", and reading it resets the answer to "0".
		NSNotificationCenter.defaultCenter().postNotification("BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);
		assertEquals("1", bfgBridge.needToGoToMainMenu());
		assertEquals("0", bfgBridge.needToGoToMainMenu());
		// After a dashboard page opens, the notification is still observed.
		bfgBridge.showSupport();
		NSNotificationCenter.defaultCenter().postNotification("BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);
		assertEquals("1", bfgBridge.needToGoToMainMenu());
	}

	@Test
	public void gameReportingRunsOnTheUiThreadAndABadIndexIsZero() throws Exception
	{
		launch();
		final String[] names = { "onMainMenuShown", "onPurchaseMainMenuShown", "onRateMainMenuCanceled", "onGameCompleted",
			"onOptionsShown", "onPurchaseSuccessful", "onPurchasePayWallShown", "onIAPButtonTapped", "onLevelStart",
			"onLevelFinished", "onMiniGameStart", "onMiniGameSkipped", "onMiniGameFinished", "onAchievementEarned" };
		// The array carries an exception out of the thread, since a throw there would not fail the
		// test.
		final Exception[] failure = new Exception[1];
		// The calls come from a thread other than the main one, and their reporting is queued for
		// the main looper.
		Thread engine = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					for (int i = 0; i < names.length; i++)
						if (i < 6)
							callPrivate(names[i]);
						else
							callPrivate(names[i], "7");
					callPrivate("onIAPButtonTapped", "x");
				}
				catch (Exception e)
				{
					failure[0] = e;
				}
			}
		});
		engine.start();
		engine.join();
		assertNull(failure[0]);
		// Nothing is logged before the looper runs the queued work.
		assertEquals("", log("bfgGameReporting"));
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder expected = new StringBuilder();
		for (int i = 0; i < names.length; i++)
			expected.append("bfgGameReporting: ").append(names[i].substring(2)).append(i < 6 ? "\n" : " 7\n");
		// The names lose their "on" prefix, and the first six take no argument; "x" gives index 0.
		assertEquals(expected + "bfgGameReporting: IAPButtonTapped 0\n", log("bfgGameReporting"));
	}

	@Test
	public void resultsAndDialogsAskTheLicenceCheckFirst()
	{
		hauntedpastamzntv activity = launch().get();
		activity.onActivityResult(7, Activity.RESULT_OK, null);
		// The Kiwi stub returns null for dialogs, and the activity passes that null on.
		assertNull(activity.onCreateDialog(3));
		assertNull(activity.onCreateDialog(4, new Bundle()));
		assertInOrder(log("Kiwi"), "onActivityResult 7", "onCreateDialog 3", "onCreateDialog 4");
	}
}
