/*
 * Tests the physics engine on level 0 in slide mode, throwing from the current start distance at
 * the throw height. computePoints returns the path as points and sets the scored, hitBoard and
 * hitBlocker flags; blockerUpdate moves a blocker in place.
 */
package com.TellaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class PhysicsEngineTest extends GameHost {
	PhysicsEngine engine;
	float x, y;

	@Before
	public void levelZero() throws Exception {
		start();
		newGame(3, 0, 0);
		engine = RealThrows.eng;
		x = DrawView.startDistX;
		y = AbstractLevel.throwz;
	}

	List<Point> fly(float speed, float angle, Point blocker) {
		return engine.computePoints(speed, angle, x, y, blocker, new Point(0, 0));
	}

	@Test
	public void throwAtTheOptimumScores() {
		// helpAngle fills in optSpeed and optAngle, which the throw below uses.
		engine.helpAngle(5, 0.5f, x, y, new Point(0, 0), new Point(2, 0));
		List<Point> points = fly(engine.optSpeed, engine.optAngle, new Point(2, 0));

		assertTrue(engine.scored);
		assertTrue(engine.scoredPt < points.size());
		// The scoring point must be within the path and nearer than basketWidthm.
		assertTrue(points.get(engine.scoredPt).x < DrawView.level.basketWidthm);
	}

	@Test
	public void shortThrowBouncesOnTheGroundAndMisses() {
		List<Point> points = fly(4, 0.6f, new Point(2, 0));

		assertFalse(engine.scored);
		int lowest = 0;
		for (int i = 0; i < points.size(); i++)
			if (points.get(i).y < points.get(lowest).y) lowest = i;
		// The lowest point is within 1.5 ball radii of the ground and beyond the basket width, and
		// the last point is higher again, so the ball bounced.
		assertTrue(points.get(lowest).y < PhysicsEngine.radiusBall * 1.5f);
		assertTrue(points.get(lowest).x > DrawView.level.basketWidthm);
		assertTrue(points.get(points.size() - 1).y > points.get(lowest).y);
	}

	@Test
	public void throwIntoTheBoardHitsIt() {
		fly(10, 0.6f, new Point(2, 0));

		assertTrue(engine.hitBoard);
	}

	@Test
	public void blockerInThePathIsHitAndDrawnBesideTheBall() {
		RealThrows.blockerMode = 1;
		List<Point> points = fly(7, 0.05f, new Point(3.5f, 0));

		assertTrue(engine.hitBlocker);
		// When the blocker is hit, the path holds blocker and ball pairs: an even count, the
		// blocker first at 3.5, then the ball near the start x.
		assertEquals(0, points.size() % 2);
		assertEquals(3.5f, points.get(0).x, 0.01f);
		assertEquals(x, points.get(1).x, 0.2f);
	}

	@Test
	public void blockerTurnsAtBothEndsAndJumpsAgainAfterLanding() {
		Point blocker = new Point(DrawView.level.basketWidthm - 0.01f, 0.1f);
		Point speed = new Point(-1, -5);
		// A blocker 0.01 inside the basket edge and moving left is clamped to basketWidthm and
		// turned. Being below the ground, it lands at 0 and jumps again at no less than 0.3 of
		// jumpSpeedy.
		engine.blockerUpdate(blocker, speed, 100);
		assertEquals(DrawView.level.basketWidthm, blocker.x, 0);
		assertTrue(speed.x > 0);
		assertEquals(0, blocker.y, 0);
		assertTrue(speed.y >= AbstractLevel.jumpSpeedy * 0.3f);

		blocker = new Point(DrawView.startDistX, 1);
		speed = new Point(1, 0);
		// At the far end it is held 3 ball radii short of the start distance and turned back,
		// while still falling.
		engine.blockerUpdate(blocker, speed, 100);
		assertEquals(DrawView.startDistX - 3 * PhysicsEngine.radiusBall, blocker.x, 1e-5f);
		assertTrue(speed.x < 0);
		assertTrue(speed.y < 0);
	}
}
