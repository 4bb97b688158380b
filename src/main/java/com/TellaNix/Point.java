/*
 * Mutable float x/y pair holding positions and blocker velocities.
 */
package com.TellaNix;

class Point {
	Point(float newX,float newY){
		x=newX;
		y=newY;
	}
	public float x;
	public float y;
	
	@Override
	public String toString(){
		return x+", "+y;
	}
}
