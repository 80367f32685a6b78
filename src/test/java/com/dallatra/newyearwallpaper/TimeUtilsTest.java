/*
 * Checks the two time displays. The first test starts the engine and reads back its clock: it maps
 * each digit's source rect in the numbers strip to the digit shown and checks the labels drawn.
 * The second calls TimeUtils directly with a target date a known span ahead and checks each
 * countdown digit, including spans of over 99 days and passed dates.
 */
package com.dallatra.newyearwallpaper;

import static com.dallatra.newyearwallpaper.WallpaperStartTest.field;
import static com.dallatra.newyearwallpaper.WallpaperStartTest.lastFrame;
import static com.dallatra.newyearwallpaper.WallpaperStartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

	private static String clock() {
		return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
	}

	@Test
	public void clockShowsTheTimeOfDayAndTheWeekday() {
		// The clock is read before and after start, so a second ticking over during start still
		// matches one of the two.
		String before = clock();
		WallpaperService.Engine engine = start(1080, 1920);
		String after = clock();
		StringBuilder shown = new StringBuilder();
		for (String digit : new String[] {"hourDigit1Src", "hourDigit2Src", "minuteDigit1Src",
				"minuteDigit2Src", "secondDigit1Src", "secondDigit2Src"}) {
			// the numbers strip is 400 px wide, ten cells of 40
			shown.append(((Rect) field(engine, digit)).left / 40);
		}
		// Six digits joined give "HHmmss", the same form clock returns.
		assertTrue(shown + " at " + before, shown.toString().equals(before) || shown.toString().equals(after));

		ShadowCanvas frame = lastFrame(engine);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < frame.getTextHistoryCount(); i++) {
			texts.add(frame.getDrawnTextEvent(i).text);
		}
		String day = new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
		// Only the weekday and the three unit labels are drawn as text, in this order.
		assertEquals(List.of(day, "Hours", "Minutes", "Seconds"), texts);
		// In clock mode no days image is drawn.
		assertFalse(frame.getDescription().contains("days_to_go"));
	}

	@Test
	public void countdownSplitsTheTimeLeftIntoDigits() {
		Calendar target = Calendar.getInstance();
		// 12 days, 5 hours, 34 minutes and 56 seconds ahead
		target.add(Calendar.SECOND, ((12 * 24 + 5) * 60 + 34) * 60 + 56);
		SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy HH:mm:ss", Locale.US);
		// Formatting drops the milliseconds, so the target lands up to a second earlier than the
		// span added.
		String date = format.format(target.getTime());
		assertEquals(1, TimeUtils.daysUntilDigit(date, 1));
		assertEquals(2, TimeUtils.daysUntilDigit(date, 2));
		assertEquals(0, TimeUtils.remainingHourDigit(date, 1));
		assertEquals(5, TimeUtils.remainingHourDigit(date, 2));
		assertEquals(3, TimeUtils.remainingMinuteDigit(date, 1));
		assertEquals(4, TimeUtils.remainingMinuteDigit(date, 2));
		assertEquals(5, TimeUtils.remainingSecondDigit(date, 1));
		int seconds = TimeUtils.remainingSecondDigit(date, 2);
		// The last digit may read 55 or 56 seconds, depending on the dropped milliseconds and time
		// spent since the target was built; the range allows one either way.
		assertTrue(seconds >= 4 && seconds <= 6);

		// more than 99 days left still gives single digits; a passed date gives zeros
		target.add(Calendar.DAY_OF_MONTH, 111);
		date = format.format(target.getTime());
		// 12 + 111 = 123 days: the hundreds are lost, leaving 2 and 3.
		assertEquals(2, TimeUtils.daysUntilDigit(date, 1));
		assertEquals(3, TimeUtils.daysUntilDigit(date, 2));
		// This date has passed, so secondsUntil clamps to 0 and every digit is 0.
		assertEquals(0, TimeUtils.remainingSecondDigit("1/1/2022 00:00:00", 1));
		assertEquals(0, TimeUtils.daysUntilDigit("1/1/2022 00:00:00", 2));
	}
}
