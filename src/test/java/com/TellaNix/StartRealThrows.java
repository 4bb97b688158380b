package com.TellaNix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Starts the game: RealThrows in Robolectric, landscape, with an accelerometer. Writes the main
 * menu to target/screens/menu.png, clicks New Game and writes the first game frame to
 * target/screens/game.png.
 */
public class StartRealThrows extends GameHost {

	@Test
	public void play() throws Exception {
		start();
		View menu = game.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so start() must already have laid out the
		// window.
		Bitmap picture = Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888);
		menu.draw(new Canvas(picture));
		write(picture, "menu.png");

		game.findViewById(R.id.Button01).performClick();
		write(frame(), "game.png");
	}

	private static void write(Bitmap picture, String name) throws Exception {
		File folder = new File("target/screens");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			// PNG is lossless, so the quality value 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
