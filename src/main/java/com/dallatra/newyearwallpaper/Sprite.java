/*
 * Holds one bomb's animation state: the sheet bitmap, the cell being played, its size, and where
 * on screen it goes. The engine advances x by width along a row and y by height down rows. It
 * draws getHitBounds from the bitmap into getDrawBounds, and a replaced bomb gets a new bitmap and
 * frame.
 */
package com.dallatra.newyearwallpaper;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One bomb. x and y place the current frame within the sprite sheet, width and height are one
 * frame's size, offsetX and offsetY its place on the screen and frame the sheet's drawable id.
 * visible turns true once the sheet has finished playing.
 */
public class Sprite {

	private int x;
	private int y;
	private int width;
	private int height;
	private int offsetX;
	private int offsetY;
	private Bitmap bitmap;
	private int frame;
	/**
	 * Starts false, so a new or reset bomb counts as still playing.
	 */
	private boolean visible = false;

	public Sprite(int x, int y, int width, int height, int offsetX, int offsetY, Bitmap bitmap, int frame){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.bitmap = bitmap;
		this.frame = frame;
	}
	public int getX(){
		return x;
	}
	public void setX(int x){
		this.x = x;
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
	public void setWidth(int width){
		this.width = width;
	}
	public int getHeight(){
		return height;
	}
	public void setHeight(int height){
		this.height = height;
	}
	public void setOffsetX(int offsetX){
		this.offsetX = offsetX;
	}
	public void setOffsetY(int offsetY){
		this.offsetY = offsetY;
	}
	public Bitmap getBitmap(){
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	public int getFrame(){
		return frame;
	}
	public void setFrame(int frame){
		this.frame = frame;
	}
	public boolean isVisible(){
		return visible;
	}
	public void setVisible(boolean visible){
		this.visible = visible;
	}
	/**
	 * The current frame's rect within the sheet.
	 */
	public Rect getHitBounds(){
		// Width and height stay fixed while x and y move, so in a five-column sheet of cell width
		// w, x=4w covers 4w to 5w.
		return new Rect(x, y, x + width, y + height);
	}
	/**
	 * Where the frame is drawn on the screen, as large as one frame.
	 */
	public Rect getDrawBounds(){
		// Shares width and height with the source cell, so the frame is drawn unscaled.
		return new Rect(offsetX, offsetY, offsetX + width, offsetY + height);
	}
}
