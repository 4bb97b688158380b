/*
 * Checks the level model of a new game: its 2D projection maps the basket's two ends to the fixed
 * back and front screen points, and the difficulty mode sets the needed and cheer scores.
 */
package com.TellaNix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AbstractLevelTest extends GameHost {

	@Test
	public void get2dPutsTheBasketEndsOnTheBackAndFrontPoints() throws Exception {
		start();
		newGame(2, 0, 0);
		AbstractLevel level = DrawView.level;

		Point back = level.get2d(new Point(0, 1.6f));
		assertEquals(AbstractLevel.hCb.x, back.x, 1e-3f);
		assertEquals(AbstractLevel.hCb.y, back.y, 1e-3f);
		Point front = level.get2d(new Point(AbstractLevel.basketdistX, 1.6f));
		assertEquals(AbstractLevel.hCf.x, front.x, 1e-3f);
		assertEquals(AbstractLevel.hCf.y, front.y, 1e-3f);
	}

	@Test
	public void difficultySetsTheNeededAndCheerScoresBelowTwelve() throws Exception {
		start();
		newGame(2, 0, 0);
		assertEquals(3, DrawView.level.neededScore);
		assertEquals(8, DrawView.level.cheerneededScore);

		// With difficulty 2 at level 10, the needed score is 12 and the cheer score is 11.
		RealThrows.difficultyMode = 2;
		AbstractLevel hardest = new AbstractLevel(RealThrows.drawView, game.dm, 10);
		assertEquals(12, hardest.neededScore);
		assertEquals(11, hardest.cheerneededScore);
	}
}
