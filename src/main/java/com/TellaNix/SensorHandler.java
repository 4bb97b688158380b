package com.TellaNix;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

/**
 * Detects a throw from one accelerometer axis, estimates launch speed from the throw's duration
 * and the angle from gravity on that axis, then reports both once per throw.
 */
public class SensorHandler implements SensorEventListener {
	static final String TAG = "SensHandle";
	// Variables doing the "private" work
	private float blastchange;
	private float change;
	private float lastChange;
	private int nMeasure;
	private int startMeasure;
	private long startMoveTime;
	private long startTime;
	private long waitAngleTime;
	// shift the start of the throw back if lastChange (diff(acc)) is smaller
	// than throwStartShift
	private static float throwStartShift = 3.0000002e-08F;
	// time (s) to wait after the end of the throw before computing the angle
	private static final float dTThrowCal = 0.42F;
	// needed to detect peaks (start and end of the throw)
	private float movAvg;
	// start recording with fast motion if movAvg is larger than thresThrowStart
	private static final float thresThrowStart = 3.2e-09F;

	// End Variables doing the "private" work

	// Control variables (No distraction from the private stuff)
	// What information axis to use (0-2) meaning (x,y,z) usually it is 1 or 2
	// (up-down and frontback direction)
	private static int coord = 2;

	// Public variables that are used by other Objects
	protected float v0;
	protected float angle;
	protected boolean noisy;

	// variables for checking the sampling time
	private float samplingTime;
	private float minSamplingTimeUseSpeed = 50;

	// always 9.81
	private static final float gForce = 9.81F;

	public int state;
	// 0 = scanning for a throw
	// 1 = throw movement started
	// 2 = throw ended, angle still needs to be computed
	// 3 = velocity and angle have been computed

	// constant for sampling
	private static final int nBuf = 24;
	// Sampling variables
	private float[][] bufAcc = new float[nBuf][];
	private long[] buft = new long[nBuf];

	/**
	 * Starts in state 3 so no throw is detected until scanShot() is called.
	 */
	public SensorHandler() {
		super();
		v0 = 0;
		angle = 0;
		noisy = false;
		movAvg = 0;
		samplingTime = 0;
		state = 3;
		bufAcc = new float[nBuf][];
		buft = new long[nBuf];
	}

	/**
	 * Each sample goes into a ring of nBuf slots; getPrev() walks back through it, so at most
	 * nBuf-1 older samples are reachable.
	 */
	public void onSensorChanged(SensorEvent event) {
		// Write a sample to buffer
		int currInd = (nMeasure % nBuf);
		// Incremented before any use, so nMeasure counts samples since scanShot(), and the checks
		// below compare it against small thresholds.
		nMeasure++;
		buft[currInd] = event.timestamp;
		bufAcc[currInd] = event.values.clone();
		// /Sampling
		// ////////
		// /Dealing with no recored speed
		// ///////////////////////////////
		// check enough samples if long or short sampling time is needed and
		// called with Branch 2 is no acceleration is measured
		if ((nMeasure > 1) && (nMeasure < 8)) {
			// sum up the sampling intervals
			samplingTime = samplingTime
					+ (buft[currInd] - buft[getPrev(currInd)]);
			// enough time right at the beginning
			if ((nMeasure > 5)
					&& ((samplingTime / 1000000) > 6 * minSamplingTimeUseSpeed)) {
				// assume no speed recored
				RealThrows.controlMode = RealThrows.ControlMode.realNoSpeed;
			}

		}
		// /Dealing with no recored speed
		// ///////////////////////////////

		if ((nMeasure > 3) && RealThrows.controlMode == RealThrows.ControlMode.realNoSpeed) {
			// A negative but rising value on the axis counts as the end of the motion; this mode
			// skips speed and goes straight to angle waiting.
			int prevInd = getPrev(currInd);
			int prevprevInd = getPrev(prevInd);
			if ((state == 0) && (bufAcc[prevInd][coord] < 0)
					&& ((bufAcc[prevInd][coord] - bufAcc[prevprevInd][coord]) > 0)) {
				state = 2;
				angle = 0;
				waitAngleTime = buft[currInd];
				Log.v(TAG, "LightState " + state);
				startTime = System.currentTimeMillis();
				RealThrows.drawView.state = DrawView.states.Throwing;
			}
			// Re-arms scanning automatically in this mode once the view is ready for a new throw.
			if (state == 3 && RealThrows.drawView.state == DrawView.states.ReadyToThrow)
				scanShot();
		} else { // start scanning for shot

			// Ignores the first 100 ms after scanShot() and needs a few buffered samples before
			// differencing.
			if (nMeasure > 5 && (state == 0 || state == 1)
					&& ((System.currentTimeMillis() - startTime) > 100)) {
				int prevInd = getPrev(currInd);
				int prevprevInd;
				if (state == 1) {
					prevprevInd = getPrev(prevInd);
					if ((bufAcc[prevInd][coord] < 0)
							&& ((bufAcc[prevInd][coord] - bufAcc[prevprevInd][coord]) > 0)) {
						// dT is in nanoseconds until divided by 1E9 below.
						double dT = buft[prevInd] - startMoveTime;
						float diffbefore = Math.abs(bufAcc[prevInd][coord]
								- bufAcc[prevprevInd][coord]);
						float diffnow = Math.abs(bufAcc[currInd][coord]
								- bufAcc[prevInd][coord]);
						// Interpolates the end time inside the last interval: e.g. diffbefore 1,
						// diffnow 4 moves the end 3/4 of that interval later.
						if (diffnow > diffbefore) {
							dT += (buft[currInd] - buft[prevInd])
									* (1 - diffbefore / diffnow);
							Log.v(TAG,
									" Endshift by"
											+ ((buft[currInd] - buft[prevInd])
													* (1 - diffbefore / diffnow) / 1E9));
						}
						dT /= 1E9;

						// throw is faster then longer
						if (RealThrows.controlMode == RealThrows.ControlMode.realWithRealSpeed)// fast
							v0 = (float) (7.5F * AbstractLevel.sensitivityHelp + (2.8 + 7.5 * AbstractLevel.sensitivityHelp)
									* (1 - ((dT - 0.3) / 0.45)));
						// In this case dT = acc time
						else if (RealThrows.controlMode == RealThrows.ControlMode.realWithSlowSpeed)
							// slow throw times a little longer
							v0 = (float) (6.3F * AbstractLevel.sensitivityHelp + (3.0 + 6.4 * AbstractLevel.sensitivityHelp)
									* (1 - ((dT - 0.3) / 0.4)));
						// Keeps v0 at least 1 even for very long throws, where the linear formula
						// goes negative.
						if (v0 < 1)
							v0 = 1;
						state = 2;
						angle = 0;
						waitAngleTime = buft[currInd];
						Log.v(TAG, "State " + state + " dT:" + dT + " ts:"
								+ (nMeasure - startMeasure));
					}
				}
				// state 0 -- "wait state again"
				// Branch 2 (recording speed)
				if (state == 0) {
					blastchange = lastChange;
					lastChange = change;
					// Slope per nanosecond, which is why the thresholds are around 1e-9.
					change = (bufAcc[currInd][coord] - bufAcc[prevInd][coord])
							/ (buft[currInd] - buft[prevInd]);
					// Exponential moving average with weight 0.15 on the newest slope smooths
					// single-sample spikes.
					movAvg = 0.15F * change + 0.85F * movAvg;

					if (Math.abs(movAvg) > thresThrowStart
							&& bufAcc[prevInd][coord] > 0.1) {
						state = 1;
						startMoveTime = buft[prevInd];
						prevprevInd = getPrev(prevInd);
						// A small previous slope means the motion began inside the prior interval,
						// so the start is moved back by up to one interval; at lastChange 0 it
						// moves the full interval.
						if (Math.abs(lastChange) < (throwStartShift)) {
							
							startMoveTime -= (buft[prevInd] - buft[prevprevInd])
							* (1 - Math.abs(lastChange) / (throwStartShift));
							Log.v( TAG, " StartShift: "
									+(-(buft[prevInd] - buft[prevprevInd])*
											(Math.abs(lastChange) / (throwStartShift))/1E9)
									+ " rel:"
											+ Math.abs(lastChange) / (throwStartShift)
											+ " blast"+ blastchange
											+ " last" + lastChange+ " chang" + change +
											"  thresShift" + throwStartShift + " tdiff" +(buft[prevInd] - buft[prevprevInd])/1E9);
								}
						else 
							Log.v(TAG, " No StartShift: "+
									+(Math.abs(lastChange)) + 
									" "+ (
									throwStartShift
									)); 

						startMeasure = nMeasure;
						Log.v(TAG, "");
						Log.v(TAG, "State " + state + " t:" + nMeasure);
					}
				}
			}
		}
		// Branch 3 (computing angle)
		// compute the reletive angle as soon as the shot is finished
		if (
		((state == 2) && ((buft[currInd] - waitAngleTime) > dTThrowCal * 1E9F))
				||
				((state == 1 || state == 2) && (RealThrows.controlMode == RealThrows.ControlMode.realWithRealSpeed || RealThrows.controlMode == RealThrows.ControlMode.realWithSlowSpeed)
						&& (System.currentTimeMillis() - startTime > 1500 + AbstractLevel.timeTillThrow)
				)) {
			// Weighted mean of the last two samples, halved after summing weights 1.2 and 0.8, so
			// it is their average with more weight on the newest.
			float value = Math
					.abs((1.2F * bufAcc[currInd][coord] + 0.8F
							* (bufAcc[getPrev(currInd)][coord]))) / 2;

			if (Math.abs(bufAcc[currInd][coord] + value) > 0.45F) {
				noisy = true;
			}
			// acos is only defined up to 1, so readings above gravity give 90 degrees.
			if (value > gForce)
				angle = (float) (Math.PI / 2f);
			else
				angle = (float) Math.acos(value / gForce);
			// On an out-of-range angle the result falls back to flat with minimum speed. The bound
			// is the float 90 degrees set above, which rounds a little above the double one.
			if (angle < 0 || angle > (float) (Math.PI / 2f)) {
				angle = 0;
				v0 = 1;
			}
			
			if (RealThrows.controlMode == RealThrows.ControlMode.realWithSlowSpeed || RealThrows.controlMode == RealThrows.ControlMode.realNoSpeed)
				angle+=0.12F;
			
			state = 3;
			Log.v(TAG, "State " + state + " t:" + nMeasure + " v0:" + v0 +" AccAngle:"
					+Math.acos(Math.abs(bufAcc[currInd][coord] +(bufAcc[getPrev(currInd)][coord]))/2/gForce)/3.14*180);
			// Runs once per throw because state is set to 3 just above.
			RealThrows.drawView.doneThrowing(v0, angle);
		}
	}

	/**
	 * Resets all detection state and the 100 ms start delay; nMeasure 0 also restarts the
	 * sampling-time check.
	 */
	public void scanShot() {
		noisy = false;
		nMeasure = 0;
		movAvg = 0;
		samplingTime = 0;
		blastchange=0;
		lastChange = 0;
		change = 0;
		startTime = System.currentTimeMillis();

		state = 0;
		Log.v(TAG, "ScanState " + state);

	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Steps back one slot in the ring, wrapping 0 to nBuf-1.
	 */
	public int getPrev(int x) {
		return ((x > 0) ? x - 1 : nBuf - 1);
	}

	// For writing a string from sensor data
	public String sensorDataToString(SensorEvent event) {
		String res = "" + event.timestamp + " " + event.values[0];
		for (int i = 1; i < event.values.length; i++)
			res = res + " " + event.values[i];
		res += "\n";
		return res;
	}
}
