package org.ralnebex.babygames;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.time.Duration;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.robolectric.Robolectric;

/** Plays a game screen as a user does: touches on its view, time on the main looper's clock. */
final class Games {
	static <T extends SimpleBaseGameActivity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Touches the view where the camera shows the scene point (x, y). */
	static void touch(SimpleBaseGameActivity game, int action, float x, float y) {
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		Camera camera = game.getEngine().getCamera();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action,
				(x - camera.getXMin()) * view.getWidth() / camera.getWidth(),
				(y - camera.getYMin()) * view.getHeight() / camera.getHeight(), 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(SimpleBaseGameActivity game, float x, float y) {
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		touch(game, MotionEvent.ACTION_UP, x, y);
	}

	static void tap(SimpleBaseGameActivity game, Entity entity) {
		tap(game, entity.getX() + entity.getWidth() / 2, entity.getY() + entity.getHeight() / 2);
	}

	static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** How often the screen's sound pool played the sound asset. */
	static int plays(SimpleBaseGameActivity game, String asset) {
		String path = new File(game.getCacheDir(), asset).getPath();
		return shadowOf(game.getEngine().getSoundManager().getSoundPool()).getPathPlaybacks(path).size();
	}

	static long vibration(Context context) {
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}
}
