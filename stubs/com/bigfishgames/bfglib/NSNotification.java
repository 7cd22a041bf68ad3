// Stand-in for the publisher SDK's notification (bfglib): a name and the object posted with it.
package com.bigfishgames.bfglib;

public class NSNotification
{
	private final String m_name;
	private final Object m_object;

	public NSNotification(String name, Object object)
	{
		m_name = name;
		m_object = object;
	}
}
