/*
 * Loads the ball, blocker, cheerleader, hint and status bitmaps once for a DrawView, pre-scaling
 * the ball and blocker into lists of sizes. Each frame, scaledBall and scaledBlock project a 3D
 * position through the level's get2d and pick the nearest pre-scaled bitmap. It also holds
 * end-of-level state. setup resets the score and message and picks a cheer picture index.
 * prepareGoToNext then sums the throw results, decides whether to advance, builds the message,
 * saves the level and loads the chosen cheer picture, so setup must run before each
 * prepareGoToNext.
 */
package com.TellaNix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DrawUtils {
	/**
	 * The loop from 1 while below 30 builds 29 blocker bitmaps.
	 */
	private static float nblock=30;
	private float block0size=100;
	private float blockInc=8;
	private List<Bitmap> scaledBalls;
	 private List<Bitmap> scaledBlocker;

	 Bitmap cheerleadPic;
	 private int idCheer;
	 private int dpcheerSize = 250;//size of pic of cheerleader
	 private int maxCheerPic=15;
	 private int dpMaxBall=50;
	 private int dpDuringcheerSize=180;
	 private int dpAngle=100;
	 DrawView view;

	 boolean showCheer = false;
	 boolean proceedTonext=false;
	 String str = "";
	 int score = 0;
	 int dpholdSize = 270;
	 
	 //strings printed in between cheerload pics
	String[] strcheers = new String[] {
				"Nice!",
				"Yao Ming?",
				"C. Anthony?",
				"K.Bryant?",
				"Way to go!",
				"Amazing!",
				"You rock!",
				"Very good!",
				"Splendid!", 
				"Unique!",
				"Wicked!",
				"M Jordan?",
				"Ohh yeah!",
				"U R #1",
				"Perfect",
				"NBA ready!",
				"Draft #1",
				"Nice throw",
				"A Beauty!",
				"Wooow!",
				"Go boys!"
	};
	
	Bitmap smallBall;
	Bitmap cheerlead;
	Bitmap bmpHoldtap;
	Bitmap bmpThrowAndPoint;
	Bitmap bmpThrowNoTap;
	Bitmap bmpHoldPoint;
	Bitmap ok;
	Bitmap failed;
	public boolean failedLoad = false; //true when failed to load important stuff
	
	
	/**
	 * The int size fields are multiplied by dpscale and truncated back to int. For example,
	 * dpholdSize 270 at dpscale 1.5 becomes 405.
	 */
	DrawUtils(DrawView view) {
		this.view = view;
		block0size *= RealThrows.dpscale;
		blockInc *= RealThrows.dpscale;
		dpcheerSize *= RealThrows.dpscale;
		dpMaxBall *=RealThrows.dpscale;
		dpAngle *=RealThrows.dpscale;
		dpDuringcheerSize *=RealThrows.dpscale;
		dpholdSize *=RealThrows.dpscale;
		

		Bitmap ball = BitmapFactory.decodeResource(view.getResources(),R.drawable.ball);

		scaledBalls = new ArrayList<Bitmap>();
		scaledBlocker = new ArrayList<Bitmap>();

		// Entry i holds a square ball of side i+1 pixels, so the list has dpMaxBall-1 entries. At
		// dpscale 1.5 (dpMaxBall 75) that gives sides 1 to 74.
		for (int i = 1; i < dpMaxBall; i++) {
			scaledBalls.add(Bitmap.createScaledBitmap(ball, i, i, true));
		}
		

		Bitmap blocks = BitmapFactory.decodeResource(view.getResources(),R.drawable.blocker);
		
		float heightPerWidth = blocks.getHeight()*1.0f/blocks.getWidth();
		


		// Blocker number k (1 to 29) sits at index k-1, with height block0size+k*blockInc and
		// width from the source aspect ratio. At dpscale 1, k=1 gives a height of 108 pixels.
		for (int i = 1; i < nblock; i++) {
			scaledBlocker.add(Bitmap.createScaledBitmap(blocks, (int)((block0size+i*blockInc)/heightPerWidth),(int)(block0size+i*blockInc), true));
		}
		
		failedLoad = false;
		
		// dpsymbSize picks the small ball bitmap and sizes the ok/failed symbols. Outside this
		// range the bitmaps in this block stay null and failedLoad is set.
		if(view.dpsymbSize>=0 && view.dpsymbSize<dpMaxBall)
		{
			smallBall =scaledBalls.get(view.dpsymbSize);	
			
			cheerlead = BitmapFactory.decodeResource(view.getResources(), R.drawable.cheerleadergrey);
			cheerlead = Bitmap.createScaledBitmap(cheerlead, dpDuringcheerSize, dpDuringcheerSize, true);
			
			bmpHoldtap = BitmapFactory.decodeResource(view.getResources(), R.drawable.phoneholdandtap);
			bmpHoldtap = Bitmap.createScaledBitmap(bmpHoldtap, dpholdSize, dpholdSize, true);
			
			bmpThrowAndPoint = BitmapFactory.decodeResource(view.getResources(), R.drawable.throwandpoint3);
			bmpThrowAndPoint = Bitmap.createScaledBitmap(bmpThrowAndPoint, (int)(dpholdSize*2.8), dpholdSize, true);
			
			bmpThrowNoTap = BitmapFactory.decodeResource(view.getResources(), R.drawable.throwprocessnotap);
			bmpThrowNoTap = Bitmap.createScaledBitmap(bmpThrowNoTap, dpholdSize*5/3, dpholdSize/2, true);
			
			bmpHoldPoint = BitmapFactory.decodeResource(view.getResources(), R.drawable.throwandpoint2);
			bmpHoldPoint = Bitmap.createScaledBitmap(bmpHoldPoint, dpholdSize*2/3, dpholdSize*2/3, true);
			
			ok = BitmapFactory.decodeResource(view.getResources(), R.drawable.ok);
			ok = Bitmap.createScaledBitmap(ok,view.dpsymbSize,view.dpsymbSize, true);

			failed = BitmapFactory.decodeResource(view.getResources(), R.drawable.failed);
			failed = Bitmap.createScaledBitmap(failed,view.dpsymbSize,view.dpsymbSize, true);
		}
		else
		{
			failedLoad=true;
			Log.v("ERROR","ERROR dpsymbSize");
		}
	}
	
	
	

	/**
	 * This is the remaining time, a string with mm:ss
	 */
	public String getTime(long time)
	{
		// time is in whole seconds: 125 gives "2:05", and zero or a negative value gives an empty
		// string.
		String r="";
		if(time>0)
		{
			r+=time/60;
			r+=":";
			if(time%60<10)
				r+="0";
			r+=time%60;
		}
		return r;
		
	}
	
	/**
	 * After a level has ended, evaluates the score and prepares the message and the cheerleader picture
	 */
	public void prepareGoToNext() {
			// Adds to score rather than assigning, so setup must have reset score to 0 first.
			for (int i = 0; i < AbstractLevel.maxthrows; i++) {
					score += view.level.throwsRes[i]; //res array should be of size constmaxThrows
			}
			
			// In quota mode the level advances once score reaches neededScore. The cheer appears
			// only if it is enabled globally and cheerneededScore is reached.
			if (RealThrows.gameMode==RealThrows.GameMode.quota) {
				if (score >=view.level.neededScore) {
					proceedTonext=true; //reached quota
				}
			
				if (score >=view.level.cheerneededScore) {
					showCheer = RealThrows.showCheer;
					str += "Super Quota! ";
				}
			}
			else if(view.level.throwsLeft==0)
			{
				proceedTonext=true; //finished all throws
				
				// With maxthrows 12 and cheerneededScore 10, this holds when throwsDone is below
				// 16.
				if (view.throwsDone - AbstractLevel.maxthrows < AbstractLevel.maxthrows-view.level.cheerneededScore+2) {
					showCheer = RealThrows.showCheer;
					str += "Super Quota! ";
				}
			}
			
					
			if(proceedTonext)
			{	
				// currLevel is compared before it is incremented below, so this branch is taken on
				// the last level.
				if(RealThrows.currLevel==AbstractLevel.currMaxLevel)
				{
					if(RealThrows.version==RealThrows.Version.free) 
					{
						str += "All free levels completed!";	
						DrawView.doRate =true;
					}
					else
						str +="All levels completed!";
				}
				else
				{
					str += "Level completed!";	
				}
				
				RealThrows.currLevel++;
			}					
			else
			{
				// Assigns rather than appends, so the message becomes only the failure text.
				if(RealThrows.gameMode==RealThrows.GameMode.timed)
					str = "Time's up!";	
				else
					str = "All throws made!";
			}
			
			// After the increment, finishing the last level gives currLevel above currMaxLevel and
			// nothing is saved.
			if (RealThrows.currLevel<=AbstractLevel.currMaxLevel) {
				RealThrows.getInst().saveLevel(RealThrows.currLevel);
			}
			
		

		//set the picture for the cheerleader
		
		Resources resources = view.getResources();
		// The cheer picture is looked up by the name "cheer" plus the index chosen in setup.
		final int resourceId = resources.getIdentifier("cheer"+idCheer, "drawable",RealThrows.getInst().getApplication().getPackageName());
		Bitmap cheerleadPic2 = BitmapFactory.decodeResource(view.getResources(), resourceId);

		//resize to match dm (resolution)
		int wid=dpcheerSize;
		int hei=dpcheerSize;
		
		// Scales the longer side to dpcheerSize and keeps the aspect ratio. For example, 500x250
		// with dpcheerSize 250 becomes 250x125.
		if(cheerleadPic2.getHeight()>cheerleadPic2.getWidth())
		{
			wid =(int) (dpcheerSize*cheerleadPic2.getWidth()*1.0f/cheerleadPic2.getHeight());
		}
		else
		{
			hei =(int) (dpcheerSize*cheerleadPic2.getHeight()*1.0f/cheerleadPic2.getWidth());
		}
		
		cheerleadPic = Bitmap.createScaledBitmap(cheerleadPic2,wid, hei, true);

	}

	
	
	/**
	 * Choose random cheer
	 */
	public void setup() {
		
		showCheer = false;
		proceedTonext=false;
		str = "";
		score = 0;
		// Math.random lies in [0,1), so the rounded value ranges from 0 to 15.
		idCheer = (int) Math.round( Math.random() * maxCheerPic - 0.01f);
	}
	
	/**
	 * Returns the scaled ball map for the ball in 3D (meters) which is located at point
	 */
	Bitmap scaledBall(Point point) {
			// Uses the screen distance from the centre to a point two radii higher, plus 6 pixels,
			// clamped to 4 up to the last index. A distance of 10 gives index 16, a ball of side
			// 17.
			Point b = view.level.get2d(point); //center
			Point b1 = view.level.get2d(new Point(point.x, point.y+2*PhysicsEngine.radiusBall)); //top of ball
			float s= (float) Math.abs(Math.sqrt((b1.y-b.y)*(b1.y-b.y)+(b1.x-b.x)*(b1.x-b.x)))+6; //plus some to make bigger
			if( s>  scaledBalls.size()-1) s= scaledBalls.size()-1;
			else if(s<4) s=4; //dont let it go below
			return scaledBalls.get((int) s);
			
	}
	
	/**
	 * Returns the scaled block map for the blocker in 3D (meters) which is located at point
	 */
	Bitmap scaledBlock(Point point) {
		Point b = view.level.get2d(point);
		Point b1 = view.level.get2d(new Point(point.x, point.y+AbstractLevel.blockHeight));
		// Inverts the size formula used when the blockers were built (blocker k at index k-1), and
		// clamps the index to the list below.
		int s= (int) ((b.y-b1.y-block0size)/blockInc)-1;
		if(s> scaledBlocker.size()-1) s= scaledBlocker.size()-1;
		else if(s<0) s=0;
		return scaledBlocker.get(s);
	}
	
	

}
