/*
 * Drives one engine through real looper frames and checks its state between them. Private engine
 * fields are read and written by reflection. The tests cover the layout per surface size, the
 * three-layer background fade, star wrap-around, bomb sheet playback and replacement, and the
 * banner's two halves. Each test starts a fresh engine, so field changes made here do not carry
 * over.
 */
package com.dallatra.newyearwallpaper;

import static com.dallatra.newyearwallpaper.WallpaperStartTest.field;
import static com.dallatra.newyearwallpaper.WallpaperStartTest.frames;
import static com.dallatra.newyearwallpaper.WallpaperStartTest.lastFrame;
import static com.dallatra.newyearwallpaper.WallpaperStartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.service.wallpaper.WallpaperService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {

	@Test
	public void layoutFollowsTheSurface() {
		WallpaperService.Engine portrait = start(720, 1280);
		assertTrue(field(portrait, "isPortrait"));
		// Layout values scale from a 1920 reference: 720 * 61 / 1280 is 34.
		assertEquals(720 * 61 / 1280, (int) field(portrait, "bgLeft"));
		// 1280 * 1152 / 1920 gives 768.
		assertEquals(1280 * 1152 / 1920, (int) field(portrait, "bannerY"));
		// The 400 px banner is centred: 360 - 200 = 160.
		assertEquals(720 / 2 - 400 / 2, (int) field(portrait, "bannerX"));
		// The clock background is drawn at the scaled bgLeft of 34 and its own scaled top.
		assertTrue(lastFrame(portrait).getDescription().contains("clockbg at (34,336)"));

		WallpaperService.Engine landscape = start(1920, 1080);
		assertFalse(field(landscape, "isPortrait"));
		assertEquals(377, (int) field(landscape, "bgLeft"));
		assertEquals(1080 * 1200 / 1920, (int) field(landscape, "bannerY"));
		// On a 1920-wide surface the scale is 1, so the reference 1284 stays as is.
		assertEquals(1920 * 1284 / 1920, (int) field(landscape, "secondDigit1Left"));
		// a square surface is laid out as landscape
		assertFalse(field(start(1000, 1000), "isPortrait"));
	}

	/**
	 * Writes the three layer alphas so a test can jump straight to a fade's end.
	 */
	private static void setAlphas(WallpaperService.Engine engine, int alpha1, int alpha2, int alpha3) {
		ReflectionHelpers.setField(engine, "alpha1", alpha1);
		ReflectionHelpers.setField(engine, "alpha2", alpha2);
		ReflectionHelpers.setField(engine, "alpha3", alpha3);
	}

	private static void assertAlphas(WallpaperService.Engine engine, int alpha1, int alpha2, int alpha3) {
		assertEquals(alpha1, (int) field(engine, "alpha1"));
		assertEquals(alpha2, (int) field(engine, "alpha2"));
		assertEquals(alpha3, (int) field(engine, "alpha3"));
	}

	@Test
	public void backgroundCrossFadesOneStepAFrame() {
		WallpaperService.Engine engine = start(1080, 1920);
		frames(2);
		// The first frame from start and two more make three steps of one: 255 - 3 = 252 and 0 + 3
		// = 3.
		assertAlphas(engine, 252, 3, 0);
		// each fade hands over to the next once its incoming layer is full
		setAlphas(engine, 0, 255, 0);
		frames(1);
		assertTrue(field(engine, "fadingMid"));
		// Layer 2 full hands over to the 2-to-3 fade within the same frame, which already steps
		// once.
		assertAlphas(engine, 0, 254, 1);
		setAlphas(engine, 0, 0, 255);
		frames(1);
		assertTrue(field(engine, "fadingOut"));
		// Layer 3 full starts the 3-to-1 fade, again stepping at once.
		assertAlphas(engine, 1, 0, 254);
		setAlphas(engine, 255, 0, 0);
		frames(1);
		assertTrue(field(engine, "fadingIn"));
		// Layer 1 full only switches to fadingIn on this frame; the alphas first move on the next.
		assertAlphas(engine, 255, 0, 0);
		frames(1);
		assertAlphas(engine, 254, 1, 0);
	}

	@Test
	public void starsFallAndComeBackAboveAndLeft() {
		WallpaperService.Engine engine = start(1080, 1920);
		Snowflake[] stars = field(engine, "particles");
		// Any star works; index 490 is within the 500 stars the engine creates.
		Snowflake star = stars[490];
		float x = star.getX();
		float y = star.getY();
		frames(1);
		float step = star.getX() - x;
		// Each star's speed falls between 0.5 and 3.5 px a step, and move adds it to both axes.
		assertTrue(step >= 0.5f && step < 3.5f);
		assertEquals(step, star.getY() - y, 0.001f);

		stars[0].setX(1080);
		// Star 0 is pushed past the right edge and star 1 past the bottom.
		stars[1].setY(1920);
		frames(1);
		for (Snowflake left : new Snowflake[] {stars[0], stars[1]}) {
			// A wrapped star gets new x and y within one screen above and left, so it drifts back
			// in.
			assertTrue(left.getX() > -1080 && left.getX() <= 0);
			assertTrue(left.getY() > -1920 && left.getY() <= 0);
		}
	}

	@Test
	public void bombsPlayTheirSheetsAndAreReplacedWhenDone() {
		WallpaperService.Engine engine = start(1080, 1920);
		List<Integer> ids = field(engine, "bombIds");
		List<Sprite> bombs = field(engine, "bombs");
		int first = ids.get(0);
		int second = ids.get(1);
		Sprite bomb = bombs.get(0);
		for (Sprite sprite : bombs) {
			// the others wait off their sheets for longer than this test runs
			sprite.setX(-100 * sprite.getWidth());
		}
		bomb.setX(0);
		int w = bomb.getWidth();
		int h = bomb.getHeight();
		// Every sheet is five cells wide.
		assertEquals(bomb.getBitmap().getWidth() / 5, w);
		// The row count comes from the sheet's height, so the test fits any sheet.
		int rows = bomb.getBitmap().getHeight() / h;
		frames(4);
		// Four frames move the cell four widths right along row 0.
		assertEquals(4 * w, bomb.getX());
		assertEquals(0, bomb.getY());
		// The drawn source rect is the current cell, 4w to 5w by 0 to h.
		assertTrue(lastFrame(engine).getDescription().contains(
				"with height=" + h + " and width=" + w + " taken from Rect(" + 4 * w + ", 0 - " + 5 * w + ", " + h + ")"));
		frames(1);
		assertEquals(0, bomb.getX());
		// The fifth frame wraps to the first cell of the next row.
		assertEquals(h, bomb.getY());
		// 5 + (5 * rows - 6) = 5 * rows - 1 steps reach the last cell, at column 4 of row rows -
		// 1.
		frames(5 * rows - 6);
		assertEquals((rows - 1) * h, bomb.getY());
		assertFalse(bomb.isVisible());
		frames(1);
		// One step past the last cell marks the bomb visible, i.e. finished.
		assertTrue(bomb.isVisible());

		for (Sprite sprite : bombs) {
			if (sprite.getFrame() == first) {
				sprite.setVisible(true);
			}
		}
		// Once all ten bombs of the first id are finished, one frame swaps that id for a new one
		// unlike either current id; the second is kept.
		frames(1);
		int replacement = ids.get(0);
		assertNotEquals(first, replacement);
		assertNotEquals(second, replacement);
		assertEquals(second, (int) ids.get(1));
		int count = 0;
		for (Sprite sprite : bombs) {
			if (sprite.getFrame() == replacement) {
				count++;
				assertFalse(sprite.isVisible());
				assertEquals(0, sprite.getY());
				assertEquals(sprite.getBitmap().getWidth() / 5, sprite.getWidth());
			}
		}
		// Each id drives ten of the twenty bombs, all reset to row 0 with the new sheet's cell
		// width.
		assertEquals(10, count);
	}

	@Test
	public void bannerAlternatesBetweenItsHalves() {
		WallpaperService.Engine engine = start(1080, 1920);
		Region banner = field(engine, "scrollBanner");
		// The first frame has already flipped the window from 0 to 40.
		assertEquals(40, banner.getY());
		// Centred at 540 - 200 = 340 and scaled to 1920 * 1152 / 1920 = 1152, the lower half is
		// drawn at the banner's 400 by 40 size.
		assertTrue(lastFrame(engine).getDescription().contains("text_2017 at (340,1152) with height=40 and width=400 taken from Rect(0, 40 - 400, 80)"));
		frames(1);
		assertEquals(0, banner.getY());
		frames(1);
		assertEquals(40, banner.getY());
	}
}
