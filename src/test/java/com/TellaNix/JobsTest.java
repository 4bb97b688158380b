package com.TellaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test a job of ../shared/JOBS.md, each played through RealThrows as a player would. */
public class JobsTest extends GameHost {

	@Test
	public void startShowsTheMenuWithTheSavedChoices() throws Exception {
		start("diff", 1, "throwMode", 3, "throwPos", 2, "ControlMode", "slide", "ShowCheer", false);

		assertSame(RealThrows.mainView, shadowOf(game).getContentView());
		assertEquals(3, spinner(R.id.Spinner02).getSelectedItemPosition());
		assertEquals(2, spinner(R.id.Spinner03).getSelectedItemPosition());
		assertEquals(1, spinner(R.id.Spinner01).getSelectedItemPosition());
		assertEquals(RealThrows.ControlMode.slide, RealThrows.controlMode);
		assertFalse(RealThrows.showCheer);
		assertEquals("New Game", ((Button) game.findViewById(R.id.Button01)).getText());
		assertEquals("Get Full", ((Button) game.findViewById(R.id.Button05)).getText());
	}

	@Test
	public void newGameStartsLevelZeroWithTheChosenModes() throws Exception {
		start();
		newGame(2, 0, 1);

		assertSame(RealThrows.animateView, shadowOf(game).getContentView());
		assertEquals(RealThrows.GameMode.quota, RealThrows.gameMode);
		assertEquals(RealThrows.ThrowPosMode.free, RealThrows.throwPositionMode);
		assertEquals(RealThrows.ControlMode.realNoSpeed, RealThrows.controlMode);
		assertEquals(0, RealThrows.currLevel);
		assertEquals(0, RealThrows.blockerMode);
		assertEquals(1, RealThrows.difficultyMode);
		assertEquals(DrawView.states.ReadyToThrow, RealThrows.drawView.state);
		assertEquals(12, DrawView.level.throwsLeft);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void proVersionAsksForTheLicenceAndTurnsFreeWhenRefused() throws Exception {
		RealThrows.version = RealThrows.Version.pro;
		setStatic("firstCall", true);
		start();
		for (int wait = 0; wait < 200 && !RealThrows.finishedCheckLic; wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(RealThrows.finishedCheckLic);
		assertEquals(RealThrows.Version.free, RealThrows.version);
		assertEquals(View.VISIBLE, RealThrows.mainView.findViewById(R.id.ad2).getVisibility());
		assertEquals(6, AbstractLevel.currMaxLevel);
		assertEquals("(Full version) Challenging", spinner(R.id.Spinner01).getItemAtPosition(2));
		assertEquals("Free Version Limits", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
