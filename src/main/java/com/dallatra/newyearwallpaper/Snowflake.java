/*
 * Holds one falling star's position, step speed and bitmap. move adds speed to both axes, a
 * 45-degree drift; callers reset x or y once the star leaves the screen.
 */
package com.dallatra.newyearwallpaper;

import android.graphics.Bitmap;

/**
 * One star. Each move steps it down and to the right by its speed.
 */
public class Snowflake {

	private float x;
	private float y;
	private float speed;
	private Bitmap bitmap;

	public Snowflake(float x, float y, float speed, Bitmap bitmap){
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.bitmap = bitmap;
	}
	public void move(){
		x += speed;
		y += speed;
	}
	public float getX(){
		return x;
	}
	public void setX(float x){
		this.x = x;
	}
	public float getY(){
		return y;
	}
	public void setY(float y){
		this.y = y;
	}
	public Bitmap getBitmap(){
		return bitmap;
	}
}
