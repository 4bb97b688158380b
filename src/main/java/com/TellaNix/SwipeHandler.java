/*
 * Turns a fling gesture into a throw: the fling's speed and direction become a throw speed and
 * angle, which are passed straight to the draw view.
 */
package com.TellaNix;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeHandler extends GestureDetector.SimpleOnGestureListener {
	float v0;
	static final String TAG = "SwipeHandle";
	float dpSpeed = 450; // reference swipe speed in dp per second
	float angle;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Length of the velocity vector; e.g. components 300 and 400 give 500.
		v0 = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY); // v0
																				// in
																				// pixels
																				// per
																				// second
		angle = (float) Math.atan((e2.getY() - e1.getY())
				/ (e2.getX() - e1.getX()));
		
		// convert to throw speed
		v0 = 6 - AbstractLevel.sensitivityHelp + (12+2*AbstractLevel.sensitivityHelp) * v0/(dpSpeed * RealThrows.dpscale)/14.5F;
		RealThrows.drawView.doneThrowing(v0, angle);
		// Returning false reports the fling as not consumed.
		return false;
	}

}
