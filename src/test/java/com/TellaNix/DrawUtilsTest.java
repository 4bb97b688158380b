package com.TellaNix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DrawUtilsTest extends GameHost {

	@Test
	public void startingAgainKeepsTheBlockerSize() throws Exception {
		int height = -1;
		for (int run = 0; run < 4; run++) {
			start();
			newGame(2, 1, 0);
			int now = drawUtils().scaledBlock(new Point(2, 0)).getHeight();
			if (run == 0) height = now;
			assertEquals("start " + run, height, now);
		}
	}
}
