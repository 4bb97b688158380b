package com.TellaNix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AbstractLevel {
	
	private static final String TAG = "Level";
	
	static float blockJump; //how many meters the jumping block is above the ground
	public static float blockIncrease; //how fast the blocker grows
	static float blockHeight;//physical height of the blocker in meters

	
	public static float currBlockSpeed = 0;//speed factor for how fast the blocks move
	public static float jumpSpeedy=0;//the speed in y direction when he steps up
	
	private static final float minBlockerHeight = 1.7f;
	private static final float maxBlockerInc = 0.8f; //maximum increase of blocker height (hard)
	private static final float maxBlockInc = 2.0f; //maximum increase of block jump (hard)

	private static final float minBlockJump = 0.8f;
	private static final int minFramePerS = 65; 
	private static final int maxFramePerS = 105; 
	private static final float maxSpeedHelp = 1.8f; //speed helpers for difficulty
	private static final float maxAngleHelp = 0.5f; 
	 
	public static float currSpeedHelp = 0;
	public static float currAngleHelp = 0;
	public static float sensitivityHelp = 0; //1 with help (easy)
	
	public RectF rectBoardm; //rect of the board in meters
	public RectF rectBasketm; //rect of the basket in meters
	
	float baskmaxX; //max x so ball can enter
	float baskminX; //min x so ball can enter
	public static int dpboardbasketWidth=4; //in dp. board and basket have same width

	public static final int constMaxLevel= 10;//reference number of levels
	public static int currMaxLevel=constMaxLevel;//max possible level
	
	public static float throwz = 1.8f; //in meters
	public static final float basketdistX = 4.58f; //distance to basket x
	public static float basketdistY = 3.05f;//distance to basket y 
	public static float maxbasketdistX = basketdistX;
	private static final float minbasketWidthm =0.55f; /// in meters
	private static final float maxbasketWidthm = 0.67f;	/// in meters
	private static final float minboardHeightm = 1.05f; //board height in meters
	
	public static final int maxthrows=12;
	public float levelTime;//time to be used to do the throws of level
	public float basketWidthm; //in meters

	public  int neededScore; //min points to enter a next level (maximal maxthrows)
	public  int cheerneededScore;
	
	protected float heightm;
	protected float distm;
	public static Point h0f;//Head at distm to the front..(screen coordinates)
	public static Point h0b;//Head at distm to the back...(screen coordinates)
	public static Point hCf;//The basket in the front...(screen coordinates)
	public static Point hCb;//The basket in the back...(screen coordinates)
	public static Point hMf;//The middle of the board in the front...(screen coordinates)
	public static Point hMb;//The middle of the board in the back...(screen coordinates)
	public Bitmap background; //bitmap of the level
	private float cz; //z factor in 2D image
	
	public static float timeTillThrow = 0; //if >0, an additional time wait is needed before next throw is made
	public static int framePerS = 65;
	public static float minBlockSpeed = 0.3f;
	public static float maxBlockSpeedInc = 2.8f;
	public int[] throwsRes;
	public int throwsLeft;
	
	//GetAngle in the 2D space
	public float getAngle(float vx, float vy, float bx, float by)
	{
		// Returns NaN when either vector has zero length, since the division is then 0/0; the 3D
		// overload guards against this and this one does not.
		return (float) Math.acos((vx * bx + vy * by)
				/ (Math.sqrt(vx * vx + vy * vy) * Math.sqrt(bx * bx + by * by)));
	}
	
	//GetAngle in the 3D space
	public float getAngle(float vx, float vy, float vz, float bx, float by,
			float bz) {
		float a = (float) (Math.sqrt(vx * vx + vy * vy + vz * vz) * Math
				.sqrt(bx * bx + by * by + bz * bz));

		// A near-zero product of lengths means one vector is (almost) zero, so 0 is returned
		// instead of dividing by it and getting NaN.
		if(a<0.00001f)
			return 0f;
		else
			return (float) Math.acos((vx * bx + vy * by + vz * bz)
					/ a);
	}
	
	/**
	 * Maps 3D coordinates (meters) to 2D coordinates (pixels)
	 */
	public Point get2d(Point p) {
		Point b = new Point(0, 0);

		// Interpolates linearly between the back (p.x = 0) and front (p.x = distm) basket points;
		// p.x = distm/2 lands halfway between hCb and hCf.
		b.x = hCb.x + ((hCf.x - hCb.x) / distm) * p.x;
		b.y = hCb.y + ((hCf.y - hCb.y) / distm) * p.x;

		float h0atx = h0b.y + ((h0f.y - h0b.y) / distm) * p.x;
		float hCatx = hCb.y + ((hCf.y - hCb.y) / distm) * p.x;

		// Height is scaled by the gap between basket and head lines at this x: p.y = cz gives no
		// offset, and p.y = 2*cz moves one full gap of (hCatx - h0atx).
		b.y = b.y + ((p.y - cz) / cz * (hCatx - h0atx));

		return b;
	}

	
	
	/**
	 * Get the factor that balances the time, speed/accuracy etc of the level difficulty
	 */
	float getDifficultyFactor(int level)
	{
		float weightLevelToDiff=0.6f;//how important is the level

		// Mixes difficulty mode (weight 0.4) and level (weight 0.6) into 0..1; with 3 modes, mode
		// 2 at level 5 gives 0.4*1 + 0.6*0.5 = 0.7. The result is 1 only for the top mode at
		// constMaxLevel.
		return (1.0f-weightLevelToDiff)*RealThrows.difficultyMode*1.0f/(RealThrows.nDifficultyModes-1)
		+ weightLevelToDiff*level/constMaxLevel;
	}
	
	
	/**
	 * Sets many static fields shared by all levels, so building a level changes the global
	 * difficulty state.
	 */
	AbstractLevel(View view, DisplayMetrics dm, int level) {
		int resID=-1;
		
		// get the current level settings normalized on the range 0 - 1
		float factor =getDifficultyFactor(level);

	
		currBlockSpeed = minBlockSpeed+factor*maxBlockSpeedInc;
		// Growth shrinks as currBlockSpeed rises; at factor 1 it is 0.3 + (2.8+0.3-3.1)*1/1.5 =
		// 0.3, and at factor 0 it is 0.3.
		blockIncrease = minBlockSpeed+(maxBlockSpeedInc+minBlockSpeed-currBlockSpeed)*factor*factor/1.5f; //how fast the blocker grows
		blockJump = minBlockJump+maxBlockInc*(2*factor/3+factor*factor/3); //how much the blocker jumps
		// Take-off speed v = g*sqrt(2h/g) = sqrt(2gh), the speed needed to reach height blockJump
		// under gravity 9.81.
		jumpSpeedy = (float) (PhysicsEngine.gForce*Math.sqrt(2*blockJump/PhysicsEngine.gForce)); //speed when he steps up
		blockHeight = minBlockerHeight+maxBlockerInc*factor;//physically how big the blocker is
		
		
		AbstractLevel.framePerS = (int) (minFramePerS+(maxFramePerS-minFramePerS)*factor);

		
		// Help falls from maxSpeedHelp at factor 0 to 0 at factor 1; at factor 0.5 it is
		// 1.8*(0.25+0.125) = 0.675.
		currSpeedHelp = maxSpeedHelp * ((1 - factor) / 2 + (1 - factor)*(1 - factor)/ 2);
		currAngleHelp = maxAngleHelp * ((1 - factor) / 2 + (1 - factor)*(1 - factor)/ 2);//1-factor

		AbstractLevel.timeTillThrow =0.8f*(1-factor)*(1-factor); //before throws are allowed

		AbstractLevel.sensitivityHelp =1-factor;
		float minThrowTime = 0.8f; 

		if (RealThrows.controlMode == RealThrows.ControlMode.realNoSpeed || RealThrows.controlMode == RealThrows.ControlMode.realWithSlowSpeed
				|| RealThrows.controlMode == RealThrows.ControlMode.realWithRealSpeed) {
			minThrowTime = 1.5f; 
			AbstractLevel.currSpeedHelp *= 1.5;
			AbstractLevel.currAngleHelp *= 1.5;
		}
		
		if(RealThrows.throwPositionMode==RealThrows.ThrowPosMode.random)
			minThrowTime +=0.6f; //add some time because random throw position takes more time
		

		// At factor 0 with minThrowTime 0.8 this gives 12*(0.8+4+3.2) = 96 seconds, at factor 1
		// it gives 9.6.
		levelTime = maxthrows*(minThrowTime+5*minThrowTime*(1-factor)+4*minThrowTime*(1-factor)*(1-factor)); //time for the full throws set
		dpboardbasketWidth = (int) (4*RealThrows.dpscale+0.5f);

		// Ranges from 3 at factor 0 to maxthrows (12) at factor 1; the cast truncates, so factor
		// 0.5 gives 7.
		neededScore=(int)(3 + (maxthrows-3)*factor);
		cheerneededScore = (int)(neededScore + 3 + 2*(1-factor));//score needed to show the cheerleader
		// The cap stays below maxthrows, so a cheer stays reachable when neededScore is already
		// high.
		if(cheerneededScore>=maxthrows)
			cheerneededScore=maxthrows-1;
		
		this.basketWidthm=minbasketWidthm+(maxbasketWidthm-minbasketWidthm)*(1-factor); //the smaller the basket, the harder
		float boardHeightm = minboardHeightm;

		AbstractLevel.maxbasketdistX = AbstractLevel.basketdistX;
		
		throwsLeft=maxthrows;
		
		this.throwsRes = new int[throwsLeft]; //the results for the throws, 1: hit, 0: not hit
		//initially all 0
		for (int i = 0; i < throwsLeft; i++)
			throwsRes[i] = 0;

		// Levels outside 0..10 leave resID at -1 and the head and basket points unchanged, and
		// then the resource decode below fails.
		switch(level)
		{
		case 0:
			resID=R.drawable.level0;
			h0f= new Point(938,541);
			h0b= new Point(340,511);
			hCf= new Point(h0f.x,364);
			hCb= new Point(h0b.x,hCf.y);
			cz=1.6f;
			// Level 0 sets maxbasketdistX after the reset above; cases 8, 9 and 10 keep
			// basketdistX.
			maxbasketdistX = 4.88f; //the first level is a bit further away than usual
		break;
		case 1:
			maxbasketdistX = 6.58f;
			resID=R.drawable.level1;
			h0f= new Point(271,289);	
			h0b= new Point(70,257);
			hCf= new Point(h0f.x,174);
			hCb= new Point(h0b.x,hCf.y);
			cz=1.73f;	
		break;
		case 2:
			maxbasketdistX = 6.38f;
			resID=R.drawable.level2;
			h0f= new Point(261,304);
			h0b= new Point(91,281);
			hCf= new Point(h0f.x,201);
			hCb= new Point(h0b.x,hCf.y);
			cz=1.7f;
		break;
		case 3:
			maxbasketdistX = 6.58f;
			resID=R.drawable.level3;
			h0f= new Point(245,255);
			h0b= new Point(107,235);
			hCf= new Point(h0f.x,171);
			hCb= new Point(h0b.x,hCf.y);
			cz=1.7f;
		break;
		case 4:
			maxbasketdistX = 5.38f;
			resID=R.drawable.level4;
			h0f= new Point(305,225);
			h0b= new Point(98,225);
			hCf= new Point(h0f.x,150);
			hCb= new Point(h0b.x,hCf.y);
			cz=1.7f;
		break;
		case 5:
			maxbasketdistX = 5.58f;
			resID=R.drawable.level5;
			h0f= new Point(290,301);
			h0b= new Point(92,240);
			hCf= new Point(h0f.x,153);
			hCb= new Point(h0b.x,hCf.y);
			cz=1.7f;
		break;	
		case 6:
			maxbasketdistX = 5.58f;
			resID=R.drawable.level6;
			h0f= new Point(310,294);
			h0b= new Point(120,226);
			hCf= new Point(h0f.x,154);
			hCb= new Point(h0b.x,hCf.y);
			cz=1.79f;
		break;	
		case 7:
			maxbasketdistX = 5.58f;
			resID=R.drawable.level7;
			h0f= new Point(705,545);
			h0b= new Point(154.5f,500);
			hCf= new Point(h0f.x,303);
			hCb= new Point(h0b.x,hCf.y);
			cz=1.685f;
		break;
		case 8:
			resID=R.drawable.level8;
			h0f= new Point(685,678);
			h0b= new Point(215,578);
			hCf= new Point(h0f.x,360);
			hCb= new Point(h0b.x,hCf.y);
			cz=2f;
		break;		
		case 9:
			resID=R.drawable.level9;
			h0f= new Point(957,805);
			h0b= new Point(252,733);
			hCf= new Point(h0f.x,470);	
			hCb= new Point(h0b.x,hCf.y);
			cz=1.85f;
		break;	
		case 10:
			resID=R.drawable.level10;
			h0f= new Point(511,443);
			h0b= new Point(90,404);
			hCf= new Point(h0f.x,268);
			hCb= new Point(h0b.x,hCf.y);
			cz=1.72f;
		break;		
		
		}
		
		background = BitmapFactory.decodeResource(view.getResources(),resID);
		
		Log.v(TAG, dm.widthPixels + " " + background.getWidth());
		float ratiox = dm.widthPixels * 1.0f / background.getWidth();
		
		Log.v(TAG, dm.heightPixels + " " + background.getHeight());
		float ratioy = dm.heightPixels * 1.0f / background.getHeight();

		// The smaller ratio fits the whole picture on screen and keeps its aspect ratio.
		float ratio = ratiox < ratioy ? ratiox : ratioy; //we take minimal (NO STRETCHING)
		

	
		//resize coordinates if the picture is resized
		List<Point> pts = new ArrayList<Point>();
		// hMf and hMb are not rescaled here, only the four points get2d uses.
		pts.add(h0f);
		pts.add(h0b);
		pts.add(hCf);
		pts.add(hCb);
		
		for(Point p : pts)
		{
			// Must run once per construction, because these points are created in the switch above
			// and would be scaled twice if reused.
			p.x *= ratio;
			p.y *= ratio;

		}
		
		
		//resize to match dm (resolution)
		background = Bitmap.createScaledBitmap(background, (int)(background.getWidth()*ratio),(int)(background.getHeight()*ratio), true);
		
		distm =basketdistX;
		heightm =basketdistY;
		// Point.x is a float, so multiplying it in place by a float ratio keeps subpixel
		// positions.
		baskmaxX = AbstractLevel.basketdistX-PhysicsEngine.radiusBall/2;
		baskminX = basketWidthm;
		rectBoardm =new RectF(-PhysicsEngine.radiusBall, basketdistY, PhysicsEngine.radiusBall, basketdistY+boardHeightm);
		rectBasketm =new RectF(PhysicsEngine.radiusBall/3, basketdistY -2*PhysicsEngine.radiusBall, basketWidthm -PhysicsEngine.radiusBall/3, basketdistY + 2*PhysicsEngine.radiusBall/3);

		
		
	}

}
