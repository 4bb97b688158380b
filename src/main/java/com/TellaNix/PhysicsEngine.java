/*
 * Simulates a thrown ball with fixed-step Euler integration in metres and seconds, returning one
 * sampled position per display frame. computePoints applies gravity and constant horizontal
 * friction and resolves contacts with ground, board, rim, basket and an optional moving blocker.
 * It leaves the outcome in public fields (scored, hit flags, enterPtx, scoredPt) that helpAngle
 * reads after each run. helpAngle simulates the player's throw and, after a narrow miss, nudges
 * speed and angle toward a computed reference throw, adds random noise and simulates again.
 */
package com.TellaNix;

import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PhysicsEngine {

	private static final float weightBall=0.60f;
	private static final float cW=0.25f;
	private static final float rho=1.293f; //in kg/m^3
	private static final float areaBall=0.046f;
	/**
	 * Radius from the cross-section area πr²: sqrt(0.046/π) ≈ 0.121 m.
	 */
	public static final float radiusBall=(float) Math.sqrt(areaBall/Math.PI);
	
	private static final float constReibung=0.01239125f;
	final static float gForce=9.81f;
	private static final float bounceLoss=0.66f;
	
	public float origAngle;
	public float origSpeed;
	public float optAngle;
	public float optSpeed;
	/**
	 * Index in the returned point list where the ball scored; Integer.MAX_VALUE if it did not.
	 */
	public int scoredPt=Integer.MAX_VALUE;
	public float enterPtx;
	
	private static final float secs=3.9f;
	public static final float maxv0=14.50f;
	private static final float minThickness=radiusBall*1.5f;
	/**
	 * At top speed maxv0 the ball moves exactly 1.5 radii per step (about 0.0125 s), so it cannot
	 * skip past thin obstacles.
	 */
	private static final float dT=minThickness/maxv0;
	public boolean perfectThrow;
	public boolean hitBlocker;
		
	private float x,y;
	private float vx,vy;
		
	
	public boolean scored;
	
	public boolean hitNet;
	public boolean hitBoard;
	public boolean hitRing;
	
	private final static String TAG="Physics";
		
	public static String res="";
	private float helpSpeed;
	private float helpAngle; 
	
	
	/**
	 * Sets the direction to phi = π minus the old direction, which negates vx and keeps vy's sign,
	 * then scales both by bounceLoss: vx=3, vy=-4 becomes -1.98, -2.64.
	 */
	private void reflectatWall()
	{
		float h=(float) Math.sqrt(vx*vx+vy*vy);
		
		float phi;
		
		if(vy<0){	
			phi=(float) ((float) Math.PI+Math.acos(vx/h));
		}
		else{
			phi=(float) ((float) Math.PI-Math.acos(vx/h));
		}
		vx=(float) (h*Math.cos(phi))*bounceLoss;
		vy=(float) (h*Math.sin(phi))*bounceLoss;					
	}
		
	/**
	 * The blocker arguments are copied, so the caller's blocker state is unchanged and the same
	 * start can be simulated again; on an exception the points gathered so far are returned.
	 */
	public List<Point> computePoints(float v0,float angle,float x,float y,Point blockPt,Point blockSpeed){
		Log.v(TAG,"Computing Pts v0:"+v0+"  angle:"+angle+" degree:"+(angle/3.14*180d));
		List<Point> pts = new ArrayList<Point>();
		float t=0f;
		
		try{
			this.x=x;this.y=y;
			Point blockerPt=new Point(blockPt.x,blockPt.y);
			Point blockerSpeedPt=new Point(blockSpeed.x,blockSpeed.y);
			scored=false;
			hitNet=false;
			hitBoard=false;
			hitRing=false;
			hitBlocker=false;
			scoredPt=Integer.MAX_VALUE;
			enterPtx=0;
			// Starting one frame's worth of steps in makes the very first step record a point.
			int pyCount=(int)(1f/AbstractLevel.framePerS/dT)+1; //start pointCount
			float dTPoint=1f/AbstractLevel.framePerS; //timegap in s between to points to draw
				
			float endTime=secs; //time to compute 
			
			float constfriction=0.79304f;
			float constfriction1dim=(float) (constfriction/Math.sqrt(2));
			
		
			vx=(float) (-v0*Math.cos(angle));
			vy=(float) (v0*Math.sin(angle));
									
			// loop
			while(t<endTime){ 
				//limited number of points
				if(pyCount*dT>dTPoint){
					if(RealThrows.blockerMode==1){
						pts.add(new Point(blockerPt.x,blockerPt.y));
					}	
					pts.add( new Point(x,y));
					pyCount-=(int)(dTPoint/dT);
				}
				pyCount++;
				t+=dT;
				x=x+vx*dT;
				y=y+vy*dT;
					
				vx+=Math.signum(-vx)*constfriction1dim*dT;
				vy=vy-gForce*dT;
				
				if(RealThrows.blockerMode==1){
					blockerUpdate(blockerPt,blockerSpeedPt,dT*1000);
					if((x<blockerPt.x+radiusBall && x>blockerPt.x-radiusBall)&&
							y<blockerPt.y+AbstractLevel.blockHeight+radiusBall){
						// Falling within 0.4 m of the top counts as landing on it, with a random
						// upward kick of 0.2 to 1.5 m/s; within 0.7 m it reflects like a wall;
						// lower contacts snap the ball above the blocker.
						if(y>blockerPt.y+AbstractLevel.blockHeight-0.4 && vy<0){
							//Hits top
							vx*=bounceLoss;
							vy=(float) (vy*bounceLoss+0.2+1.3*Math.random());
							
						}else if(y>blockerPt.y+AbstractLevel.blockHeight-0.7)
						{
							reflectatWall();
							
						}else{
							x=blockerPt.x;
							y=blockerPt.y+1.2f;
						}
						// Any contact cuts the remaining time to at most 0.5 s, so the trajectory
						// ends soon after; ground, net and basket use 0.3 or 0.4 s.
						if(endTime-t>0.5f){
							t=endTime-0.5f;
						}
						hitBlocker=true;
					} 
				}
				// bounce on the ground
				if(y<radiusBall){
					vy=-bounceLoss*vy;
					y=radiusBall*1.05f;
					if(endTime-t>0.3f){
						t=endTime-0.3f;
					}
				}
				if(y< AbstractLevel.basketdistY && vy<0 && enterPtx==0){
					enterPtx=x;
				}
				
				// Once scored, continue skips these checks and the range check below, so the ball
				// just falls until time runs out.
				if(x<DrawView.level.basketWidthm+2*radiusBall){
					
					if(scored){ 
						continue;
					}else{
						if(DrawView.level.rectBoardm.contains(x, y)){
							hitBoard=true;
							reflectatWall();
							x=radiusBall*1.05f;
						}
						// The box reaches half a radius left, right and below but a full radius
						// above; a rim point inside it is a rim hit.
						RectF rectBall=new RectF(x-0.5f*radiusBall,y-0.5f*radiusBall,
								x+0.5f*radiusBall,y+radiusBall);
					
						if(rectBall.contains(DrawView.level.baskminX, AbstractLevel.basketdistY) || 
								rectBall.contains(0.7f*radiusBall, AbstractLevel.basketdistY)){
							hitRing=true;
							float h=(float) Math.sqrt(vx*vx+vy*vy);
							
							// random rebound direction off the ring
							if(vy<0){
								angle=(float) ((1-(Math.random()+Math.random())/2)*Math.PI);
							}
							if(vy>0){
								angle=-(float) ((1-Math.random())*Math.PI);
							}
							vx=(float) (h*Math.cos(angle))*bounceLoss;
							vy=(float) (h*Math.sin(angle))*bounceLoss;	
							
							
							RectF rectBall2; 
							// move the ball out of the ring
							do { 
									x+=vx*0.07;
									y+=vy*0.07;
									
									rectBall2=new RectF(x-1.1f*radiusBall,y-1.1f*radiusBall,
											x+1.1f*radiusBall,y+1.1f*radiusBall);
									if(!scored && DrawView.level.rectBasketm.contains(x, y)){	
										//basket was hit through
										if(vy<-0.1f && hitNet==false){
											vx=(float) ((0.5-Math.random())/10);
											vy=bounceLoss*bounceLoss*vy;
											scored=true;
											scoredPt=pts.size();
											
										}else{
											hitNet=true;
											vx/=5f;
											vy=-vy*bounceLoss-1.5f;
										}
										if(endTime-t>0.3f){
											t=endTime-0.3f;
										}
									}
								}
								while( (rectBall2.contains(DrawView.level.baskminX, AbstractLevel.basketdistY) || 
										rectBall2.contains(radiusBall, AbstractLevel.basketdistY) ));
							}
							
							
						
							else if(DrawView.level.rectBasketm.contains(x, y)){
								if(vy<-0.1f && hitNet==false){
									vx=(float) ((0.5-Math.random())/10);
									vy=(bounceLoss*bounceLoss)*vy+0.6f;
									x=DrawView.level.basketWidthm/4;
									scored=true;
									scoredPt=pts.size();
								}else{
									hitNet=true;
									vx/=5f;
									// vy = 2 becomes −2.82, pushing the ball back down.
									vy=-vy*bounceLoss-1.5f;
								}
								if(endTime-t>0.4f){
									t=endTime-0.4f;
								}
							}
						}
					}
					if(x<0 || x>AbstractLevel.maxbasketdistX || y>AbstractLevel.basketdistY*2.5f || y < 0){
						t=endTime;
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		return pts;
	}
	
		/**
		 * Speeds the blocker up horizontally by blockIncrease/2000 per call, divides its speed by
		 * 1.5 above maxBlockSpeedInc and reverses it at both limits; vertically it falls and, at
		 * y=0, jumps again at 0.3 to 1.3 times jumpSpeedy. signum(0) keeps a still blocker still.
		 */
		public void blockerUpdate(Point blockPt,Point blockSpeed,float dtMsec)
	{
		blockPt.x=(float) (blockPt.x+blockSpeed.x*dtMsec/1000d);
		blockSpeed.x+=Math.signum(blockSpeed.x)*AbstractLevel.blockIncrease/(2000f);
		
		if(Math.abs(blockSpeed.x)> AbstractLevel.maxBlockSpeedInc){
			blockSpeed.x/=1.5f;
		}
		//hit wall left and right
		if(blockPt.x<DrawView.level.basketWidthm){
			blockPt.x=DrawView.level.basketWidthm;
			blockSpeed.x*=-1;
		}
		else if(blockPt.x>DrawView.startDistX-3*radiusBall){
			blockPt.x=DrawView.startDistX-3*radiusBall;
			blockSpeed.x*=-1;
		}
		blockPt.y=(float) (blockPt.y+blockSpeed.y*dtMsec/1000d);
		blockSpeed.y=(float) (blockSpeed.y-gForce*dtMsec/1000d);
		
		if(blockPt.y<0){
			blockSpeed.y= (float) (AbstractLevel.jumpSpeedy*(0.3f+Math.random()));
			blockPt.y=0;
		}
	}	
	//if you miss, you can get help angle and speed 
	public List<Point> helpAngle(float v0,float angle,float x,float y,Point blockerSpeedPt,Point blockerPt){
		res="";
		// pos maps x from a quarter basket width (0) to basketdistX (1); flight time is the rise
		// to the apex plus a fall of 0.4+0.3·pos m. At pos=0: vy=5.7, flyt≈0.58+0.29=0.87 s.
		float pos=(x-DrawView.level.basketWidthm/4)/(AbstractLevel.basketdistX-DrawView.level.basketWidthm/4);
		float possiblevy=5.7f+0.5f*pos;
		float flyt=(float) (possiblevy/gForce+Math.sqrt(2.0*(0.4+0.3f*pos)/gForce));
		float constfriction=-0.79304f;
		float constfriction1dim=(float) (constfriction/Math.sqrt(2));
		float possiblevx=(x-DrawView.level.basketWidthm/3)/(flyt)+0*constfriction1dim*flyt;
		
		optSpeed=(float) Math.sqrt(possiblevy*possiblevy+possiblevx*possiblevx);
		optAngle=(float) Math.atan(possiblevy/possiblevx);
		Log.v(TAG,"----- ");
		Log.v(TAG,"Angle "+angle/3.14*180d+" v0: "+v0+"     x:"+x+" y:"+y );
		Log.v(TAG,"opt angle"+(optAngle/3.14*180d)+" speed "+optSpeed+"  enterx "+enterPtx);
		
		helpSpeed=v0;
		helpAngle=angle;
			
		origAngle=angle;
		if(RealThrows.controlMode==RealThrows.ControlMode.realNoSpeed){
			origSpeed=optSpeed;
		}else{
			origSpeed=v0;
		}
		
		
		List<Point> phypts=RealThrows.eng.computePoints(origSpeed,origAngle,x,y,blockerPt,blockerSpeedPt);
		if(!RealThrows.eng.scored && !hitRing && !hitBlocker && enterPtx>0 && 
			enterPtx - DrawView.level.basketWidthm<2.5f	){
			// The angle step limit is currAngleHelp minus this, a third of currAngleHelp while
			// speed is far off; accuracy scales the noise, from 0 to 2.
			float angleHelpDegree=AbstractLevel.currAngleHelp*2/3;
			float accuracy=1f;
			if(RealThrows.controlMode==RealThrows.ControlMode.realNoSpeed){
				helpSpeed=optSpeed;
			}
			else{
			//Speed
			if(Math.abs(optSpeed-v0)>AbstractLevel.currSpeedHelp){

				helpSpeed+=Math.signum(optSpeed-v0)*AbstractLevel.currSpeedHelp*0.8f;
			}
			else{
				//if near optimum, does what you do
				helpSpeed=optSpeed;
				
				// With speed error half of currSpeedHelp and currAngleHelp 0.3, this gives 0.1, an
				// angle limit of 0.2, and accuracy 0.5.
				angleHelpDegree*=Math.abs(optSpeed-v0)/AbstractLevel.currSpeedHelp;
				accuracy=Math.abs(optSpeed-v0)/AbstractLevel.currSpeedHelp;
			}
			}
			//Angle
			if(Math.abs(optAngle-angle)>AbstractLevel.currAngleHelp-angleHelpDegree){
				helpAngle+=Math.signum(optAngle-angle)*
				(AbstractLevel.currAngleHelp-angleHelpDegree)*0.8f;
				accuracy+=1f;
			}
			else{
				helpAngle=optAngle;
			//if nearl optimum, does what you do
				accuracy+=Math.abs(optAngle-angle)/(AbstractLevel.currAngleHelp-angleHelpDegree);
			}
			Log.v(TAG,"Changed v "+(helpSpeed-v0)+" Ang"+(helpAngle-angle)/3.14*180d);
			//change angle and speed randomly for simulating of the
			//feeling of the human thrower
			float helpSpeedRand=(float) ((Math.random()-0.5)*0.8/2*accuracy);
			float helpAngleRand=(float) ((Math.random()-0.5)*0.12/2*accuracy);
			
			Log.v(TAG,"randomPenalty "+accuracy+" "+helpSpeedRand+" "+helpAngleRand);
			Log.v(TAG,"RandChanged v "+(helpSpeed-v0)+" Ang"+(helpAngle-angle)/3.14*180d);
			helpSpeed+=helpSpeedRand;
			helpAngle+=helpAngleRand;
			phypts=RealThrows.eng.computePoints(helpSpeed,helpAngle,x,y,blockerPt,blockerSpeedPt);
		}
			
		
		
		// Even a clean score is marked not perfect in one throw of three at random.
		perfectThrow=RealThrows.eng.scored && !hitRing && !hitBoard && !hitBlocker;
		Random rand=new Random();
		
		if(rand.nextInt(3)==1){
			perfectThrow=false;
		}
		
		return phypts;
		
	}
	public PhysicsEngine() {
	}
	
}
