/*
 * Tests the download through the static bfgBridge calls against a local HttpServer bound to the
 * host, port and path of download_url. The tests check the file's bytes, the status, the Range
 * headers the server received and the user events logged. setUp fills known data, launches the
 * game, sets Wi-Fi, deletes any earlier file and starts the server. The server handler honours a
 * Range unless told to ignore it, can answer with an error code, and can stall after half the data
 * until a latch opens. The transfer runs on its own thread, so each test polls with waitFor.
 */
package com.dorvolio.hauntedpastamzntv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class KanjiGoogleDownloadActivityTest
{
	/**
	 * The data is filled with i * 31 cut to a byte, so a shifted or truncated copy does not equal
	 * it.
	 */
	private final byte[] m_data = new byte[100000];
	/**
	 * The list is copy-on-write because the handler adds to it on server threads while the test
	 * reads it on its own thread.
	 */
	private final List<String> m_ranges = new CopyOnWriteArrayList<String>();
	private volatile int m_errorCode = 0;
	private volatile boolean m_ignoreRange = false;
	/**
	 * When this latch is set, the server sends the first half, flushes it and waits for countDown.
	 */
	private volatile CountDownLatch m_stallAtHalf = null;
	private HttpServer m_server;
	private hauntedpastamzntv m_activity;
	private File m_file;

	@Before
	public void setUp() throws Exception
	{
		for (int i = 0; i < m_data.length; i++)
			m_data[i] = (byte)(i * 31);
		m_activity = hauntedpastamzntvTest.launch().get();
		setWifi(true);
		Uri url = Uri.parse(m_activity.getString(R.string.download_url));
		m_file = new File(m_activity.getObbDir(), url.getLastPathSegment());
		// The file is deleted so each test starts with nothing on disk, unless the test writes
		// bytes itself.
		m_file.delete();
		m_server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		m_server.createContext(url.getPath(), exchange ->
		{
			String range = exchange.getRequestHeaders().getFirst("Range");
			// String.valueOf records a missing header as "null", as in "[null, bytes=50000-]".
			m_ranges.add(String.valueOf(range));
			// All non-digits are stripped, so "bytes=50000-" gives 50000; only an open-ended range
			// of this form parses.
			int from = range == null || m_ignoreRange ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// The status is the error code if set, else 200 from byte 0 or 206 from a later byte.
			// With m_ignoreRange and "bytes=3-" this gives from 0, a 200 and all 100000 bytes.
			exchange.sendResponseHeaders(m_errorCode != 0 ? m_errorCode : from == 0 ? 200 : 206, m_data.length - from);
			try (OutputStream out = exchange.getResponseBody())
			{
				if (m_stallAtHalf != null)
				{
					out.write(m_data, 0, m_data.length / 2);
					out.flush();
					m_stallAtHalf.await();
					from = m_data.length / 2;
				}
				out.write(m_data, from, m_data.length - from);
			}
			catch (InterruptedException e) { }
		});
		m_server.start();
	}

	@After
	public void tearDown()
	{
		m_server.stop(0);
		m_file.delete();
	}

	private void setWifi(boolean on)
	{
		// Either way the network is connected; only its type changes, between Wi-Fi and mobile.
		shadowOf((ConnectivityManager)m_activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
			null, on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// This polls up to 1000 times every 10 ms, about 10 s, then asserts once more so a timeout
		// fails the test.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void downloadArrivesWholeOverWifiAndReportsEachStatus() throws Exception
	{
		assertEquals("1", bfgBridge.isNetworkReachable());
		assertEquals("1", bfgBridge.beginDownload());
		waitFor(() -> bfgBridge.getDownloadStatus() == KanjiGoogleDownloadActivity.DOWNLOAD_COMPLETED);
		assertArrayEquals(m_data, Files.readAllBytes(m_file.toPath()));
		assertEquals(m_data.length, (int)bfgBridge.getDownloadSize());
		assertEquals(m_data.length, (int)bfgBridge.getDownloadTotalSize());
		assertTrue(bfgBridge.getCurrentDownloadSpeed() > 0);
		assertEquals(0, (int)bfgBridge.getDownloadTimeRemaining());
		// The test expects two 250000 events, as many as the status changes of a whole download:
		// DOWNLOADING and COMPLETED.
		assertEquals("KanjiGLSurfaceView: onUserEvent 250000\nKanjiGLSurfaceView: onUserEvent 250000\n", hauntedpastamzntvTest.log("KanjiGLSurfaceView"));
	}

	@Test
	public void noDownloadWithoutWifi()
	{
		setWifi(false);
		assertEquals("0", bfgBridge.isNetworkReachable());
		assertEquals("0", bfgBridge.beginDownload());
		assertEquals(KanjiGoogleDownloadActivity.DOWNLOAD_IDLE, (int)bfgBridge.getDownloadStatus());
		// An empty list means no request reached the server.
		assertTrue(m_ranges.isEmpty());
	}

	@Test
	public void stoppedDownloadGoesOnFromTheBytesOnDisk() throws Exception
	{
		m_stallAtHalf = new CountDownLatch(1);
		bfgBridge.beginDownload();
		waitFor(() -> bfgBridge.getDownloadSize() == m_data.length / 2);
		bfgBridge.stopDownload();
		assertEquals(KanjiGoogleDownloadActivity.DOWNLOAD_PAUSED, (int)bfgBridge.getDownloadStatus());
		// The latch opens before the second begin because beginDownload joins the first thread,
		// which stays blocked in its read until the server sends more.
		m_stallAtHalf.countDown();
		m_stallAtHalf = null;
		bfgBridge.beginDownload();
		waitFor(() -> bfgBridge.getDownloadStatus() == KanjiGoogleDownloadActivity.DOWNLOAD_COMPLETED);
		// The first request had no Range; the resumed one asked from the 50000 bytes on disk.
		assertEquals("[null, bytes=50000-]", m_ranges.toString());
		assertArrayEquals(m_data, Files.readAllBytes(m_file.toPath()));
	}

	@Test
	public void serverThatIgnoresTheRangeStartsTheFileOver() throws Exception
	{
		Files.write(m_file.toPath(), new byte[] { 1, 2, 3 });
		m_ignoreRange = true;
		bfgBridge.beginDownload();
		waitFor(() -> bfgBridge.getDownloadStatus() == KanjiGoogleDownloadActivity.DOWNLOAD_COMPLETED);
		// The client asked from its 3 stale bytes, got a 200, and rewrote the file from 0.
		assertEquals("[bytes=3-]", m_ranges.toString());
		assertArrayEquals(m_data, Files.readAllBytes(m_file.toPath()));
	}

	@Test
	public void serverErrorEndsInFailure() throws Exception
	{
		// A 500 makes download throw, which ends in FAILED.
		m_errorCode = 500;
		bfgBridge.beginDownload();
		waitFor(() -> bfgBridge.getDownloadStatus() == KanjiGoogleDownloadActivity.DOWNLOAD_FAILED);
	}
}
