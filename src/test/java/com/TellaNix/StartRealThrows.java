package com.TellaNix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the game: RealThrows in Robolectric, landscape, with an accelerometer. Writes the main
 * menu to target/screens/menu.png, clicks New Game and writes the first game frame to
 * target/screens/game.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRealThrows {

	@Test
	public void start() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		RealThrows game = Robolectric.buildActivity(RealThrows.class).setup().get();

		View menu = game.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888);
		menu.draw(new Canvas(picture));
		write(picture, "menu.png");

		game.findViewById(R.id.Button01).performClick();
		picture = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		RealThrows.drawView.onDraw(new Canvas(picture));
		write(picture, "game.png");
	}

	private static void write(Bitmap picture, String name) throws Exception {
		File folder = new File("target/screens");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
