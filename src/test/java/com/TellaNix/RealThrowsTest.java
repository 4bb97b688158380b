/*
 * Checks the high score table and menu rules in RealThrows: saveScore against the starting table,
 * the free version's limits on New Game, and the help shown before a speed-based control mode.
 */
package com.TellaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RealThrowsTest extends GameHost {

	@Test
	public void newHighScoreAsksForANameAndIsStoredInOrder() throws Exception {
		start();
		game.saveScore(600);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Reached Highscores!", shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText("Zed");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// 600 is expected in slot 2 under the typed name, with the entries from 580 down each one
		// row lower.
		int[] table = { 788, 650, 600, 580, 536, 508, 501 };
		for (int i = 0; i < table.length; i++)
			assertEquals(table[i], saved.getInt("HighInt" + i, -1));
		assertEquals("Zed", saved.getString("HighStr2", null));
	}

	@Test
	public void tiedHighScoreTakesTheFreeSlotBelowAndKeepsTheOldEntry() throws Exception {
		start();
		// A score equal to an entry does not replace it. The old 580 keeps slot 2 and the new
		// score goes one row lower as 579, while 536 moves down to slot 4.
		game.saveScore(580);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Zed");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(580, saved.getInt("HighInt2", -1));
		assertEquals("-----------", saved.getString("HighStr2", null));
		assertEquals(579, saved.getInt("HighInt3", -1));
		assertEquals("Zed", saved.getString("HighStr3", null));
		assertEquals(536, saved.getInt("HighInt4", -1));
	}

	@Test
	public void scoreBelowTheTableAsksNothing() throws Exception {
		start();
		// 499 is below every entry, so no name dialog opens.
		game.saveScore(499);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void freeVersionOffersTheFullOneForChallengingAndResetsTheSpinners() throws Exception {
		start();
		// Difficulty 2 in the free version shows the limits dialog instead of starting the game,
		// and all three spinners go back to their first entry.
		newGame(3, 2, 2);

		assertEquals("Free Version Limits", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertSame(RealThrows.mainView, shadowOf(game).getContentView());
		assertEquals(0, spinner(R.id.Spinner02).getSelectedItemPosition());
		assertEquals(0, spinner(R.id.Spinner03).getSelectedItemPosition());
		assertEquals(0, spinner(R.id.Spinner01).getSelectedItemPosition());
	}

	@Test
	public void speedModesShowTheHelpBeforeTheGame() throws Exception {
		// With a speed-based control mode saved, New Game opens the game view and shows the help
		// dialog over it.
		start("ControlMode", "realWithSlowSpeed");
		newGame(2, 0, 0);

		assertEquals("Help - How to throw and more...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertSame(RealThrows.animateView, shadowOf(game).getContentView());
		assertEquals(RealThrows.ControlMode.realWithSlowSpeed, RealThrows.controlMode);
	}
}
