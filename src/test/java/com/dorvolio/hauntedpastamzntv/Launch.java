/*
 * Drives only onCreate of the game activity, with no start or resume and no assertion, so it
 * passes unless onCreate throws.
 */
package com.dorvolio.hauntedpastamzntv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: `mvn -q test -Dtest=Launch` launches the game under Robolectric and prints its log. */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void launch()
	{
		Robolectric.buildActivity(hauntedpastamzntv.class).create();
	}
}
