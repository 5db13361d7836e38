/*
 * Round-trips the login values through PreferencesUtil, using the running application as context.
 * Each saved value is read back through its matching getter. removeUserinfoPreference must then
 * reset the user fields to empty strings and leave the GCM device key in place.
 */
package com.tibco.gse.sports.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

	/**
	 * The application instance Robolectric creates for the test; every save and read below goes
	 * through it.
	 */
	private final Context context = AppApplication.getInstance();

	/** What the login stores is what the screens read back; logout clears it to "". */
	@Test
	public void loginValuesMeetTheirGettersAndLogoutClearsThem() {
		PreferencesUtil.saveAccessToken(context, "tok");
		PreferencesUtil.saveEmailAddress(context, "a@b.example");
		PreferencesUtil.saveFirstName(context, "Ann");
		PreferencesUtil.saveLastName(context, "Lee");
		PreferencesUtil.saveTibbrUserId(context, "42");
		PreferencesUtil.saveGCMDeviceKey(context, "dev");
		// With these values saved, isUserLoged reports true.
		assertTrue(PreferencesUtil.isUserLoged(context));
		assertEquals("tok", PreferencesUtil.getAccessToken(context));
		assertEquals("a@b.example", PreferencesUtil.getEmailAddress(context));
		assertEquals("Ann", PreferencesUtil.getFirstName(context));
		assertEquals("Lee", PreferencesUtil.getLastName(context));
		assertEquals("42", PreferencesUtil.getTibbrUserId(context));

		PreferencesUtil.removeUserinfoPreference(context);
		assertFalse(PreferencesUtil.isUserLoged(context));
		// Cleared fields read back as empty strings, not null.
		assertEquals("", PreferencesUtil.getTibbrUserId(context));
		assertEquals("", PreferencesUtil.getFirstName(context));
		// the push registration outlives a logout
		assertEquals("dev", PreferencesUtil.getGCMDeviceKey(context));
	}
}
