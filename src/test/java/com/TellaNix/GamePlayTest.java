/*
 * Plays the whole app through RealThrows as a player would, using GameHost's helpers to press
 * buttons, pick spinner entries, tap, fling, send accelerometer samples and step the game clock.
 * Each test starts from saved preferences. It then checks what the activity shows (menu or game
 * view, dialogs, started intents), the static state in RealThrows, DrawView and the engine, and
 * what ends up saved. Movement is checked by drawing frames into a bitmap and comparing the bounds
 * of pixels in the ball or blocker colour.
 */
package com.TellaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Button;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Each thing the game offers, played through RealThrows as a player would. */
public class GamePlayTest extends GameHost {

	@Test
	public void startShowsTheMenuWithTheSavedChoices() throws Exception {
		// Arguments come in key, value pairs; the spinners and control options must come back from
		// these saved values.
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
		// Throw mode 2, position 0 and difficulty 1 open the game in quota mode with free
		// position, realNoSpeed control and blocker mode 0. The game waits for the first of 12
		// throws, with no dialog shown.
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
		// With firstCall set, start begins the licence check that the loop below waits for.
		setStatic("firstCall", true);
		start();
		// The check finishes asynchronously, so the loop polls up to 200 times at 10 ms each and
		// runs the main looper every round so that posted results arrive.
		for (int wait = 0; wait < 200 && !RealThrows.finishedCheckLic; wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(RealThrows.finishedCheckLic);
		// A refused licence turns the game into the free version: ads are visible, the max level
		// is 6 and Challenging is marked as full version only.
		assertEquals(RealThrows.Version.free, RealThrows.version);
		assertEquals(View.VISIBLE, RealThrows.mainView.findViewById(R.id.ad2).getVisibility());
		assertEquals(6, AbstractLevel.currMaxLevel);
		assertEquals("(Full version) Challenging", spinner(R.id.Spinner01).getItemAtPosition(2));
		assertEquals("Free Version Limits", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/**
	 * Exact colours that GameHost.where searches for in drawn frames; they have to equal the
	 * colours the ball and blocker are painted in.
	 */
	static final int BALL = Color.rgb(240, 130, 20);
	static final int BLOCKER = Color.rgb(70, 130, 230);

	@Test
	public void realThrowTakesTheAngleFromTheMotionAndMarksTheThrow() throws Exception {
		start();
		newGame(2, 0, 0);
		// Pausing must unregister the handler from the sensors.
		life.pause();
		assertFalse(sensors.hasListener(RealThrows.hand));
		life.resume();
		tap();
		assertEquals(DrawView.states.Throwing, RealThrows.drawView.state);
		// A z of -6.94 after the swing gives an angle of acos(6.94/9.81) + 0.12, about 0.90 rad.
		// The speed is the engine's optimum, because this mode measures none.
		throwPhone(-6.94f);

		assertEquals(DrawView.states.ReadyToAnimate, RealThrows.drawView.state);
		assertEquals(Math.acos(6.94 / 9.81) + 0.12, RealThrows.eng.origAngle, 1e-4);
		assertEquals(RealThrows.eng.optSpeed, RealThrows.eng.origSpeed, 0);
		tap();
		assertEquals(DrawView.states.Animating, RealThrows.drawView.state);
		// The ball's pixel bounds must differ after 300 ms of animation.
		Rect before = where(frame(), BALL);
		pass(300);
		assertNotEquals(before, where(frame(), BALL));
		// This tap ends the animation and records the throw as 1 or 0 from the engine's scored
		// flag.
		tap();
		assertEquals(DrawView.states.ReadyToThrow, RealThrows.drawView.state);
		assertEquals(11, DrawView.level.throwsLeft);
		assertEquals(RealThrows.eng.scored ? 1 : 0, DrawView.level.throwsRes[0]);
	}

	@Test
	public void fingerSlideThrowsAlongTheSlide() throws Exception {
		start();
		newGame(3, 0, 0);
		// A slide of 66 px up and to the left in 100 ms is thrown at 45 degrees with a speed near
		// 8.
		fling(-66, -66, 100);

		assertEquals(DrawView.states.Animating, RealThrows.drawView.state);
		assertEquals(Math.PI / 4, RealThrows.eng.origAngle, 1e-4);
		assertEquals(8.0, RealThrows.eng.origSpeed, 0.05);
		Rect flying = where(frame(), BALL);
		// Recreating the surface runs the real timer thread for a second of wall time; stopClock
		// halts it again before the frame is drawn.
		RealThrows.drawView.surfaceCreated(RealThrows.drawView.getHolder());
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		Thread.sleep(1000);
		stopClock();
		assertNotEquals(flying, where(frame(), BALL));
		tap();
		assertEquals(11, DrawView.level.throwsLeft);
		assertEquals(RealThrows.eng.scored ? 1 : 0, DrawView.level.throwsRes[0]);
	}

	@Test
	public void blockerMovesAndRandomPositionChangesAfterEachThrow() throws Exception {
		start();
		newGame(3, 3, 0);
		assertEquals(1, RealThrows.blockerMode);
		assertEquals(RealThrows.ThrowPosMode.random, RealThrows.throwPositionMode);
		frame();
		// Between two frames 400 ms apart, the blocker's bounds must change.
		pass(400);
		Rect before = where(frame(), BLOCKER);
		pass(400);
		assertNotEquals(before, where(frame(), BLOCKER));

		float startDist = DrawView.startDistX;
		fling(-66, -66, 100);
		tap();
		// After a throw in random position mode, the start distance must change and stay between
		// basket width plus four ball radii and maxbasketdistX.
		assertNotEquals(startDist, DrawView.startDistX, 0);
		assertTrue(DrawView.startDistX > DrawView.level.basketWidthm + PhysicsEngine.radiusBall * 4);
		assertTrue(DrawView.startDistX <= AbstractLevel.maxbasketdistX);
	}

	@Test
	public void passedQuotaEndsTheLevelAndATapStartsTheNext() throws Exception {
		start();
		newGame(2, 0, 0);
		float z = -6.94f;
		// Plays all 12 quota throws, each followed by two taps. The first uses z = -6.94, and each
		// later z is -9.81·cos(optAngle − 0.12). That value inverts the angle formula, so the
		// measured angle acos(-z/9.81) + 0.12 equals the engine's current optAngle.
		for (int throwNo = 0; throwNo < 12; throwNo++) {
			throwPhone(z);
			tap();
			tap();
			z = (float) (-9.81 * Math.cos(RealThrows.eng.optAngle - 0.12));
		}
		assertEquals(DrawView.states.GoToNextLevel, RealThrows.drawView.state);
		assertEquals(1, RealThrows.currLevel);
		assertEquals(1, saved.getInt("Level", -1));
		DrawUtils end = drawUtils();
		assertEquals("Super Quota! Level completed!", end.str);
		Bitmap cheer = end.cheerleadPic;
		// Takes the colour of the cheerleader bitmap's centre pixel and requires that colour
		// somewhere in the drawn frame.
		assertNotNull(where(frame(), cheer.getPixel(cheer.getWidth() / 2, cheer.getHeight() / 2)));
		tap();
		tap();
		assertEquals(DrawView.states.ReadyToThrow, RealThrows.drawView.state);
		// The background width is expected to be 480·3/2 = 720 px.
		assertEquals(480 * 3 / 2, DrawView.level.background.getWidth());
	}

	@Test
	public void resumeStartsTheSavedLevel() throws Exception {
		// Cleared so that both modes can only come from the saved throwMode and throwPos.
		RealThrows.gameMode = null;
		RealThrows.throwPositionMode = null;
		start("Level", 2, "throwMode", 1, "throwPos", 2);
		// Resume loads saved level 2. Saved throwMode 1 becomes timed with slide control, and
		// throwPos 2 becomes random.
		game.findViewById(R.id.Button02).performClick();

		assertSame(RealThrows.animateView, shadowOf(game).getContentView());
		assertEquals(2, RealThrows.currLevel);
		assertEquals(RealThrows.GameMode.timed, RealThrows.gameMode);
		assertEquals(RealThrows.ThrowPosMode.random, RealThrows.throwPositionMode);
		assertEquals(RealThrows.ControlMode.slide, RealThrows.controlMode);
		assertEquals(720, DrawView.level.background.getWidth());
	}

	@Test
	public void scoresShowTheSavedTable() throws Exception {
		// Two saved entries fill the first rows, but the list still has 7 rows.
		start("HighInt0", 900, "HighStr0", "Ann", "HighInt1", 700, "HighStr1", "Bob");
		game.findViewById(R.id.Button03).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Highscore", shadowOf(dialog).getTitle());
		ListView list = (ListView) shadowOf(dialog).getView();
		assertEquals("  900  Ann", list.getAdapter().getItem(0));
		assertEquals("  700  Bob", list.getAdapter().getItem(1));
		assertEquals(7, list.getAdapter().getCount());
	}

	@Test
	public void helpShowsItsTextAndTwoPictures() throws Exception {
		start();
		game.findViewById(R.id.Button04).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Help - How to throw and more...", shadowOf(dialog).getTitle());
		View help = shadowOf(dialog).getView();
		assertNotNull(((ImageView) help.findViewById(R.id.image0)).getDrawable());
		assertNotNull(((ImageView) help.findViewById(R.id.image3)).getDrawable());
		ViewGroup root = help.findViewById(R.id.layout_root);
		String text = "";
		// Keeps the text of the last TextView child, which must be the throwing help.
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i) instanceof TextView) text = ((TextView) root.getChildAt(i)).getText().toString();
		assertTrue(text, text.startsWith("How to perform a 'real' throw?"));
	}

	@Test
	public void getFullAsksForTheStorePageAndCloses() throws Exception {
		start();
		// The full-version button sends a VIEW intent for a store page and finishes the activity.
		game.findViewById(R.id.Button05).performClick();

		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/details?id=com.RealBasketball", store.getDataString());
		assertTrue(game.isFinishing());
	}

	@Test
	public void optionsSaveCheerleadersAndKeepTheFreeSpeedMode() throws Exception {
		start();
		game.findViewById(R.id.Button06).performClick();
		idle();
		ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Clicks item 2, then item 1. Cheerleaders end up off and saved, while the control mode
		// stays realNoSpeed and is saved as such.
		options.clickOnItem(2);
		options.clickOnItem(1);

		assertFalse(RealThrows.showCheer);
		assertEquals(RealThrows.ControlMode.realNoSpeed, RealThrows.controlMode);
		assertFalse(saved.getBoolean("ShowCheer", true));
		assertEquals("realNoSpeed", saved.getString("ControlMode", null));
	}

	@Test
	public void feedbackAsksForMailOrRating() throws Exception {
		start();
		game.findViewById(R.id.Button07).performClick();
		// The positive button leads to a chooser that wraps a SEND mail intent; the neutral one
		// leads to a store page without closing the app.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(game).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		game.findViewById(R.id.Button07).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("http://market.android.com/details?id=com.TellaNix",
				shadowOf(game).getNextStartedActivity().getDataString());
		assertFalse(game.isFinishing());
	}

	@Test
	public void optionsMenuGoesToTheMainMenuOrSavesAndQuits() throws Exception {
		start("Level", 5);
		// Main menu is handled from the menu screen. Back inside a game then writes the current
		// level 0 over the saved 5 and shows the menu.
		assertTrue(shadowOf(game).clickMenuItem(R.id.mainmenu));
		newGame(2, 0, 0);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, saved.getInt("Level", -1));
		assertSame(RealThrows.mainView, shadowOf(game).getContentView());

		newGame(2, 0, 0);
		assertTrue(shadowOf(game).clickMenuItem(R.id.mainmenu));
		assertSame(RealThrows.mainView, shadowOf(game).getContentView());

		saved.edit().putInt("Level", 5).commit();
		newGame(2, 0, 0);
		// Quit calls System.exit. ExitStopper turns that into a SecurityException carrying the
		// status, and finally restores the previous manager whatever happens.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new ExitStopper());
		try {
			shadowOf(game).clickMenuItem(R.id.quit);
			fail("Quit goes on");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Before exiting, Quit saved level 0 and switched back to the menu.
		assertEquals(0, saved.getInt("Level", -1));
		assertSame(RealThrows.mainView, shadowOf(game).getContentView());
	}

	@Test
	public void backInAGameSavesTheLevelAndShowsTheMenu() throws Exception {
		start("Level", 5);
		newGame(2, 0, 0);
		// Back is consumed, and it writes level 0 over the saved 5.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		assertEquals(0, saved.getInt("Level", -1));
		assertSame(RealThrows.mainView, shadowOf(game).getContentView());
	}

	/** Stops System.exit, so that Quit leaves the test JVM running; not instrumented by Robolectric. */
	@DoNotInstrument
	static class ExitStopper extends SecurityManager {
		/**
		 * Lets every other permission check pass, so that only exit is blocked.
		 */
		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkExit(int status) {
			// The message carries the status, so the test can check that Quit exits with 0.
			throw new SecurityException("exit " + status);
		}
	}
}
