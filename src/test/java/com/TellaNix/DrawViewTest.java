/*
 * Drives the game view's scoring directly. After New Game, the engine's helpAngle fills in the
 * optimum speed and angle for the current start distance. computePoints then gets either that
 * optimum or a weak throw, and the score is read from the private highscore field by reflection.
 */
package com.TellaNix;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class DrawViewTest extends GameHost {
	DrawView view;

	void slideGame(int throwMode) throws Exception {
		start();
		newGame(throwMode, 0, 0);
		view = RealThrows.drawView;
		RealThrows.eng.helpAngle(5, 0.5f, DrawView.startDistX, AbstractLevel.throwz, new Point(0, 0), new Point(2, 0));
	}

	int score() throws Exception {
		Field field = DrawView.class.getDeclaredField("highscore");
		field.setAccessible(true);
		return field.getInt(view);
	}

	int perfectBonus() {
		// Expected scores add 3 when the engine flags the optimum throw as perfect.
		return RealThrows.eng.perfectThrow ? 3 : 0;
	}

	@Test
	public void quotaCountsEveryThrowAndScoresHits() throws Exception {
		slideGame(3);
		view.computePoints(RealThrows.eng.optSpeed, RealThrows.eng.optAngle);
		// In quota mode every throw uses up one of the 12, whether it hits or misses.
		assertEquals(11, DrawView.level.throwsLeft);
		assertEquals(1, DrawView.level.throwsRes[0]);
		assertEquals(4 + perfectBonus(), score());

		view.computePoints(1, 0.1f);
		assertEquals(10, DrawView.level.throwsLeft);
		assertEquals(0, DrawView.level.throwsRes[1]);
		assertEquals(2, view.throwsDone);
	}

	@Test
	public void timedCountsHitsOnlyAndScoresByTheTimeGone() throws Exception {
		slideGame(1);
		// The hit comes 48 seconds into a timed level, and it earns 2 points where the same hit in
		// quota mode earned 4.
		pass(48_000);
		frame();
		view.computePoints(RealThrows.eng.optSpeed, RealThrows.eng.optAngle);
		assertEquals(11, DrawView.level.throwsLeft);
		assertEquals(1, DrawView.level.throwsRes[0]);
		assertEquals(2 + perfectBonus(), score());

		view.computePoints(1, 0.1f);
		// A timed miss leaves throwsLeft at 11; only hits count down.
		assertEquals(11, DrawView.level.throwsLeft);
		assertEquals(0, DrawView.level.throwsRes[1]);
	}

	@Test
	public void tooFastAndOutOfRangeThrowsAreReplaced() throws Exception {
		slideGame(3);
		view.computePoints(20, 0.9f);
		// A speed of 20 is recorded as 14.5. A negative angle is replaced by angle 0.1 and speed
		// 1.
		assertEquals(14.5f, RealThrows.eng.origSpeed, 0);

		view.computePoints(8, -0.3f);
		assertEquals(0.1f, RealThrows.eng.origAngle, 0);
		assertEquals(1, RealThrows.eng.origSpeed, 0);
	}

	@Test
	public void timeOutEndsATimedLevelAndTheTapsStartItAgain() throws Exception {
		slideGame(1);
		pass((long) (DrawView.level.levelTime * 1000) + 1000);
		frame();
		assertEquals(DrawView.states.GoToNextLevel, view.state);
		assertEquals("Time's up!", drawUtils().str);

		// Two taps take the view from GoToNextLevel back to ReadyToThrow on the same level 0, with
		// all 12 throws again.
		tap();
		tap();
		assertEquals(DrawView.states.ReadyToThrow, view.state);
		assertEquals(0, RealThrows.currLevel);
		assertEquals(12, DrawView.level.throwsLeft);
	}
}
