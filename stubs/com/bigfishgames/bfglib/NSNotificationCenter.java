// Stand-in for the publisher SDK's notification center (bfglib): observers register a public
// method by name for a notification name, and each post calls the matching ones by reflection.
package com.bigfishgames.bfglib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NSNotificationCenter
{
	private static final NSNotificationCenter m_defaultCenter = new NSNotificationCenter();
	private final List<Object[]> m_entries = new ArrayList<Object[]>();

	public static NSNotificationCenter defaultCenter()
	{
		return m_defaultCenter;
	}

	/** A null sender matches notifications posted with any object. */
	public synchronized void addObserver(Object observer, String selector, String name, Object sender)
	{
		m_entries.add(new Object[] { observer, selector, name, sender });
	}

	public synchronized void removeObserver(Object observer)
	{
		for (int i = m_entries.size() - 1; i >= 0; i--)
			if (m_entries.get(i)[0] == observer)
				m_entries.remove(i);
	}

	/** Removes only the observer's entries for this notification name and sender. */
	public synchronized void removeObserver(Object observer, String name, Object sender)
	{
		for (int i = m_entries.size() - 1; i >= 0; i--)
			if (m_entries.get(i)[0] == observer && name.equals(m_entries.get(i)[2]) && m_entries.get(i)[3] == sender)
				m_entries.remove(i);
	}

	public void postNotification(String name, Object object)
	{
		Log.v("NSNotificationCenter", "post " + name);
		List<Object[]> entries;
		synchronized (this)
		{
			entries = new ArrayList<Object[]>(m_entries);
		}
		NSNotification notification = new NSNotification(name, object);
		for (Object[] entry : entries)
		{
			if (!name.equals(entry[2]) || (entry[3] != null && entry[3] != object))
				continue;
			try
			{
				entry[0].getClass().getMethod((String)entry[1], NSNotification.class).invoke(entry[0], notification);
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException("observer cannot take " + name, e);
			}
		}
	}
}
