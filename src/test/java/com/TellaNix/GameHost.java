package com.TellaNix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The host the game runs on in the tests: RealThrows built by Robolectric in landscape, with an
 * accelerometer, played through its own buttons, touches and sensor events. The game's classes are
 * instrumented, so their clock is Robolectric's, which the tests move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", instrumentedPackages = "com.TellaNix")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHost {
	RealThrows game;
	ActivityController<RealThrows> life;
	SharedPreferences saved;
	ShadowSensorManager sensors;
	private Sensor accelerometer;
	/**
	 * Sensor timestamps start at 1 s and only rise, so each sample is later than the one before.
	 */
	private long sensorNanos = 1_000_000_000L;

	@Before
	public void freeVersion() {
		RealThrows.version = RealThrows.Version.free;
	}

	/** Builds the game with the given saved preferences. */
	RealThrows start(Object... savedPairs) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		saved = app.getSharedPreferences("RealThrows", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = saved.edit();
		for (int i = 0; i < savedPairs.length; i += 2) {
			// Arguments come as key, value pairs, and the value's type picks the put call. An odd
			// count fails on the missing value; a value that is no Integer, Boolean or String
			// fails the cast.
			if (savedPairs[i + 1] instanceof Integer) editor.putInt((String) savedPairs[i], (Integer) savedPairs[i + 1]);
			else if (savedPairs[i + 1] instanceof Boolean) editor.putBoolean((String) savedPairs[i], (Boolean) savedPairs[i + 1]);
			else editor.putString((String) savedPairs[i], (String) savedPairs[i + 1]);
		}
		// commit writes at once, so the values are there before the activity is built.
		editor.commit();
		// RealThrows' statics outlive each activity in the same JVM, so each start resets the ones
		// the tests rely on.
		setStatic("menushown", true);
		RealThrows.currLevel = 0;
		// A handler left by an earlier game is put into state 3, the state a completed throw
		// leaves it in.
		if (RealThrows.hand != null) RealThrows.hand.state = 3;
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// A fresh accelerometer is registered before the activity is built, so the game finds one.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		life = Robolectric.buildActivity(RealThrows.class).setup();
		game = life.get();
		return game;
	}

	static void setStatic(String name, Object value) throws Exception {
		Field field = RealThrows.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The game view's own DrawUtils. */
	static DrawUtils drawUtils() throws Exception {
		Field field = DrawView.class.getDeclaredField("drawUtil");
		field.setAccessible(true);
		return (DrawUtils) field.get(RealThrows.drawView);
	}

	/** Chooses the menu's spinners and clicks New Game; the test plays the frames itself. */
	void newGame(int throwMode, int throwPos, int difficulty) {
		spinner(R.id.Spinner02).setSelection(throwMode);
		spinner(R.id.Spinner03).setSelection(throwPos);
		spinner(R.id.Spinner01).setSelection(difficulty);
		game.findViewById(R.id.Button01).performClick();
		// New Game starts the timer thread; stopping it lets the test run every tick itself.
		stopClock();
	}

	Spinner spinner(int id) {
		return (Spinner) RealThrows.mainView.findViewById(id);
	}

	/** The game's update clock runs on a timer thread; the tests run its ticks themselves. */
	void stopClock() {
		RealThrows.drawView.surfaceDestroyed(RealThrows.drawView.getHolder());
	}

	/** Runs what waits on the main thread: dialogs' layout and button clicks. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass, then runs one tick of the game's update clock. */
	void pass(long millis) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		idle();
		// One tick, run on the test thread after the clock has moved.
		RealThrows.drawView.new UpdateClock().run();
	}

	/** Draws one frame as the surface would. */
	Bitmap frame() {
		// 800 by 480, the size of the configured landscape screen.
		Bitmap picture = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		RealThrows.drawView.onDraw(new Canvas(picture));
		return picture;
	}

	/** The bounds of the pixels of exactly this colour left of the throws column, or null. */
	static Rect where(Bitmap picture, int color) {
		Rect bounds = null;
		for (int y = 0; y < picture.getHeight(); y++)
			for (int x = 0; x < 740; x++)
				if (picture.getPixel(x, y) == color) {
					if (bounds == null) bounds = new Rect(x, y, x + 1, y + 1);
					else bounds.union(x, y);
				}
		return bounds;
	}

	/** A tap on the game screen, a second after the last. */
	void tap() {
		// Each tap first lets a second pass and runs a clock tick.
		pass(1000);
		touch(MotionEvent.ACTION_DOWN, 400, 240, 0);
	}

	void touch(int action, float x, float y, long downMillis) {
		long now = SystemClock.uptimeMillis();
		// downTime is now minus downMillis, so MOVE and UP events carry how long the finger has
		// been down.
		MotionEvent event = MotionEvent.obtain(now - downMillis, now, action, x, y, 0);
		RealThrows.drawView.dispatchTouchEvent(event);
	}

	/** A finger slide over the game screen by (dx, dy) pixels in the given time. */
	void fling(float dx, float dy, long millis) {
		// A negative dx or dy moves left or up from (600, 400).
		float x = 600, y = 400;
		touch(MotionEvent.ACTION_DOWN, x, y, 0);
		// Three MOVEs, then the UP at the full offset, each a quarter of millis later; integer
		// division drops any remainder.
		for (int step = 1; step <= 4; step++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(millis / 4));
			touch(step < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + dx * step / 4, y + dy * step / 4,
					millis * step / 4);
		}
	}

	/** One accelerometer sample, 10 ms after the last, with z along the screen's normal. */
	void sample(float z) {
		sample(z, 10);
	}

	void sample(float z, long millis) {
		// Sensor time and the system clock move on together.
		sensorNanos += millis * 1_000_000L;
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, z }).setTimestamp(sensorNanos).build());
	}

	/**
	 * A real throw in the no-speed mode: the phone held flat, swung until the screen points down,
	 * then held still along the throw, where gravity on z gives the angle.
	 */
	void throwPhone(float zAfter) {
		// Five flat readings of 9.8, the swing through 4 down to -8, then -6, a rising negative
		// value, which ends the swing.
		for (float z : new float[] { 9.8f, 9.8f, 9.8f, 9.8f, 9.8f, 4f, -8f, -6f })
			sample(z);
		// 50 steady samples at zAfter, from which the angle is taken.
		for (int i = 0; i < 50; i++)
			sample(zAfter);
	}

	@After
	public void stopGame() {
		// Stops the timer thread so it does not run on into the next test.
		if (RealThrows.drawView != null) stopClock();
	}
}
