/*
 * Exercises the DrawUtils that belongs to the game view, reached through GameHost.drawUtils. The
 * tests cover the blocker bitmap size over repeated starts, the clock text and the end of a quota
 * level. The quota cases resume a saved level, stop the update clock, fill in the hit results by
 * hand and call prepareGoToNext. They then read back the message, whether the game goes on, and
 * which level was saved.
 */
package com.TellaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DrawUtilsTest extends GameHost {

	@Test
	public void startingAgainKeepsTheBlockerSize() throws Exception {
		// Stays -1 until the first run records the height that each later start must reproduce.
		int height = -1;
		for (int run = 0; run < 4; run++) {
			start();
			newGame(2, 1, 0);
			int now = drawUtils().scaledBlock(new Point(2, 0)).getHeight();
			if (run == 0) height = now;
			assertEquals("start " + run, height, now);
		}
	}

	@Test
	public void getTimeShowsMinutesAndSecondsWhileTimeIsLeft() throws Exception {
		start();
		newGame(2, 0, 0);
		DrawUtils utils = drawUtils();
		assertEquals("2:05", utils.getTime(125));
		assertEquals("10:00", utils.getTime(600));
		// Zero seconds gives an empty string, not "0:00".
		assertEquals("", utils.getTime(0));
	}

	/** Ends a quota level of the saved number with this many hits. */
	DrawUtils endQuota(int level, int hits) throws Exception {
		// Set before start so that the resumed level runs as a quota level.
		RealThrows.gameMode = RealThrows.GameMode.quota;
		start("Level", level);
		game.findViewById(R.id.Button02).performClick();
		stopClock();
		// Marks the first hits throws as scored; the remaining entries keep the values the new
		// level gave them.
		for (int i = 0; i < hits; i++)
			DrawView.level.throwsRes[i] = 1;
		DrawUtils utils = drawUtils();
		utils.prepareGoToNext();
		return utils;
	}

	@Test
	public void failedQuotaKeepsTheLevel() throws Exception {
		DrawUtils utils = endQuota(2, 1);
		assertEquals("All throws made!", utils.str);
		assertFalse(utils.proceedTonext);
		assertEquals(2, RealThrows.currLevel);
		assertEquals(2, saved.getInt("Level", -1));
	}

	@Test
	public void passedQuotaSavesTheNextLevel() throws Exception {
		DrawUtils utils = endQuota(5, 5);
		assertEquals("Level completed!", utils.str);
		assertFalse(utils.showCheer);
		assertEquals(6, RealThrows.currLevel);
		assertEquals(6, saved.getInt("Level", -1));
	}

	@Test
	public void lastFreeLevelAsksForARatingAndGoesToTheMenu() throws Exception {
		// Passing level 6 moves currLevel to 7, but the saved level stays 6. Two taps then lead to
		// the menu, and the rating dialog shows once 1.6 s have passed.
		DrawUtils utils = endQuota(6, 12);
		assertEquals("Super Quota! All free levels completed!", utils.str);
		assertEquals(7, RealThrows.currLevel);
		assertEquals(6, saved.getInt("Level", -1));

		tap();
		tap();
		assertSame(RealThrows.mainView, shadowOf(game).getContentView());
		pass(1600);
		assertEquals("WELL DONE!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
