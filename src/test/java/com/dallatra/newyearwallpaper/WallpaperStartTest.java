/*
 * Supplies the helpers the other engine tests import, plus one lifecycle test. start builds the
 * engine with a recording Screen as its surface and runs the first frame. frames advances the main
 * looper in 35 ms steps, and field reads engine internals by reflection. A test starts the engine
 * first, then steps frames and inspects lastFrame or fields. The lifecycle test checks that hiding
 * stops drawing and clears bombs, that showing rebuilds them, and that destroying leaves no frame
 * queued.
 */
package com.dallatra.newyearwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the wallpaper as the Android system does: the service, its engine, a phone-sized surface,
 * then shown, frames run, hidden and destroyed. Also the test of the animation's job.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStartTest {

	/** The device's surface: each frame gets a fresh recording canvas, the last one is kept. */
	static class Screen extends Surface {
		/**
		 * Only the latest frame's canvas is kept, so its description holds one frame's draws.
		 */
		Canvas frame;
		/**
		 * Counts lockCanvas calls, one per drawn frame.
		 */
		int frames;
		@Override
		public Canvas lockCanvas(Rect dirty) {
			frames++;
			return frame = new Canvas();
		}
		/**
		 * Posting does nothing, so no real display is needed.
		 */
		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}

	/** Creates the service and its engine, attaches a surface of this size, shows it and runs its first frame. */
	static WallpaperService.Engine start(int width, int height) {
		WallpaperService.Engine engine = Robolectric.setupService(NewYearWallpaper.class).onCreateEngine();
		// The holder's lockCanvas now reaches Screen.
		ReflectionHelpers.setField(engine.getSurfaceHolder(), "mSurface", new Screen());
		// stands in for the system attaching the engine to a window
		ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
		// Gives the engine its size before it is shown, so layout is computed from these values.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, width, height);
		setVisible(engine, true);
		// Runs the frame queued by showing, so start returns after exactly one drawn frame.
		shadowOf(Looper.getMainLooper()).idle();
		return engine;
	}

	static Screen screen(WallpaperService.Engine engine) {
		return ReflectionHelpers.getField(engine.getSurfaceHolder(), "mSurface");
	}

	static ShadowCanvas lastFrame(WallpaperService.Engine engine) {
		return Shadow.extract(screen(engine).frame);
	}

	/** Lets the main looper run for this many 35 ms frame steps. */
	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			// The engine re-posts its frame every 35 ms, so each step runs one frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(35));
		}
	}

	static <T> T field(WallpaperService.Engine engine, String name) {
		return ReflectionHelpers.getField(engine, name);
	}

	static void setVisible(WallpaperService.Engine engine, boolean visible) {
		// The reported flag is set first so the engine's own visibility state agrees with the
		// callback.
		ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	static boolean framePending(WallpaperService.Engine engine) {
		Handler handler = field(engine, "handler");
		// True while the engine's next frame is queued on its handler.
		return handler.hasCallbacks(field(engine, "frameRunnable"));
	}

	@Test
	public void animatesWhileShownAndStopsWhenHiddenOrDestroyed() {
		WallpaperService.Engine engine = start(1080, 1920);
		frames(10);
		// The frame from start plus ten steps.
		assertEquals(11, screen(engine).frames);
		assertTrue(framePending(engine));
		ShadowCanvas frame = lastFrame(engine);
		// the first two gradient layers are fading, the third is still at alpha 0
		assertEquals(2, frame.getRectPaintHistoryCount());
		String drawn = frame.getDescription();
		// One star draw per particle, 500 in all.
		assertEquals(500, drawn.split("drawable/star").length - 1);
		assertEquals(20, drawn.split("drawable/bomb_effect").length - 1);
		assertTrue(drawn.contains("drawable/clockbg"));
		// The timer background is drawn three times per frame.
		assertEquals(3, drawn.split("drawable/timerbg").length - 1);

		setVisible(engine, false);
		frames(5);
		// Hidden, the count stays at 11, so no frame ran during five steps.
		assertEquals(11, screen(engine).frames);
		assertFalse(framePending(engine));
		// Hiding clears the bombs, and showing again rebuilds them with two different sheet ids.
		assertTrue(((List<?>) field(engine, "bombs")).isEmpty());

		setVisible(engine, true);
		List<Integer> ids = field(engine, "bombIds");
		assertEquals(2, ids.size());
		assertNotEquals(ids.get(0), ids.get(1));
		List<Sprite> bombs = field(engine, "bombs");
		assertEquals(20, bombs.size());
		for (Sprite bomb : bombs) {
			assertFalse(bomb.isVisible());
			assertEquals(0, bomb.getY());
		}
		frames(2);
		// Three frames: the one queued on showing plus one per 35 ms step.
		assertEquals(14, screen(engine).frames);

		engine.onDestroy();
		// Destroying leaves no frame queued.
		assertFalse(framePending(engine));
	}
}
