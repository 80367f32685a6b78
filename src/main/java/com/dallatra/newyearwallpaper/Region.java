/*
 * Holds a fixed-size source window over the banner bitmap. Only its top edge moves; the engine
 * flips y between 0 and 40 so each frame shows the other half.
 */
package com.dallatra.newyearwallpaper;

import android.graphics.Rect;

/**
 * Source window over the banner image. It keeps its size and moves down the image through setY.
 */
public class Region {

	private int left;
	private int y;
	private int width;
	private int height;

	public Region(int left, int top, int width, int height){
		this.left = left;
		this.y = top;
		this.width = width;
		this.height = height;
	}
	public int getY(){
		return y;
	}
	public void setY(int y){
		this.y = y;
	}
	public int getWidth(){
		return width;
	}
	public int getHeight(){
		return height;
	}
	/**
	 * The window where it stands now.
	 */
	public Rect getBounds(){
		// Left and width never change after construction, so with y=40 and height 40 the window
		// covers rows 40 to 80.
		return new Rect(left, y, left + width, y + height);
	}
}
