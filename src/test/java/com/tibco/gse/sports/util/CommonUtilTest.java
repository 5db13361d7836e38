/*
 * Tests CommonUtil's date, relative-time, percentage and e-mail helpers. The date test switches
 * the default locale to France and restores it in finally. It shows that formatDate and
 * getDateFromLong stay English while formatDateLocale follows the default locale. The
 * relative-time tests count back from the current clock, passing both milliseconds and seconds.
 * The fan zone variant parses ISO strings with an offset or Z, and returns text it cannot parse
 * unchanged.
 */
package com.tibco.gse.sports.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	/**
	 * One minute in milliseconds.
	 */
	private static final long MIN = 60 * 1000L;

	/** Game dates are shown in English whatever the device language. */
	@Test
	public void formatsGameTimes() {
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		try {
			Calendar c = Calendar.getInstance();
			// 19:07:00 local time on 5 March 2014; the milliseconds from getInstance are left as
			// they were.
			c.set(2014, Calendar.MARCH, 5, 19, 7, 0);
			long t = c.getTimeInMillis();
			assertEquals("March 05", CommonUtil.formatDate(t, "MMMM dd"));
			// hh is the 12-hour field, so 19 shows as 07 with PM.
			assertEquals("07:07 PM", CommonUtil.formatDate(t, "hh:mm a"));
			assertEquals("March 5, 2014 at 07:07 PM", CommonUtil.getDateFromLong(t));
			// formatDateLocale uses the default locale, here French.
			assertEquals("mars", CommonUtil.formatDateLocale(t, "MMMM"));
		} finally {
			Locale.setDefault(saved);
		}
	}

	/** Feeds send epoch seconds, other callers milliseconds. */
	@Test
	public void timeLineCountsBackFromNow() {
		long now = System.currentTimeMillis();
		assertEquals("Just now", CommonUtil.getFormattedTimeLine(now - 10 * 1000));
		// This value is in seconds, the others in milliseconds, and both must give the right age.
		assertEquals("5 mins ago", CommonUtil.getFormattedTimeLine((now - 5 * MIN) / 1000));
		// 61 minutes reads as "1 hour ago"; the spare minute is dropped.
		assertEquals("1 hour ago", CommonUtil.getFormattedTimeLine(now - 61 * MIN));
		assertEquals("3 days ago", CommonUtil.getFormattedTimeLine(now - 3 * 24 * 60 * MIN));
		long old = now - 10 * 24 * 60 * MIN;
		// Ten days back is shown as an absolute US date such as "Mar 05, 2014", not as a relative
		// age.
		assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date(old)),
				CommonUtil.getFormattedTimeLine(old));
	}

	@Test
	public void fanZoneTimeLineReadsIsoTimes() {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		// The time is written in GMT-8 and given ".123-08:00", so only applying that offset yields
		// two hours.
		iso.setTimeZone(TimeZone.getTimeZone("GMT-08:00"));
		String twoHoursAgo = iso.format(new Date(System.currentTimeMillis() - 120 * MIN));
		assertEquals("2 hours ago", CommonUtil.getFormattedTimeLineForFanZone(twoHoursAgo + ".123-08:00"));
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		String tenMinutesAgo = iso.format(new Date(System.currentTimeMillis() - 10 * MIN));
		assertEquals("10 mins ago", CommonUtil.getFormattedTimeLineForFanZone(tenMinutesAgo + "Z"));
		// Text that is not an ISO time comes back unchanged.
		assertEquals("yesterday", CommonUtil.getFormattedTimeLineForFanZone("yesterday"));
	}

	@Test
	public void percentagesRoundAndSurviveNoAttempts() {
		// 30 out of 70 is 42.857 percent, which the int version rounds to 43.
		assertEquals(43, CommonUtil.getPercentage(30, 70));
		assertEquals(42.857f, CommonUtil.getFloatPercentage(30, 70), 0.001f);
		// A zero total gives 0 rather than a division by zero.
		assertEquals(0, CommonUtil.getPercentage(0, 0));
		assertEquals(0f, CommonUtil.getFloatPercentage(3, 0), 0f);
	}

	@Test
	public void emailCheck() {
		// Dots and a plus in the local part, and a multi-level domain, are accepted.
		assertTrue(CommonUtil.isEmail("ann.lee+fan@mail.example.com"));
		assertFalse(CommonUtil.isEmail("ann.lee@"));
		assertFalse(CommonUtil.isEmail("ann lee@mail.example"));
		// null is rejected with false.
		assertFalse(CommonUtil.isEmail(null));
	}
}
