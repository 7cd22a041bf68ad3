/*
 * Downloads one file, named by the download_url resource, into the app's OBB folder on a
 * background thread, going on from the bytes already on disk, while callers poll its status, byte
 * counts, speed and time left. beginDownload waits for any earlier thread, sets a baseline and
 * DOWNLOADING, then starts download. pauseDownload only changes the shared volatile status, which
 * the transfer loop tests after each read. Each status change runs the optional callback on the
 * thread that made it: the caller's for DOWNLOADING and PAUSED, the download thread's for
 * COMPLETED and FAILED.
 */
package com.dorvolio.hauntedpastamzntv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.bigfishgames.kanji.KanjiGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KanjiGoogleDownloadActivity extends Activity
{
	public static final int DOWNLOAD_IDLE = 0;
	public static final int DOWNLOAD_DOWNLOADING = 1;
	public static final int DOWNLOAD_PAUSED = 2;
	public static final int DOWNLOAD_COMPLETED = 3;
	public static final int DOWNLOAD_FAILED = 4;

	protected KanjiGLSurfaceView view = null;

	private Runnable m_downloadStatusChangeCallback = null;
	/**
	 * These fields are volatile because the download thread and the callers both write and read
	 * them, and each side must see the other's last write.
	 */
	private volatile int m_downloadStatus = DOWNLOAD_IDLE;
	private volatile long m_downloadCurrentBytes = 0;
	private volatile long m_downloadTotalBytes = 0;
	/**
	 * This field and m_downloadBeginTime are the baseline for the speed; the bytes are set again
	 * once the server's answer fixes the real offset.
	 */
	private volatile long m_downloadBeginBytes = 0;
	private volatile long m_downloadBeginTime = 0;
	private Thread m_downloadThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		view = new KanjiGLSurfaceView(this);
		setContentView(view);
	}

	public void setDownloadStatusChangeCallback(Runnable callback)
	{
		m_downloadStatusChangeCallback = callback;
	}

	private void setDownloadStatus(int status)
	{
		Log.v("Kanji", "download status " + status);
		// The status is stored before the callback runs, so the callback reads the new value.
		m_downloadStatus = status;
		if (m_downloadStatusChangeCallback != null)
			m_downloadStatusChangeCallback.run();
	}

	/** Fetches the download_url file into the OBB folder, going on from the bytes already there. */
	public void beginDownload()
	{
		// A begin while a transfer runs is ignored; from any other status a new transfer starts.
		if (m_downloadStatus == DOWNLOAD_DOWNLOADING)
			return;
		try
		{
			// A paused download leaves its thread at its next read: let it end before the file is read
			if (m_downloadThread != null)
				m_downloadThread.join();
		}
		catch (InterruptedException e) { }
		final String url = getString(R.string.download_url);
		// The file takes the URL's last path segment, so a path ending in /a/b.obb gives b.obb in
		// the OBB folder.
		final File file = new File(getObbDir(), Uri.parse(url).getLastPathSegment());
		m_downloadBeginBytes = m_downloadCurrentBytes = file.length();
		m_downloadBeginTime = System.nanoTime();
		// This must come before start: the loop quits at its first read unless the status is
		// DOWNLOADING, and then no end status would be set.
		setDownloadStatus(DOWNLOAD_DOWNLOADING);
		m_downloadThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				download(url, file);
			}
		});
		m_downloadThread.start();
	}

	private void download(String url, File file)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			long offset = file.length();
			if (offset > 0)
				connection.setRequestProperty("Range", "bytes=" + offset + "-");
			int code = connection.getResponseCode();
			// A 200 means the server sent the whole file despite the Range, so writing starts over
			// at 0; a 206 keeps the offset; any other code fails.
			if (code == HttpURLConnection.HTTP_OK)
				offset = 0;
			else if (code != HttpURLConnection.HTTP_PARTIAL)
				throw new IOException("server answered " + code);
			// For example, 50000 bytes on disk and a 206 of 50000 bytes give a total of 100000.
			m_downloadTotalBytes = offset + connection.getContentLengthLong();
			m_downloadBeginBytes = m_downloadCurrentBytes = offset;
			InputStream in = connection.getInputStream();
			// The stream appends only when resuming; with offset 0 it truncates whatever was on
			// disk.
			OutputStream out = new FileOutputStream(file, offset > 0);
			try
			{
				byte[] buffer = new byte[16384];
				int count;
				// A pause ends the transfer at the next read, and what that read brought is left out
				while ((count = in.read(buffer)) > 0 && m_downloadStatus == DOWNLOAD_DOWNLOADING)
				{
					out.write(buffer, 0, count);
					m_downloadCurrentBytes += count;
				}
			}
			finally
			{
				out.close();
				in.close();
			}
			// A paused transfer keeps PAUSED and its partial file for the next begin.
			if (m_downloadStatus == DOWNLOAD_DOWNLOADING)
				setDownloadStatus(DOWNLOAD_COMPLETED);
		}
		catch (IOException e)
		{
			Log.v("Kanji", "download failed: " + e);
			if (m_downloadStatus == DOWNLOAD_DOWNLOADING)
				setDownloadStatus(DOWNLOAD_FAILED);
		}
	}

	public void pauseDownload()
	{
		if (m_downloadStatus != DOWNLOAD_DOWNLOADING)
			return;
		// The thread is not stopped here; it ends after its next read, and beginDownload joins it.
		setDownloadStatus(DOWNLOAD_PAUSED);
	}

	public int getDownloadStatus()
	{
		return m_downloadStatus;
	}

	public int getDownloadCurrentBytes()
	{
		return (int)m_downloadCurrentBytes;
	}

	public int getDownloadTotalBytes()
	{
		return (int)m_downloadTotalBytes;
	}

	/** Bytes per second since the last begin. */
	public int getCurrentDownloadSpeed()
	{
		// For example, 50000 bytes over 500000000 ns gives 50000 * 1000000000 / 500000000 = 100000
		// bytes per second.
		long nanos = System.nanoTime() - m_downloadBeginTime;
		// With no begin yet, or no time elapsed, the result is 0, which also avoids dividing by
		// zero.
		if (m_downloadBeginTime == 0 || nanos <= 0)
			return 0;
		return (int)((m_downloadCurrentBytes - m_downloadBeginBytes) * 1000000000L / nanos);
	}

	/** Seconds left at the current speed; 0 while the speed is not known. */
	public int getDownloadTimeRemaining()
	{
		int speed = getCurrentDownloadSpeed();
		if (speed <= 0)
			return 0;
		// This is integer division: 60000 bytes left at 100000 bytes per second gives 0, and a
		// finished download also gives 0.
		return (int)((m_downloadTotalBytes - m_downloadCurrentBytes) / speed);
	}
}
