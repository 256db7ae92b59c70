/*
 * Checks ResourceIdHelper's name-based lookups against the app's resources: a known string name
 * returns its text, an unknown name returns null, and an empty drawable name yields -1 rather than
 * throwing.
 */
package com.tellatra.booklamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdHelperTest {

	@Test
	public void looksStringsUpByNameAndAnswersMissesWithNullOrMinusOne() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("BookLamp", ResourceIdHelper.getCustomVarInStringResource(context, "app_name"));
		assertNull(ResourceIdHelper.getCustomVarInStringResource(context, "no_such_name"));
		assertEquals(-1, ResourceIdHelper.getResourceId(context, "drawable", ""));
	}
}
