package com.TellaNix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*Class for drawing View (background images and trajectory)*/
public class DrawView extends SurfaceView implements
		View.OnTouchListener, SurfaceHolder.Callback {
	private static final String TAG = "DrawView";

	static AbstractLevel level;

	// minimum time for stopping. This makes sure that users don't accidentally
	// skip levels.
	private static final int minStop = 700;
	private long stopTime = 0;

	// For real (phone as throw) control mode this flag tracks whether the time
	// after completing the round has already been waited.
	boolean waitedStopTime;

	public states state;

	// Sizes in dp, scaled to pixels in the constructor.
	int dptextsize = 40;
	private float dpGrowth = 1.6f;
	int dpsymbSize = 24;
	/**
	 * Bar width is six symbol sizes; after scaling it is in pixels.
	 */
	private int dpSpeedWidth = 6 * dpsymbSize;

	private Point blocker, blockSpeed;

	private int highscore;

	public static final int timerRate = 6;

	private Timer timer = new Timer();

	static float startDistX = 0;
	private float startDistY = 0;

	// values for cheering after successful throw, current index.
	private int currCheer = 0;

	// start time of the level and remaining seconds
	private long startTime, timeLeft;

	// times for framerate independence
	private long lastTime, now;

	// actual positions of animation
	private List<Point> phyPoints;

	// current frame position
	private int framePos = 0;

	// Last system time when frame was updated.
	private long lastFrameTime = 0;

	// resources to be loaded only once
	private Paint paint2, paintSmall, paintStd;

	// total number of throws done this level.
	int throwsDone;

	/**
	 * Reference to object which stores all necessary images and draws many
	 * strings.
	 */
	private DrawUtils drawUtil;

	private DisplayMetrics dm;

	/*
	 * Sets up paint variables, adds callback for surface and initialises
	 * drawUtils(storing images,..)
	 */
	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Set appearance of board, shadow and textsoptions for Paint
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
		dm = RealThrows.getInst().dm;
		// Converts the dp sizes to pixels once; a second construction would scale the fields again
		// only if they were static, and they are not.
		dptextsize *= RealThrows.dpscale;
		dpsymbSize *= RealThrows.dpscale;
		dpSpeedWidth *= RealThrows.dpscale;
		paint2 = new Paint();
		paint2.setColor(Color.LTGRAY);
		paint2.setStyle(Paint.Style.FILL_AND_STROKE);

		DashPathEffect dashPath = new DashPathEffect(new float[] { 12, 5 }, 1);
		paint2.setPathEffect(dashPath);
		paint2.setStrokeWidth(AbstractLevel.dpboardbasketWidth);

		paintSmall = new Paint();
		paintSmall.setColor(Color.LTGRAY);
		paintSmall.setTextSize(dptextsize / dpGrowth);

		paintStd = new Paint();
		paintStd.setColor(Color.LTGRAY);
		paintStd.setTextSize(dptextsize - 2);
		paintStd.setTextAlign(Paint.Align.CENTER);
		paintStd.setTypeface(Typeface.DEFAULT_BOLD);

		// callbacks for the surface
		getHolder().addCallback(this);

		/*
		 * helper holding images and strings.
		 */
		drawUtil = new DrawUtils(this);
	}

	/*
	 * Called when the animation ends, this readies things for the next throw
	 * or the next level.
	 */
	public synchronized void stopAnimate() {
		// GoToNextLevel is kept once set, for example by the timed mode time-out in onDraw.
		if (state != states.GoToNextLevel) {
			// With no throws left the level ends, and prepareGoToNext readies the end of level
			// screen.
			if (level.throwsLeft == 0) {
				state = states.GoToNextLevel;
				drawUtil.prepareGoToNext();
			} else {
				state = states.ReadyToThrow;
			}
		}

		if (RealThrows.throwPositionMode == RealThrows.ThrowPosMode.random) {
			// Random: Make sure there is always a trajectory where it is
			// possible to hit the basket and not
			// too close to the basket.
			startDistX = level.basketWidthm + PhysicsEngine.radiusBall * 4
					+ (float) (Math.random() * (AbstractLevel.maxbasketdistX
							- level.basketWidthm - PhysicsEngine.radiusBall * 4));
			// Blocker speed grows with the distance past that minimum: 0 at the closest start and
			// almost currBlockSpeed at the far end.
			blockSpeed = new Point((startDistX - level.basketWidthm - PhysicsEngine.radiusBall
					* 4)
					* 1.0f / AbstractLevel.maxbasketdistX * AbstractLevel.currBlockSpeed, 0);
		}
	}

	/*
	 * Resets throws list of level, final states and sets some flags to false.
	 * Also resets text statistics for level
	 */
	public void setup() {

		doRate = false; //Don't show rate dialog on start of new round(only if user wants it)

		if (!drawUtil.failedLoad) {
			level = new AbstractLevel(this, dm, RealThrows.currLevel);

			if (RealThrows.currLevel >= RealThrows.maxFreeNoAdds
					&& RealThrows.version == RealThrows.Version.free) {
				RealThrows.adds.setVisibility(VISIBLE); // Show Admob Banner
														// ads if necessary.

				RealThrows.adds.requestFreshAd();
			} else {
				RealThrows.adds.setVisibility(INVISIBLE); // Hide adds if free
															// version is
															// smaller than a
															// certain level.
			}


			waitedStopTime = false;
			throwsDone = 0;
			startDistX = level.baskmaxX;
			startDistY = AbstractLevel.throwz;
			// The blocker starts at a random x between the basket edge and the ball start.
			blocker = new Point((float) (level.basketWidthm + Math.random()
					* (startDistX - level.basketWidthm)), 0);
			blockSpeed = new Point(AbstractLevel.currBlockSpeed, 0);

			phyPoints = new ArrayList<Point>(); // TrajectoryList

			// In blocker mode the list begins with the blocker, which sets the even/odd layout
			// used during animation.
			if (RealThrows.blockerMode == 1) {
				phyPoints.add(blocker);
			}

			startTime = System.currentTimeMillis();
			now = startTime;

			// Cancels the old timer first so setup can be called again without two clocks driving
			// refresh.
			if (timer != null) {
				timer.cancel();
			}

			timer = new Timer();
			// Starts after 100 ms and then runs every timerRate ms; each tick may advance frames
			// and always redraws.
			timer.scheduleAtFixedRate(new UpdateClock(), 100, timerRate);

			drawUtil.setup();

			state = states.ReadyToThrow;
		}
	}

	/**
	 * Draws one frame onto the surface.
	 */

	public void refresh() {

		// lockCanvas may return null while the surface is not ready; the frame is then skipped,
		// and unlock happens only for a canvas that was really locked.
		Canvas c = getHolder().lockCanvas(null);
		try {
			if (c != null)
				synchronized (getHolder()) {
					onDraw(c);
				}
		} catch (SurfaceHolder.BadSurfaceTypeException e) {
			Log.e(TAG, "onDraw():  BadSurfaceTypeException");
		} finally {
			if (c != null)
				getHolder().unlockCanvasAndPost(c);
		}

	}

	
	enum states {
		ReadyToThrow, Throwing, Computing, ReadyToAnimate, Animating, GoToNextLevel
	}

	public void onDraw(Canvas canvas) {
		// clear background
		canvas.drawColor(Color.BLACK);
		super.onDraw(canvas);

		if (drawUtil.failedLoad) {
			paintStd.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("FATAL ERROR, hardware not sufficient.",
					dm.widthPixels / 2, dm.heightPixels / 5, paintStd);
		} else {
			lastTime = now;
			now = System.currentTimeMillis();

			// Each drawing section has its own catch, so an error in one part still lets the later
			// parts of the frame be drawn.
			try {
				canvas.drawBitmap(level.background, 0, 0, null);

				// Real(with Speed, slow or no) + throwing
				// Here you need additional info.
				if (state == states.Throwing
						&& (RealThrows.controlMode == RealThrows.ControlMode.realWithRealSpeed
								|| RealThrows.controlMode == RealThrows.ControlMode.realWithSlowSpeed || RealThrows.controlMode == RealThrows.ControlMode.realNoSpeed)) {

					// In level 0 during the first 30 throws, the throw screen shows only measuring
					// instructions and the rest of the frame is not drawn.
					if (RealThrows.hand.state == 1 && throwsDone < 30
							&& RealThrows.currLevel == 0) {
						canvas.drawColor(Color.BLACK);
						paintStd.setTextAlign(Paint.Align.CENTER);
						canvas.drawText("Measuring throw...",
								dm.widthPixels / 2, dm.heightPixels / 5
										- dptextsize, paintStd);
						paintSmall.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(
								"Perform throw until screen points downwards.",
								dm.widthPixels / 2, dm.heightPixels / 5,
								paintSmall);
						canvas.drawText(
								"Then hold arm still for 0.5s and point along throw.",
								dm.widthPixels / 2, dm.heightPixels / 5
										+ dptextsize, paintSmall);
						paintSmall.setTextAlign(Paint.Align.CENTER);

						if (RealThrows.currLevel == 0) {
							canvas.drawBitmap(
									drawUtil.bmpHoldPoint,
									dm.widthPixels / 2
											- drawUtil.bmpHoldPoint.getWidth()
											/ 2, dm.heightPixels / 5
											+ dptextsize * 2, null);
						}

						// skip the rest of the frame.
						return;
					} else if (RealThrows.hand.state == 0) {
						// Information about hold still.
						if (RealThrows.currLevel == 0) {
							canvas.drawColor(Color.BLACK);
						}
						paintStd.setTextAlign(Paint.Align.CENTER);
						canvas.drawText("Throw and point",
								dm.widthPixels / 2, dm.heightPixels / 5
										- dptextsize, paintStd);
						canvas.drawText("along throw for a moment(0.5s)",
								dm.widthPixels / 2, dm.heightPixels / 5,
								paintStd);

						paintSmall.setTextAlign(Paint.Align.CENTER);

						if (RealThrows.currLevel == 0) {
							canvas.drawText("Keep phone in your hands!",
									dm.widthPixels / 2, dm.heightPixels / 5
											+ dptextsize, paintSmall);
							canvas.drawBitmap(
									drawUtil.bmpThrowAndPoint,
									dm.widthPixels / 2
											- drawUtil.bmpThrowAndPoint
													.getWidth() / 2,
									dm.heightPixels / 5 + dptextsize * 2, null);

							// skip the rest of the frame.
							return;
						}
					}
				}

			} catch (Exception e) {
				Log.v(TAG, "Excep 1");
				e.printStackTrace();
			}

			Point ball = null;
			try {
				if (state == states.Animating) {

					if (RealThrows.blockerMode == 1) {
						Point block2 = level.get2d(phyPoints.get(framePos - 1));
						Bitmap bmp = drawUtil
								.scaledBlock(phyPoints.get(framePos - 1));

						// In blocker mode phyPoints holds the blocker at even indices and the ball
						// at odd ones, so the blocker for this frame is at framePos - 1 and
						// framePos must be at least 1 here.
						canvas.drawBitmap(bmp,
								block2.x - bmp.getWidth() / 2, block2.y
										- bmp.getHeight(), null);
					}

					ball = phyPoints.get(framePos);
				} else {
					ball = new Point(startDistX, startDistY);
				}

				// Draw current speed and angle + final score
				int skipTo = 0;
				if (state == states.Animating || state == states.ReadyToThrow
						|| state == states.Throwing
						|| state == states.ReadyToAnimate) {
					paintSmall.setTextAlign(Paint.Align.RIGHT);
					int width = dpSpeedWidth;
					canvas.drawText("Angle", dm.widthPixels - width - 4,
							dptextsize / dpGrowth, paintSmall);
					canvas.drawRect(dm.widthPixels - width, 1, dm.widthPixels,
							dpsymbSize, paintStd);

					// Maps origAngle onto the bar: 0.2 rad is the left end and 0.2 + 1.37 rad the
					// right end. Values left of the bar are clamped to its start; values right of
					// it are not clamped.
					int xpos = (int) (dm.widthPixels - width + (RealThrows.eng.origAngle - 0.2)
							/ 1.37f
							* (dpSpeedWidth - dpsymbSize / 2));
					if (xpos < dm.widthPixels - width) {
						xpos = dm.widthPixels - width;
					}
					canvas.drawBitmap(drawUtil.smallBall, xpos, 1, null);

					xpos = (int) (dm.widthPixels - width + (RealThrows.eng.optAngle - 0.2)
							/ 1.37f
							* (dpSpeedWidth - dpsymbSize / 2));
					if (xpos < dm.widthPixels - width) {
						xpos = dm.widthPixels - width;
					}
					canvas.drawBitmap(drawUtil.ok, xpos, 1, null);

					skipTo = dpsymbSize + 2;


					canvas.drawText("Speed", dm.widthPixels - width - 4, skipTo
							+ dptextsize / dpGrowth, paintSmall);
					canvas.drawRect(dm.widthPixels - width, skipTo,
							dm.widthPixels, dpsymbSize + skipTo, paintStd);

					// Same bar mapping for speed, over 5 to 14.5, which matches the cap in
					// computePoints.
					xpos = (int) (dm.widthPixels - width + (RealThrows.eng.origSpeed - 5)
							/ 9.5f
							* (dpSpeedWidth - dpsymbSize / 2));
					if (xpos < dm.widthPixels - width) {
						xpos = dm.widthPixels - width;
					}
					canvas.drawBitmap(drawUtil.smallBall, xpos, skipTo, null);

					xpos = (int) (dm.widthPixels - width + (RealThrows.eng.optSpeed - 5)
							/ 9.5f
							* (dpSpeedWidth - dpsymbSize / 2));
					if (xpos < dm.widthPixels - width) {
						xpos = dm.widthPixels - width;
					}
					canvas.drawBitmap(drawUtil.ok, xpos, skipTo, null);
					skipTo += dpsymbSize + 2;
				}

				// Whole seconds left; the integer division drops the fraction of the elapsed
				// second.
				timeLeft = (long) (level.levelTime - (now - startTime) / 1000);
				if (RealThrows.gameMode == RealThrows.GameMode.timed
						&& state != states.Animating) {
					paintSmall.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(drawUtil.getTime(timeLeft),
							dm.widthPixels, skipTo + dptextsize / dpGrowth,
							paintSmall);
					skipTo += dptextsize / dpGrowth + 2;
				}

				// TODO: Put into static function
				if (state == states.ReadyToThrow || state == states.Throwing
						|| state == states.GoToNextLevel) {
					paintSmall.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText("Level " + RealThrows.currLevel,
							dm.widthPixels, skipTo + dptextsize / dpGrowth
									+ 2, paintSmall);

					canvas.drawText("Score " + highscore, dm.widthPixels,
							skipTo + dptextsize * 2 / dpGrowth + 2, paintSmall);
					skipTo += dptextsize * 2 / dpGrowth + 2;

					// Slots before maxthrows - throwsLeft show the result of a used throw; the rest show
					// a ball for each throw still left.
					for (int i = 0; i < AbstractLevel.maxthrows - level.throwsLeft; i++) {
						if (level.throwsRes[i] == 0)
							canvas.drawBitmap(drawUtil.failed, dm.widthPixels
									- dpsymbSize, (dpsymbSize + 2) * (i + 1)
									+ skipTo, null);
						else
							canvas.drawBitmap(drawUtil.ok, dm.widthPixels
									- dpsymbSize, (dpsymbSize + 2) * (i + 1)
									+ skipTo, null);
					}
					for (int i = AbstractLevel.maxthrows - level.throwsLeft; i < AbstractLevel.maxthrows; i++) {
						canvas.drawBitmap(drawUtil.smallBall, dm.widthPixels
								- dpsymbSize, (dpsymbSize + 2) * (i + 1)
								+ skipTo, null);
					}
				}

			} catch (Exception e) {
				Log.v(TAG, "Excep 2");
				e.printStackTrace();
			}

			try {
				// draw ball and before throwing target and probably blocker
				Point ball2 = level.get2d(ball);
				// Ending a timed level happens here in the draw loop, so the time-out is only
				// checked while frames are drawn.
				if (RealThrows.gameMode == RealThrows.GameMode.timed && timeLeft < 0
						&& state != states.GoToNextLevel) {
					state = states.GoToNextLevel;

					drawUtil.prepareGoToNext();
				}
				if ((RealThrows.controlMode == RealThrows.ControlMode.realWithRealSpeed
						|| RealThrows.controlMode == RealThrows.ControlMode.realWithSlowSpeed || RealThrows.controlMode == RealThrows.ControlMode.realNoSpeed)
						&& state == states.ReadyToThrow) {
					// Informing user about hold phone like ball + throw at once
					paintSmall.setTextAlign(Paint.Align.LEFT);

					if (RealThrows.currLevel < 1 && throwsDone < 30) {

						paintStd.setTextAlign(Paint.Align.LEFT);
						canvas.drawText("Hold phone like ball", 1, dptextsize,
								paintStd);
						canvas.drawText(
								"Anyway works but screen must point up.", 1,
								dptextsize + dptextsize / dpGrowth + 2,
								paintSmall);
						canvas.drawText(
								"See Main Menu, Options to adjust throw speed.",
								1, dptextsize + dptextsize * 2 / dpGrowth + 4,
								paintSmall);
						if (RealThrows.controlMode != RealThrows.ControlMode.realNoSpeed) {
							canvas.drawText("Tap screen and Throw immediately",
									1, dptextsize * 2 + dptextsize * 2
											/ dpGrowth + 4, paintStd);
							canvas.drawBitmap(drawUtil.bmpHoldtap, 1,
									dm.heightPixels
											- drawUtil.bmpHoldtap.getHeight(),
									null);
						} else {
							canvas.drawText("Throw!!!", 1, dptextsize * 2
									+ dptextsize * 2 / dpGrowth + 4, paintStd);
							canvas.drawBitmap(drawUtil.bmpThrowNoTap, 1,
									dm.heightPixels
											- drawUtil.bmpThrowNoTap
													.getHeight(), null);
						}
						paintStd.setTextAlign(Paint.Align.CENTER);

					} else {

						canvas.drawText("Hold phone like ball", 1, dptextsize
								/ dpGrowth, paintSmall);
						canvas.drawText("Throw Instantly after tapping screen",
								1, dptextsize * 2 / dpGrowth, paintSmall);
					}
					paintSmall.setTextAlign(Paint.Align.CENTER);
				}

				// draw ball.
				Bitmap bitmap = drawUtil.scaledBall(ball);
				// before throwing draw the target marks and the blocker
				if (state == states.ReadyToThrow || state == states.Throwing) {
					paintStd.setColor(Color.RED);
					canvas.drawCircle(ball2.x, ball2.y,
							bitmap.getHeight() * 3 / 4, paintStd);
					paintStd.setColor(Color.BLACK);
					Point target = level.get2d(new Point(ball.x, 0));
					canvas.drawCircle(target.x, target.y,
							bitmap.getHeight() / 5, paintStd);
					paintStd.setColor(Color.LTGRAY);

					// compute new dynamic block position and draw it.
					if (RealThrows.blockerMode == 1) {
						Point block2 = level.get2d(blocker);
						// The blocker is drawn at its position from before this update, so the
						// picture runs one frame behind the moved blocker.
						RealThrows.eng.blockerUpdate(blocker, blockSpeed, now
								- lastTime);
						Bitmap bmpBlock = drawUtil.scaledBlock(blocker);

						canvas.drawBitmap(bmpBlock, block2.x - bmpBlock.getWidth()
								/ 2, block2.y - bmpBlock.getHeight(), null);
					}
				}
				// Draw Ball ;)
				canvas.drawBitmap(bitmap, ball2.x - bitmap.getWidth() / 2,
						ball2.y - bitmap.getHeight() / 2, null);

				// Draw Cheerleader and instructions
				if (state == states.GoToNextLevel) {
					if ((drawUtil.showCheer || RealThrows.currLevel > AbstractLevel.currMaxLevel) && RealThrows.showCheer) {
						canvas.drawBitmap(drawUtil.cheerleadPic, dm.widthPixels / 2
								- drawUtil.cheerleadPic.getWidth() / 2,
								dm.heightPixels / 4 + dptextsize * 2 + 5,
								null);
					}
					canvas.drawText(drawUtil.str, dm.widthPixels / 2,
							dm.heightPixels / 4, paintStd);
					paintSmall.setTextAlign(Paint.Align.CENTER);
					if (RealThrows.gameMode == RealThrows.GameMode.quota)
						canvas.drawText(
								"Percentage: " + drawUtil.score * 100 / AbstractLevel.maxthrows
										+ " Needed: " + level.neededScore * 100
										/ AbstractLevel.maxthrows, dm.widthPixels / 2,
								dm.heightPixels / 4 + dptextsize, paintSmall);
					else if (throwsDone > 0) {
						// Guarded by throwsDone > 0 to avoid dividing by zero when time ran out
						// before any throw.
						canvas.drawText("Percentage: " + drawUtil.score * 100
								/ throwsDone, dm.widthPixels / 2,
								dm.heightPixels / 4 + dptextsize, paintSmall);
					}
				}

				// Draw Cheerleader after perfect throw.
				if (RealThrows.eng.perfectThrow && state == states.Animating
						&& RealThrows.showCheer) {
					canvas.drawBitmap(drawUtil.cheerlead, dm.widthPixels
							- drawUtil.cheerlead.getWidth(), dm.heightPixels
							- drawUtil.cheerlead.getHeight(), null);
					paintSmall.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(drawUtil.strcheers[currCheer], dm.widthPixels
							- drawUtil.cheerlead.getWidth() / 2, dm.heightPixels
							- drawUtil.cheerlead.getHeight() + dptextsize
							/ dpGrowth + 5, paintSmall);
				}

				// draw info to tap.
				if ((RealThrows.controlMode == RealThrows.ControlMode.realWithSlowSpeed
						|| RealThrows.controlMode == RealThrows.ControlMode.realWithRealSpeed || RealThrows.controlMode == RealThrows.ControlMode.realNoSpeed)
						&& state == states.ReadyToAnimate) {
					canvas.drawText("Tap screen", dm.widthPixels / 2,
							dm.heightPixels / 4, paintStd);

					if (RealThrows.hand.noisy) {
						paintStd.setColor(Color.RED);
						canvas.drawText("Shaking throw!", dm.widthPixels / 2,
								dm.heightPixels / 4 + dpGrowth * dptextsize,
								paintStd);
						paintSmall.setTextAlign(Paint.Align.CENTER);

						if (RealThrows.controlMode != RealThrows.ControlMode.realNoSpeed) {
							canvas.drawText("After tapping throw at once.,",
									dm.widthPixels / 2, dm.heightPixels / 4
											+ dpGrowth * dptextsize
											+ dptextsize, paintStd);
						}
						canvas.drawText("After throw hold arm still,",
								dm.widthPixels / 2, dm.heightPixels / 4
										+ dpGrowth * dptextsize + dptextsize * 2,
								paintStd);
						canvas.drawText("point along throw for 0.5 seconds",
								dm.widthPixels / 2, dm.heightPixels / 4
										+ dpGrowth * dptextsize + dptextsize * 3,
								paintStd);
						paintStd.setColor(Color.LTGRAY);

						if (RealThrows.currLevel < 2 && throwsDone < 30) {
							canvas.drawBitmap(drawUtil.bmpHoldPoint,
									dm.widthPixels / 2
											- drawUtil.bmpHoldPoint.getWidth()
											/ 2, dm.heightPixels / 4
											+ dpGrowth * dptextsize + dptextsize
											* 3 + 4, null);
						}
					}

				}
			} catch (Exception e) {
				Log.v(TAG, "Excep 3");

				e.printStackTrace();
			}
		}
	}

	public void computePoints(float speed, float angle) {
		// Checks (if machine die :) speed is cut off and angle is set normal.
		// This doesn't influence throw. Same if angle is negative -> angle will
		// be 0.1
		// also if angle not over 90 degrees
		if (speed > PhysicsEngine.maxv0)
			speed = PhysicsEngine.maxv0;
		// Angles outside 0 to pi/2 are replaced by a flat, slow throw (0.1 rad, speed 1) so the
		// engine always gets a usable trajectory.
		if (angle < 0 || angle > Math.PI / 2) {
			angle = 0.1f;
			speed = 1;
		}

		phyPoints = RealThrows.eng.helpAngle(speed, angle, startDistX, startDistY,
				blockSpeed, blocker);

		// Update level and highscore stats.

		throwsDone++;
		if (RealThrows.gameMode == RealThrows.GameMode.quota) {
			level.throwsLeft--;
			if (RealThrows.eng.scored) {
				// In quota mode throwsLeft has already been decreased, so the slot for this throw
				// is maxthrows - throwsLeft - 1. Example: first throw, throwsLeft 12 becomes 11, slot 0.
				level.throwsRes[AbstractLevel.maxthrows - level.throwsLeft - 1] = 1;
				highscore += 4 * (RealThrows.currLevel + 1)
						* (RealThrows.difficultyMode * 3 + 1);
			}
		} else if (RealThrows.eng.scored) {
			// In timed mode throwsLeft drops only on a hit, so the slot is read before the
			// decrement and hits fill the list from 0 upward.
			level.throwsRes[AbstractLevel.maxthrows - level.throwsLeft] = 1;
			level.throwsLeft--;
			// todo: calculate score! Better: Only pretty formula with percent.

			highscore += (RealThrows.currLevel + 1)
					* (RealThrows.difficultyMode * 3 + 1) * (4.0f * (level.levelTime - timeLeft))
					/ level.levelTime;
		}

		if (RealThrows.eng.perfectThrow) {
			highscore += 3 * (RealThrows.currLevel + 1)
					* (RealThrows.difficultyMode * 3 + 1);
			// Picks a cheer index from 0 to length - 1; rounding gives the two end values half the
			// weight of the others.
			currCheer = (int) Math.round(Math.random()
					* (drawUtil.strcheers.length - 1));
		}
	}

	/*
	 * When finished throwing: Transform speed+angle into list of actual points:
	 * Add initial point and do transform.
	 */
	public void doneThrowing(float speed, float angle) {
		if (state == states.Throwing) {
			state = states.Computing;
			computePoints(speed, angle);

			// slide mode animates at once, real modes wait for a tap.
			if (RealThrows.controlMode == RealThrows.ControlMode.slide) {
				lastFrameTime = System.currentTimeMillis();

				if (RealThrows.blockerMode == 1) {
					// Blocker mode starts at index 1 because index 0 is the blocker position, not
					// the ball.
					framePos = 1;
				} else {
					framePos = 0;
				}
				state = states.Animating;

			} else
				state = states.ReadyToAnimate;
		}
	}

	// Handles a touch depending on the current state.
	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		Log.v(TAG, "Start touch");

		// Touches are ignored until stopTime has passed; each branch below pushes stopTime forward
		// so a fast second tap cannot skip a result screen or start the next throw by accident.
		if (stopTime - System.currentTimeMillis() <= 0) {
			if (state == states.Animating) {
				stopAnimate();

				// minimum stop time.
				stopTime = System.currentTimeMillis() + 175;
			} else {
				if (RealThrows.currLevel > AbstractLevel.currMaxLevel) {
					// The first tap after the last level only arms a minStop wait; the score is
					// saved and the start screen shown on a later tap.
					if (!waitedStopTime) {
						stopTime = System.currentTimeMillis() + minStop;
						waitedStopTime = true;
					} else {

						if (doRate) {
							RealThrows.getInst()
									.ShowRate();
						}
						RealThrows.getInst().saveScore(highscore);
						highscore = 0;
						RealThrows.getInst().showStart();
					}
				} else if (state == states.GoToNextLevel) {
					// Same two tap pattern between levels, with a shorter wait.
					if (!waitedStopTime) {
						stopTime = System.currentTimeMillis() + 175;
						waitedStopTime = true;
					} else {
						// When the level is not passed the score is saved and reset to 0 before
						// the level is set up again.
						if (!drawUtil.proceedTonext) {
							RealThrows.getInst().saveScore(highscore);
							highscore = 0;
						}
						setup();
						stopTime = System.currentTimeMillis() + 233;
					}
				} else {
					if (RealThrows.controlMode == RealThrows.ControlMode.slide) {
						state = states.Throwing;
						RealThrows.gestureDetector.onTouchEvent(ev);
					} else {
						if (state == states.ReadyToAnimate) {
							stopTime = System.currentTimeMillis() + 350;

							lastFrameTime = System.currentTimeMillis();
							// Same start index rule as in doneThrowing: index 0 is the blocker
							// when blockerMode is 1.
							if (RealThrows.blockerMode == 1) {
								framePos = 1;
							} else {
								framePos = 0;
							}
							state = states.Animating;
						}
						// In real mode start scanning the throw when the hand
						// is ready (value 3) and the ball is ready to throw.
						if (RealThrows.hand.state == 3
								&& state == states.ReadyToThrow) {
							state = states.Throwing;
							refresh();
							Log.v(TAG, "Shooting");
							RealThrows.hand.scanShot();
						}
					}
				}
			}
		}
		return true;
	}

	class UpdateClock extends TimerTask {

		// Timer for event loop of game (called every timerRate ms)
		public void run() {

			// Advances the animation by as many frames as are due, so the
			// frame rate is right for every phone.
			if (state == states.Animating) {
				long t2 = System.currentTimeMillis();
				
				Log.v(TAG,"call");
				
				// Catches up on every frame period that has passed since lastFrameTime, so a late
				// timer tick advances several frames instead of slowing the animation. The period
				// is in whole milliseconds from integer division.
				while (t2 - lastFrameTime
						> 1000 / AbstractLevel.framePerS) {
					
					Log.v(TAG,"t "+ t2%1000+" "+lastFrameTime + " fr:"+ framePos);

					// Adds the fixed period rather than setting to t2, so leftover time carries
					// into the next tick and the average rate stays at framePerS.
					lastFrameTime += 1000 / AbstractLevel.framePerS;

					if (RealThrows.blockerMode == 1) {
						// Steps by two in blocker mode so framePos stays on a ball entry; the
						// paired blocker entry sits just before it.
						if (framePos + 2 < phyPoints.size()) {
							framePos += 2;
						} else {
							// stopAnimate leaves Animating, so the while loop goes on only for its
							// timing; framePos is not moved past the last point.
							stopAnimate();
						}
					} else {
						if (framePos + 1 < phyPoints.size()) {
							framePos++;
						} else {
							stopAnimate();
						}

					}
				}
			}
			refresh();

		}

	}

	// Android methods for callback for touch of surface and destruction

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	// When the surface comes back, for example after the app returns from the background, the
	// update clock that surfaceDestroyed stopped starts again.
	public void surfaceCreated(SurfaceHolder holder) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.scheduleAtFixedRate(new UpdateClock(), 100, timerRate);
	}

	// After exiting program (or only this view). Disposes timer.
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the update clock so refresh is not called on a destroyed surface; surfaceCreated
		// starts it again.
		if (timer != null) {
			timer.cancel();
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return RealThrows.getInst()
				.handleMenu(item);
	}

	public static boolean doRate;

}
