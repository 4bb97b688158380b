/*
 * Feeds z readings to the game's SensorHandler after a tap in a quota game, then checks its state,
 * angle, speed v0 and noisy flag. The tests expect state 0 while scanning, 1 once a timed throw
 * starts, 2 at the throw's end and 3 once the angle is taken.
 */
package com.TellaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SensorHandlerTest extends GameHost {
	SensorHandler hand;

	/** Starts a quota game in the given mode and taps, so the handler scans for a throw. */
	void scanning(RealThrows.ControlMode mode) throws Exception {
		start("ControlMode", mode.toString());
		newGame(2, 0, 0);
		tap();
		hand = RealThrows.hand;
		assertEquals(0, hand.state);
	}

	void samples(float... z) {
		for (float value : z)
			sample(value);
	}

	@Test
	public void noSpeedModeEndsTheThrowOnANegativeRisingValue() throws Exception {
		scanning(RealThrows.ControlMode.realNoSpeed);
		// The state stays 0 through the final -6 and turns 2 on the sample after it.
		samples(9.8f, 9.8f, 9.8f, 2f, 5f, -3f, -8f, -6f);
		assertEquals(0, hand.state);
		sample(0f);
		assertEquals(2, hand.state);
	}

	@Test
	public void angleComesFromGravityAndAScreenFacingUpIsNoisy() throws Exception {
		scanning(RealThrows.ControlMode.realNoSpeed);
		throwPhone(5f);

		assertEquals(3, hand.state);
		// A z of 5 gives acos(5/9.81) + 0.12, and a positive z, with the screen facing up, also
		// flags the reading as noisy.
		assertEquals(Math.acos(5 / 9.81) + 0.12, hand.angle, 1e-4);
		assertTrue(hand.noisy);
		assertEquals(DrawView.states.ReadyToAnimate, RealThrows.drawView.state);
	}

	@Test
	public void speedModeTimesTheThrowFromItsStartToItsEnd() throws Exception {
		scanning(RealThrows.ControlMode.realWithRealSpeed);
		for (int i = 0; i < 12; i++)
			sample(9.8f);
		assertEquals(0, hand.state);
		// 12 is the first reading above gravity and starts the timing.
		sample(12f);
		assertEquals(1, hand.state);
		for (int i = 0; i < 40; i++)
			sample(11f - i * 0.4f);
		sample(-6f);
		// A single -6 does not end the throw; the two -5 readings after it do.
		assertEquals(1, hand.state);
		sample(-5f);
		sample(-5f);

		assertEquals(2, hand.state);
		// from two samples before 12 (no slope before it moves the start back) to the first -5
		double dT = 0.44;
		// With dT = 0.44 s the speed is 7.5 + 10.3·(1 − 0.14/0.45), about 14.6.
		assertEquals(7.5 + 10.3 * (1 - (dT - 0.3) / 0.45), hand.v0, 1e-3);

		// held along the throw, reading a little over gravity: straight up, at the timed speed
		for (int i = 0; i < 50; i++)
			sample(-9.9f);
		assertEquals(3, hand.state);
		// A reading of -9.9, a little beyond gravity, is taken as straight up.
		assertEquals(Math.PI / 2, hand.angle, 1e-6);
		assertEquals(7.5 + 10.3 * (1 - (dT - 0.3) / 0.45), hand.v0, 1e-3);
	}

	@Test
	public void longSlowThrowKeepsTheSpeedAtOne() throws Exception {
		scanning(RealThrows.ControlMode.realWithSlowSpeed);
		for (int i = 0; i < 12; i++)
			sample(9.8f);
		sample(12f);
		// Eleven readings 100 ms apart make the throw long enough that v0 is held at 1.
		for (int i = 0; i <= 10; i++)
			sample(11f - i * 1.5f, 100);
		samples(-3f, -3f);

		assertEquals(2, hand.state);
		assertEquals(1, hand.v0, 0);
	}

	@Test
	public void slowSamplesSwitchToTheNoSpeedMode() throws Exception {
		scanning(RealThrows.ControlMode.realWithSlowSpeed);
		// Five readings 70 ms apart keep the slow-speed mode; the sixth switches control to
		// realNoSpeed.
		for (int i = 0; i < 5; i++)
			sample(9.8f, 70);
		assertEquals(RealThrows.ControlMode.realWithSlowSpeed, RealThrows.controlMode);
		sample(9.8f, 70);
		assertEquals(RealThrows.ControlMode.realNoSpeed, RealThrows.controlMode);
	}
}
