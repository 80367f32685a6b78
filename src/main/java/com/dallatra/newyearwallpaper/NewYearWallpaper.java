/*
 * Renders an animated New Year countdown wallpaper onto the wallpaper surface. onSurfaceChanged
 * stores the screen size, decodes the bitmaps, seeds the star particles and scales every layout
 * rectangle from a fixed reference size. onVisibilityChanged(true) then builds the banner window,
 * the explosion sprites and the ten digit cells before it posts frameRunnable. Each tick advances
 * the banner, explosions, digits and particles and then calls drawFrame. drawFrame paints the
 * cross-fading gradients, stars, explosions, clock panels, digits and labels, and reposts the
 * runnable after 35 ms while visible. All of this state lives in engine fields that these methods
 * share.
 */
package com.dallatra.newyearwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dallatra.newyearwallpaper.util.BitmapLoader;

import java.util.Random;
import java.util.Vector;

public class NewYearWallpaper extends WallpaperService {
	

	/**
	 * Each call returns a new engine, so every engine instance keeps its own animation and layout
	 * state.
	 */
	@Override
	public Engine onCreateEngine() {

		return new WallpaperEngine();
	}
	/**
	 * Holds all state for one wallpaper surface. Layout fields are valid only after
	 * onSurfaceChanged, and the sprite, banner and segment fields only after
	 * onVisibilityChanged(true).
	 */
	private class WallpaperEngine extends Engine {

		/**
		 * Destination rectangle of the clock panel in screen pixels, computed in onSurfaceChanged.
		 */
		private int bgLeft;
		private int bgTop;
		private int bgRight;
		private int bgBottom;

		private int screenWidth;
		private int screenHeight;

		/**
		 * Decoded in onSurfaceChanged; buildSegments treats numbersBitmap as a strip of ten equal
		 * digit cells.
		 */
		private Bitmap clockBitmap;
		private Bitmap timerBitmap;
		private Bitmap textBitmap;
		private Bitmap daysToGoBitmap;
		private Bitmap numbersBitmap;

		
		private Paint paint = new Paint();
		private Random random = new Random();
		/**
		 * Destination rectangles for the three timer panels, all drawn from timerBitmap.
		 */
		private int timer1Left;
		private int timer1Top;
		private int timer1Right;
		private int timer1Bottom;
		private int timer2Left;
		private int timer2Top;
		private int timer2Right;
		private int timer2Bottom;
		private int timer3Left;
		private int timer3Top;
		private int timer3Right;
		private int timer3Bottom;
		private int daysToGoLeft;
		private int daysToGoTop;
		private int daysToGoRight;
		private int daysToGoBottom;
	
		/**
		 * Each digit pair sits side by side, with digit 2 starting where digit 1 ends. For
		 * example, in portrait daysDigit2Left is 188 reference units, which is 100 plus the
		 * 88-unit digit width.
		 */
		private int daysDigit1Left;
		private int daysDigit1Top;
		private int daysDigit1Right;
		private int daysDigit1Bottom;
		private int daysDigit2Left;
		private int daysDigit2Top;
		private int daysDigit2Right;
		private int daysDigit2Bottom;
		private int hourDigit1Left;
		private int hourDigit1Top;
		private int hourDigit1Right;
		private int hourDigit1Bottom;
		private int hourDigit2Left;
		private int hourDigit2Top;
		private int hourDigit2Right;
		private int hourDigit2Bottom;
		private int minuteDigit1Left;
		private int minuteDigit1Top;
		private int minuteDigit1Right;
		private int minuteDigit1Bottom;
		private int minuteDigit2Left;
		private int minuteDigit2Top;
		private int minuteDigit2Right;
		private int minuteDigit2Bottom;
		private int secondDigit1Left;
		private int secondDigit1Top;
		private int secondDigit1Right;
		private int secondDigit1Bottom;
		private int secondDigit2Left;
		private int secondDigit2Top;
		private int secondDigit2Right;
		private int secondDigit2Bottom;
		/**
		 * Anchor points for the text labels; drawFrame centres each string horizontally on X and
		 * roughly vertically on Y.
		 */
		private int daysLabelX;
		private int daysLabelY;
		private int hoursLabelX;
		private int hoursLabelY;
		private int minutesLabelX;
		private int minutesLabelY;
		private int secondsLabelX;
		private int secondsLabelY;
		/**
		 * Anchor for the weekday name shown in place of DAYS outside the December countdown; its X
		 * equals daysLabelX in both orientations.
		 */
		int dayLabelX;
		int dayLabelY;
		/**
		 * Top-left corner where the current half of the banner strip is drawn.
		 */
		private int bannerX;
		private int bannerY;
		/**
		 * Source window into textBitmap, half its height, moved every tick by updateScrollBanner.
		 */
		private Region scrollBanner;
		/**
		 * Sprites per explosion type; set to 10 in onVisibilityChanged before spawnBombs reads it.
		 */
		private int bombCount;
		/**
		 * Pool of explosion sprite sheets; while visible, two distinct entries from it are active
		 * and recorded in bombIds.
		 */
		private int [] bombResIds = {
		
				R.drawable.bomb_effect_one,
				R.drawable.bomb_effect_two,
				R.drawable.bomb_effect_three,
				R.drawable.bomb_effect_four,
				R.drawable.bomb_effect_five,
				R.drawable.bomb_effect_six,
				R.drawable.bomb_effect_seven,
				R.drawable.bomb_effect_eight,

		};
		
		 /**
		  * Sheet most recently decoded by spawnBombs or recreateBomb; each sprite keeps its own
		  * reference to the sheet it was given.
		  */
		 private Bitmap bombBitmap;
		 /**
		  * All explosion sprites, bombCount per active type, grouped by frame, which holds the
		  * sheet's resource id.
		  */
		 private Vector<Sprite> bombs = new Vector<Sprite>();
		 /**
		  * The two active sheet ids; slots 0 and 1 are replaced independently by recreateBomb.
		  */
		 private Vector<Integer> bombIds = new Vector<Integer>();
		 Paint textPaint = new Paint();
		 /**
		  * Countdown target passed to every TimeUtils digit lookup.
		  */
		 private String targetDate = "1/1/2022 00:00:00";
		 /**
		  * Ten source rectangles into numbersBitmap, where index i is the i-th cell from the left,
		  * filled by buildSegments.
		  */
		 private Vector<Rect> segments = new Vector<Rect>();
		 /**
		  * Set in onSurfaceChanged from height > width; drawFrame branches on it.
		  */
		 boolean isPortrait;
		 /**
		  * Runs the frame loop; drawFrame clears pending posts of frameRunnable before reposting
		  * it.
		  */
		 Handler handler = new Handler();
		 Runnable frameRunnable = new Runnable(){
		
			@Override
			public void run() {
	
				// The updates run before drawFrame so each frame shows the state advanced this
				// tick; drawFrame schedules the next run.
				updateScrollBanner();
				updateBombs();
				updateDigitRects();
				updateParticles();
				drawFrame();
	
	
			}
			 
		 };
		 /**
		  * Moves every star by its own step and recycles any that pass the right or bottom edge.
		  * screenWidth and screenHeight must be positive, because Random.nextInt throws for a
		  * bound of zero.
		  */
		 private void updateParticles(){
			 for(int i=0;i<particles.length;i++){
				 particles[i].move();
				
				 // particles that leave the screen restart above and to the left of it
				 if(particles[i].getX()>screenWidth||particles[i].getY()>screenHeight){
					 // Random negative starts up to one screen away stagger the restarts, so stars
					 // drift back in at different times.
					 particles[i].setX(-particleRandom.nextInt(screenWidth));
					 particles[i].setY(-particleRandom.nextInt(screenHeight));
				 }
			 }
		 }
		 /**
		  * Separate generator used only for particle restarts.
		  */
		 Random particleRandom = new Random();
		 /**
		  * Opacities of the three full-screen gradients; the cycle starts fully on the first one.
		  */
		 private int alpha1 = 255;
		 private int alpha2 = 0;
		 private int alpha3 = 0;
		 /**
		  * Exactly one of these flags is true at a time, naming which pair of gradients is
		  * cross-fading.
		  */
		 private boolean fadingIn=true;
		 private boolean fadingMid=false;
		 private boolean fadingOut=false;
		 /**
		  * updateParticles and drawFrame index all 500 slots, so onSurfaceChanged must fill every
		  * one before the first frame.
		  */
		 private Snowflake [] particles = new Snowflake[500];
		 /**
		  * Decoded when the engine is constructed. onSurfaceChanged gives indices 2 to 4 to the
		  * roaming stars and indices 0 to 1 to the last 15.
		  */
		 private Bitmap [] starBitmaps={
				 
				 BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
							R.drawable.star1),
				
					BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
							R.drawable.star2),
				
					BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
							R.drawable.star3),
					BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
							R.drawable.star4),
					BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
							R.drawable.star5)
		 };
		 
		 /**
		  * Converts through DisplayUtils; the int cast drops the fraction before the value widens
		  * back to float.
		  */
		 private float dpToPx(int dp){
			 return (int) DisplayUtils.dpToPx(dp, getApplicationContext());
		 }
		 /**
		  * Returns a sheet's frame height by dividing the bitmap height by that sheet's row count.
		  * For example, an 800-pixel-tall bomb_effect_three gives 800/6 = 133. Ids outside the
		  * pool give 0.
		  */
		 private int bombOffset(int frame,Bitmap bmp){
			 switch(frame){
			 case R.drawable.bomb_effect_one:
				 return bmp.getHeight()/4;
			 case R.drawable.bomb_effect_two:
				 return bmp.getHeight()/4;
			 case R.drawable.bomb_effect_three:
				 return bmp.getHeight()/6;
			 case R.drawable.bomb_effect_four:
				 return bmp.getHeight()/5;
			 case R.drawable.bomb_effect_five:
				 return bmp.getHeight()/10;
			 case R.drawable.bomb_effect_six:
				 return bmp.getHeight()/8;
			 case R.drawable.bomb_effect_seven:
				 return bmp.getHeight()/8;
			 case R.drawable.bomb_effect_eight:
				 return bmp.getHeight()/5;
			 }
			 return 0;
		 }
		
		 /**
		  * Steps each sprite through its sheet: x grows by one frame width per tick, and once it
		  * passes the last column x resets and y drops one row. With a 500-wide sheet and 100-wide
		  * frames, x visits 0 to 400, and the reset fires at 400 because 400 > 500 - 200.
		  */
		 private void updateBombs(){
			 for(int i=0;i<bombs.size();i++){
				  if(bombs.get(i).getX()>bombs.get(i).getBitmap().getWidth()-bombs.get(i).getWidth()*2||bombs.get(i).isVisible()){
					  bombs.get(i).setX(0);
					  // Past the last row the sprite is flagged visible, which here marks it as
					  // finished. It then stays at x 0 with the flag set; drawFrame does not check
					  // the flag.
					  if(bombs.get(i).getY()>bombs.get(i).getBitmap().getHeight()-bombs.get(i).getHeight()*2||bombs.get(i).isVisible()){
						  bombs.get(i).setVisible(true);
					  }else{
						  bombs.get(i).setY(bombs.get(i).getY()+bombs.get(i).getHeight());
					  }
				  }else{
					  // Sprites start at a negative multiple of the frame width, so they count up
					  // to 0 for that many ticks before the column test can fire.
					  bombs.get(i).setX(bombs.get(i).getX()+bombs.get(i).getWidth());
				  }
			 }
			 // Counts finished sprites of each active type. A type is replaced when all its
			 // sprites are done; spawnBombs adds bombCount per type, so 10 + 10 sprites give a
			 // target of 10.
			 int count1=0;
			 int count2=0;
			 for(int i=0;i<bombs.size();i++){
				 if(bombs.get(i).getFrame()==bombIds.get(0)&&bombs.get(i).isVisible()){
					 count1++;
				 }
				 if(bombs.get(i).getFrame()==bombIds.get(1)&&bombs.get(i).isVisible()){
					 count2++;
				 }
			 }
			 if(count1==bombs.size()/2){
				 recreateBomb(bombIds.get(0),0);
			 }
			 if(count2==bombs.size()/2){
				 recreateBomb(bombIds.get(1),1);
			 }
		 }
		 
		 // replaces a finished bomb type with another one that is not currently in use
		 private void recreateBomb(int bombId,int indexInList){
			
			 // Retries by recursion until it draws a sheet not in bombIds. With eight sheets and
			 // two in use, six remain; the outgoing id is still listed, so it is never drawn
			 // straight back.
			 int index = random.nextInt(bombResIds.length);
			
			 if(containsBomb(bombResIds[index])){
				
				 recreateBomb(bombId,indexInList);
				 return;
			 }
			 // Removing and inserting at the same index leaves the other group's id in its slot.
			 bombIds.removeElementAt(indexInList);
			 bombIds.add(indexInList, bombResIds[index]);
			
			 Log.d("recreate bomb","recreate bomb");
			 // Every sprite still showing bombId is rebuilt with the new sheet, a random on-screen
			 // offset, a fresh negative start and its flag cleared.
			 bombBitmap=loadBombBitmap(bombIds.get(indexInList));
				int bombOffsetY = bombOffset(bombIds.get(indexInList),bombBitmap); 
				int frameW = bombBitmap.getWidth()/5;
			 for(int i=0;i<bombs.size();i++){
				 if(bombs.get(i).getFrame()==bombId){
					 bombs.get(i).setBitmap(bombBitmap);
					 bombs.get(i).setFrame(bombIds.get(indexInList));
					 // Offsets keep the whole frame on screen; the screen must be wider than the
					 // frame, or nextInt throws.
					 bombs.get(i).setOffsetX(random.nextInt(screenWidth-frameW));
					 bombs.get(i).setOffsetY(random.nextInt(screenHeight-bombOffsetY));
					 bombs.get(i).setWidth(frameW);
					 bombs.get(i).setHeight(bombOffsetY);
					 bombs.get(i).setX(-(random.nextInt(20)*frameW));
					 bombs.get(i).setY(0);
					 bombs.get(i).setVisible(false);
				 }
			 }
		 }
		
		 /**
		  * Moves the window down by its own height and wraps to 0. With a 200-high textBitmap and
		  * a 100-high window, y goes 0, 100, 0, 100, so the two halves alternate every tick.
		  */
		 private void updateScrollBanner(){
			
			 if(scrollBanner.getY()<textBitmap.getHeight()-scrollBanner.getHeight()){
				
				 scrollBanner.setY(scrollBanner.getY()+scrollBanner.getHeight());
			 
			 }else{
				
				  scrollBanner.setY(0);
			 }
		 }
		 /**
		  * Linear search over the active ids.
		  */
		 private boolean containsBomb(int id){
			 for(int i=0;i<bombIds.size();i++){
				 if(bombIds.get(i)==id){
					 return true;
				 }
			 }
			 return false;
		 }
		 
		 /**
		  * Decodes the sheet for a pool id; an id outside the pool returns null.
		  */
		 private Bitmap loadBombBitmap(int id){
			 switch(id){
				
				 case R.drawable.bomb_effect_one:
					 return BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
								R.drawable.bomb_effect_one);
				 case R.drawable.bomb_effect_two:
					 return BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
								R.drawable.bomb_effect_two);
				 case R.drawable.bomb_effect_three:
					 return BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
								R.drawable.bomb_effect_three);
				 case R.drawable.bomb_effect_four:
					 return BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
								R.drawable.bomb_effect_four);
				 case R.drawable.bomb_effect_five:
					 return BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
								R.drawable.bomb_effect_five);
				 case R.drawable.bomb_effect_six:
					 return BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
								R.drawable.bomb_effect_six);
				 case R.drawable.bomb_effect_seven:
					 return BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
								R.drawable.bomb_effect_seven);
				 case R.drawable.bomb_effect_eight:
					 return BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
								R.drawable.bomb_effect_eight);
			 }
			 return null;
		 }
		 /**
		  * Integer division drops any remainder: a 505-wide strip gives 50-pixel cells, and its
		  * last 5 pixels are never used.
		  */
		 private void buildSegments(){
			 int left = 0;
			 int w = numbersBitmap.getWidth()/10;
			 int top = 0;
			 int h = numbersBitmap.getHeight();
			 int right;
			 int bottom;
			 for(int i=0;i<10;i++){
				 
				 right = left + w;
				 bottom = top + h;
				 segments.add(new Rect(left,top,right,bottom));  
				 left=right;
			 }
		 }
		 /**
		  * Picks two distinct sheets and creates bombCount sprites for each, all sharing that
		  * sheet's bitmap. Frame width is one fifth of the sheet, so sheets are read as five
		  * columns. Needs the screen size from onSurfaceChanged.
		  */
		 private void spawnBombs(){
			pickInitialBombs();
			for(int i=0;i<2;i++){
				bombBitmap=loadBombBitmap(bombIds.get(i));
				 int bombOffsetY = bombOffset(bombIds.get(i),bombBitmap); 
				 int frameW = bombBitmap.getWidth()/5;
				for(int j=0;j<bombCount;j++){
					// The start delay is 0 to 19 frame widths; x reaches 0 in that many ticks.
					int x=-(random.nextInt(20)*frameW);
					int y=0;
					int offsetX=random.nextInt(screenWidth-frameW);
					int offsetY=random.nextInt(screenHeight-bombOffsetY);
					bombs.add(new Sprite(x,y,frameW,bombOffsetY,offsetX,offsetY,bombBitmap,bombIds.get(i)));
				}
			 }
		 }
		/**
		 * The window covers the full width and the top half of textBitmap.
		 */
		private void createScrollBanner(){
			int left = 0;
			int width = textBitmap.getWidth();
	
			int top = 0;
			int height = textBitmap.getHeight()/2;
		
			scrollBanner = new Region(left,top,width,height); 
		
		}
		 /**
		  * Draws one frame and schedules the next. If lockCanvas throws or returns null nothing is
		  * drawn, but the loop still reposts while visible.
		  */
		 private void drawFrame(){
			 SurfaceHolder holder = getSurfaceHolder();
			 Canvas canvas=null;
			 
			 try{
			  canvas = holder.lockCanvas();
			 }catch(Exception e){}
			 if(canvas!=null){
				  // Each gradient spans the screen diagonally and is painted only when its alpha
				  // is above zero, so at most two appear during a cross-fade.
				  if(alpha1>0){
					 	LinearGradient lg1 = new LinearGradient(0,0,screenWidth,screenHeight,0xffe81268,0xff017eff,Shader.TileMode.CLAMP);
						paint.setDither(true);
						paint.setAntiAlias(true);
						paint.setShader(lg1);
						paint.setAlpha(alpha1);
						canvas.drawRect(0,0,screenWidth,screenHeight,paint);
				 }
				 if(alpha2>0){
					 LinearGradient lg2 = new LinearGradient(0,0,screenWidth,screenHeight,0xffcb0101,0xff260000,Shader.TileMode.CLAMP);
						paint.setDither(true);
						paint.setAntiAlias(true);
						paint.setShader(lg2);
						paint.setAlpha(alpha2);
						canvas.drawRect(0,0,screenWidth,screenHeight,paint);
				 }
				 if(alpha3>0){
					 LinearGradient lg3 = new LinearGradient(0,0,screenWidth,screenHeight,0xffe81268,0xffc70537,Shader.TileMode.CLAMP);
						paint.setDither(true);
						paint.setAntiAlias(true);
						paint.setShader(lg3);
						paint.setAlpha(alpha3);
						canvas.drawRect(0,0,screenWidth,screenHeight,paint);
				 }
				 // cross-fade the three background gradients in a cycle
				 if(fadingIn){
					 // One alpha step per frame means 255 frames per fade, at least about 8.9
					 // seconds at the 35 ms delay.
					 if(alpha2<255){
						 alpha1-=1;
						 alpha2+=1;
					 }else{
						 alpha1=0;
						 alpha2=255;
						 alpha3=0;
						 fadingIn=false;
						 fadingMid=true;
						 fadingOut=false;
					 }
				 }
				 
				 // These blocks are plain ifs, so on the tick one fade ends the next one already
				 // takes its first step.
				 if(fadingMid){
					 if(alpha3<255){
						 alpha2-=1;
						 alpha3+=1;
					 }else{
						 alpha1=0;
						 alpha2=0;
						 alpha3=255;
						 fadingIn=false;
						 fadingMid=false;
						 fadingOut=true;
					 }
				 }
				 
				 if(fadingOut){
					 if(alpha1<255){
						 alpha3-=1;
						 alpha1+=1;
					 }else{
						 alpha1=255;
						 alpha2=0;
						 alpha3=0;
						 fadingIn=true;
						 fadingMid=false;
						 fadingOut=false;
					 }
				 }
				 // Stars go down first, then explosions, then the clock, so the panels sit on top.
				 for(int i=0;i<particles.length;i++){
						
					 canvas.drawBitmap(particles[i].getBitmap(), 
							 particles[i].getX(), particles[i].getY(), null);
						
				 }
				 for(int i=0;i<bombs.size();i++){
					 // hitBounds selects the current cell of the sheet, and drawBounds places it
					 // on screen.
					 if(bombs.get(i).getBitmap()!=null){
						 canvas.drawBitmap(bombs.get(i).getBitmap(), bombs.get(i).getHitBounds(), bombs.get(i).getDrawBounds(), null);
					 }
				 }
			
				// Both branches draw the same items; orientation changes only the rectangles set
				// in onSurfaceChanged.
				if(isPortrait){
					canvas.drawBitmap(clockBitmap, null, 
							 new Rect(bgLeft,bgTop,bgRight,bgBottom), null);
					 canvas.drawBitmap(timerBitmap, null, 
							 new Rect(timer1Left,timer1Top,timer1Right,timer1Bottom), null);
					
					 canvas.drawBitmap(timerBitmap, null, 
							 new Rect(timer2Left,timer2Top,timer2Right,timer2Bottom), null);
					 canvas.drawBitmap(timerBitmap, null, 
							 new Rect(timer3Left,timer3Top,timer3Right,timer3Bottom), null);
					 canvas.drawBitmap(textBitmap, scrollBanner.getBounds(), 
							 new Rect(bannerX,bannerY,bannerX+scrollBanner.getWidth(),bannerY+scrollBanner.getHeight()), null);
					
					
					  // The days panel and its two digits appear only during December of a year
					  // before 2022.
					  if(TimeUtils.getDayOfMonth()>=1&&TimeUtils.getDayOfMonth()<=31
							  &&TimeUtils.getMonth()==12&&TimeUtils.getYear()<2022){
						  canvas.drawBitmap(daysToGoBitmap, null, 
									 new Rect(daysToGoLeft,daysToGoTop,daysToGoRight,daysToGoBottom), null);
						  canvas.drawBitmap(numbersBitmap, daysDigit1Src, new Rect
									(daysDigit1Left,daysDigit1Top,daysDigit1Right,daysDigit1Bottom), null );
							  
							 canvas.drawBitmap(numbersBitmap, daysDigit2Src, new Rect
										(daysDigit2Left,daysDigit2Top,daysDigit2Right,daysDigit2Bottom), null );
					  }
					  canvas.drawBitmap(numbersBitmap, hourDigit1Src, new Rect
								(hourDigit1Left,hourDigit1Top,hourDigit1Right,hourDigit1Bottom), null );
					  canvas.drawBitmap(numbersBitmap,hourDigit2Src, new Rect
								(hourDigit2Left,hourDigit2Top,hourDigit2Right,hourDigit2Bottom), null );
					  canvas.drawBitmap(numbersBitmap, minuteDigit1Src, new Rect
								(minuteDigit1Left,minuteDigit1Top,minuteDigit1Right,minuteDigit1Bottom), null );
					  canvas.drawBitmap(numbersBitmap, minuteDigit2Src, new Rect
								(minuteDigit2Left,minuteDigit2Top,minuteDigit2Right,minuteDigit2Bottom), null );
					  canvas.drawBitmap(numbersBitmap, secondDigit1Src, new Rect
								(secondDigit1Left,secondDigit1Top,secondDigit1Right,secondDigit1Bottom), null );
					  canvas.drawBitmap(numbersBitmap, secondDigit2Src, new Rect
								(secondDigit2Left,secondDigit2Top,secondDigit2Right,secondDigit2Bottom), null );
					  textPaint.setColor(Color.WHITE);
					  if(TimeUtils.getDayOfMonth()>=1&&TimeUtils.getDayOfMonth()<=31
					
						 &&TimeUtils.getMonth()==12&&TimeUtils.getYear()<2022){
						  textPaint.setTextSize(dpToPx(20));
						 // X subtracts half the measured width and Y adds half the text size minus
						 // half the descent, roughly centring each label on its anchor.
						 canvas.drawText("DAYS", (daysLabelX-(textPaint.measureText("DAYS")/2)), 
								 daysLabelY+(textPaint.getTextSize()/2)-textPaint.descent()/2, textPaint);
					  }else{
						  // Outside the countdown the weekday name replaces DAYS, at a larger size
						  // and centred on dayLabelX/Y.
						  textPaint.setTextSize(dpToPx(25));
						  canvas.drawText(TimeUtils.getDayName(), (dayLabelX-(textPaint.measureText(TimeUtils.getDayName())/2)), 
									 dayLabelY+(textPaint.getTextSize()/2)-textPaint.descent()/2, textPaint);
					  }
					  textPaint.setTextSize(dpToPx(10));
					  canvas.drawText("Hours", (hoursLabelX-(textPaint.measureText("Hours")/2)), 
								 hoursLabelY+(textPaint.getTextSize()/2)-textPaint.descent()/2, textPaint);
					 
					  canvas.drawText("Minutes", (minutesLabelX-(textPaint.measureText("Minutes")/2)), 
								 minutesLabelY+(textPaint.getTextSize()/2)-textPaint.descent()/2, textPaint);
					  canvas.drawText("Seconds", (secondsLabelX-(textPaint.measureText("Seconds")/2)), 
								 secondsLabelY+(textPaint.getTextSize()/2)-textPaint.descent()/2, textPaint);
				}else{
					canvas.drawBitmap(clockBitmap, null, 
							 new Rect(bgLeft,bgTop,bgRight,bgBottom), null);
					 canvas.drawBitmap(timerBitmap, null, 
							 new Rect(timer1Left,timer1Top,timer1Right,timer1Bottom), null);
					
					 canvas.drawBitmap(timerBitmap, null, 
							 new Rect(timer2Left,timer2Top,timer2Right,timer2Bottom), null);
					 canvas.drawBitmap(timerBitmap, null, 
							 new Rect(timer3Left,timer3Top,timer3Right,timer3Bottom), null);
					 canvas.drawBitmap(textBitmap, scrollBanner.getBounds(), 
							 new Rect(bannerX,bannerY,bannerX+scrollBanner.getWidth(),bannerY+scrollBanner.getHeight()), null);
					
					
					  if(TimeUtils.getDayOfMonth()>=1&&TimeUtils.getDayOfMonth()<=31
							  &&TimeUtils.getMonth()==12&&TimeUtils.getYear()<2022){
						  canvas.drawBitmap(daysToGoBitmap, null, 
									 new Rect(daysToGoLeft,daysToGoTop,daysToGoRight,daysToGoBottom), null);
						  canvas.drawBitmap(numbersBitmap, daysDigit1Src, new Rect
									(daysDigit1Left,daysDigit1Top,daysDigit1Right,daysDigit1Bottom), null );
							  
							 canvas.drawBitmap(numbersBitmap, daysDigit2Src, new Rect
										(daysDigit2Left,daysDigit2Top,daysDigit2Right,daysDigit2Bottom), null );
					  }
					  canvas.drawBitmap(numbersBitmap, hourDigit1Src, new Rect
								(hourDigit1Left,hourDigit1Top,hourDigit1Right,hourDigit1Bottom), null );
					  canvas.drawBitmap(numbersBitmap,hourDigit2Src, new Rect
								(hourDigit2Left,hourDigit2Top,hourDigit2Right,hourDigit2Bottom), null );
					  canvas.drawBitmap(numbersBitmap, minuteDigit1Src, new Rect
								(minuteDigit1Left,minuteDigit1Top,minuteDigit1Right,minuteDigit1Bottom), null );
					  canvas.drawBitmap(numbersBitmap, minuteDigit2Src, new Rect
								(minuteDigit2Left,minuteDigit2Top,minuteDigit2Right,minuteDigit2Bottom), null );
					  canvas.drawBitmap(numbersBitmap, secondDigit1Src, new Rect
								(secondDigit1Left,secondDigit1Top,secondDigit1Right,secondDigit1Bottom), null );
					  canvas.drawBitmap(numbersBitmap, secondDigit2Src, new Rect
								(secondDigit2Left,secondDigit2Top,secondDigit2Right,secondDigit2Bottom), null );
					  textPaint.setColor(Color.WHITE);
					  if(TimeUtils.getDayOfMonth()>=1&&TimeUtils.getDayOfMonth()<=31
					
						 &&TimeUtils.getMonth()==12&&TimeUtils.getYear()<2022){
						  textPaint.setTextSize(dpToPx(20));
						 canvas.drawText("DAYS", (daysLabelX-(textPaint.measureText("DAYS")/2)), 
								 daysLabelY+(textPaint.getTextSize()/2)-textPaint.descent()/2, textPaint);
					  }else{
						  textPaint.setTextSize(dpToPx(25));
						  canvas.drawText(TimeUtils.getDayName(), (dayLabelX-(textPaint.measureText(TimeUtils.getDayName())/2)), 
									 dayLabelY+(textPaint.getTextSize()/2)-textPaint.descent()/2, textPaint);
					  }
					  textPaint.setTextSize(dpToPx(10));
					  canvas.drawText("Hours", (hoursLabelX-(textPaint.measureText("Hours")/2)), 
								 hoursLabelY+(textPaint.getTextSize()/2)-textPaint.descent()/2, textPaint);
					 
					  canvas.drawText("Minutes", (minutesLabelX-(textPaint.measureText("Minutes")/2)), 
								 minutesLabelY+(textPaint.getTextSize()/2)-textPaint.descent()/2, textPaint);
					  canvas.drawText("Seconds", (secondsLabelX-(textPaint.measureText("Seconds")/2)), 
								 secondsLabelY+(textPaint.getTextSize()/2)-textPaint.descent()/2, textPaint);
				}
				
			 }
			
			// Only a canvas that was actually locked is posted.
			if(canvas!=null){
				holder.unlockCanvasAndPost(canvas);
			}
			// Clearing first leaves a single scheduled run, and nothing is posted once the engine
			// is hidden.
			handler.removeCallbacks(frameRunnable);
			if(isVisible()){
				handler.postDelayed(frameRunnable,35);
			}
		 }
		 /**
		  * Source cells in numbersBitmap chosen by updateDigitRects and read by drawFrame.
		  */
		 Rect daysDigit1Src,daysDigit2Src,hourDigit1Src,hourDigit2Src,
		 minuteDigit1Src,minuteDigit2Src,secondDigit1Src,secondDigit2Src;
		 /**
		  * Maps each displayed digit to its cell in segments. In the December countdown the digits
		  * come from the time left until targetDate. Otherwise the days digits show cell 0 and the
		  * rest come from hourDigit, minuteDigit and secondDigit. Each index must be 0 to 9, and
		  * segments must already be built.
		  */
		 private void updateDigitRects(){
			
		
			
			if(TimeUtils.getDayOfMonth()>=1&&TimeUtils.getDayOfMonth()<=31
					
				&&TimeUtils.getMonth()==12&&TimeUtils.getYear()<2022){
			 
			 daysDigit1Src = segments.get(TimeUtils.daysUntilDigit(targetDate, 1));
			 daysDigit2Src = segments.get(TimeUtils.daysUntilDigit(targetDate, 2));
			 hourDigit1Src = segments.get(TimeUtils.remainingHourDigit(targetDate, 1));
			 hourDigit2Src = segments.get(TimeUtils.remainingHourDigit(targetDate, 2));
			 minuteDigit1Src = segments.get(TimeUtils.remainingMinuteDigit(targetDate, 1));
			 minuteDigit2Src = segments.get(TimeUtils.remainingMinuteDigit(targetDate, 2));
			 secondDigit1Src = segments.get(TimeUtils.remainingSecondDigit(targetDate, 1));
			 secondDigit2Src = segments.get(TimeUtils.remainingSecondDigit(targetDate, 2));
			}else{
				daysDigit1Src = segments.get(0);
				 daysDigit2Src = segments.get(0);
				 hourDigit1Src = segments.get(TimeUtils.hourDigit(targetDate, 1));
				 hourDigit2Src = segments.get(TimeUtils.hourDigit(targetDate, 2));
				 minuteDigit1Src = segments.get(TimeUtils.minuteDigit(targetDate, 1));
				 minuteDigit2Src = segments.get(TimeUtils.minuteDigit(targetDate, 2));
				 secondDigit1Src = segments.get(TimeUtils.secondDigit(targetDate, 1));
				 secondDigit2Src = segments.get(TimeUtils.secondDigit(targetDate, 2));
			
			}
		
		 }
		/**
		 * Fills bombIds with two distinct random sheets; a repeat undoes the step with i-- and
		 * draws again.
		 */
		private void pickInitialBombs(){
			for(int i=0;i<2;i++){
				int index = random.nextInt(bombResIds.length);
				if(containsBomb(bombResIds[index])){
					i--;continue;
				}else{
					bombIds.add(bombResIds[index]);
				}
			}
		}
		@Override
		public void onDestroy() {
			// Stops the frame loop so no frame runs after the engine is destroyed.
			handler.removeCallbacks(frameRunnable);
			super.onDestroy();
		}

		/**
		 * Runs on every size change: stores the size, decodes the bitmaps, reseeds all stars and
		 * recomputes the layout for the orientation.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {	
			super.onSurfaceChanged(holder, format, width, height);
			this.screenWidth=width;
			this.screenHeight=height;
			clockBitmap = BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
					R.drawable.clockbg);
			timerBitmap = BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
					R.drawable.timerbg);
			textBitmap =BitmapLoader.loadBitmap(R.drawable.text_2017, getApplicationContext());
			daysToGoBitmap = BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
					R.drawable.days_to_go);
			numbersBitmap= BitmapFactory.decodeResource(NewYearWallpaper.this.getResources(),
					R.drawable.numbers);
			Random r = new Random();
			// The first 485 stars start anywhere in a field twice the screen size, with x in
			// [-width, width) and a speed argument in [1, 4). The last 15 start on screen with a
			// speed argument in [0.5, 3.5).
			for(int i=0;i<485;i++){
				particles[i] = new Snowflake(r.nextInt(width*2)-width,r.nextInt(height*2)-height,(r.nextFloat()*3)+1,starBitmaps[r.nextInt(3)+2]); 
			}
			for(int i=485;i<particles.length;i++){
				particles[i] = new Snowflake(r.nextInt(width),r.nextInt(height),(r.nextFloat()*3)+0.5f,starBitmaps[r.nextInt(2)]);
			}
			//Normal dimensions
			if(height>width){
				// Portrait positions are scaled from a 1280 x 1920 reference. On a 1080 x 2340
				// screen, bgLeft = 1080*61/1280 = 51 and bgTop = 2340*504/1920 = 614.
				isPortrait=true;
				bgLeft = width*61/1280;
				bgTop = height*504/1920;
				
				bgRight = bgLeft + ((width*1146)/1280);
				
				bgBottom =bgTop + (height*392/1920);
				
				timer1Left = width*318/1280;
			
				timer1Top = height*543/1920;
				
				timer1Right = timer1Left + (width*264/1280);
			
				timer1Bottom = timer1Top +(height*321/1920);
				
			
				timer2Left = width*616/1280;
			
				timer2Top = height*543/1920;
				
				timer2Right = timer2Left + (width*264/1280);
			
				timer2Bottom = timer2Top +(height*321/1920);
					
					
				
					timer3Left = width*914/1280;
				
					timer3Top = height*543/1920;
				
					timer3Right = timer3Left + (width*264/1280);
					
					timer3Bottom = timer3Top +(height*321/1920);
					daysToGoLeft = width*173/1280;
					
					daysToGoTop = height*278/1920;
					daysToGoRight= daysToGoLeft+(width*941/1280);
					daysToGoBottom= daysToGoTop +(height*104/1920);
					
					// Centres the banner: half the screen width minus half the bitmap width, for
					// example 540 - 400 = 140 for a 1080-wide screen and 800-wide text.
					bannerX = ((width)>>(1)) - ((textBitmap.getWidth())>>(1));
					
					bannerY = height*1152/1920;
					 
					
					daysDigit1Left= width*100/1280;
					daysDigit1Top= height*618/1920;
					daysDigit1Right= daysDigit1Left + (width*88/1280);
					daysDigit1Bottom= daysDigit1Top + (height*156/1920);
					
					daysDigit2Left= width*188/1280;
					daysDigit2Top=daysDigit1Top;
					daysDigit2Right= daysDigit2Left+ (width*88/1280);
					daysDigit2Bottom= daysDigit2Top + (height*156/1920);
					
					hourDigit1Left = width*380/1280;
					hourDigit1Top = height*644/1920;
					hourDigit1Right = hourDigit1Left+ (width*75/1280);
					hourDigit1Bottom = hourDigit1Top + (height*124/1920);
					
					hourDigit2Left = width*455/1280;
					hourDigit2Top = hourDigit1Top;
					hourDigit2Right = hourDigit2Left + (width*75/1280);
					hourDigit2Bottom = hourDigit2Top + (height*124/1920);
				
					minuteDigit1Left = width*663/1280;
					minuteDigit1Top = hourDigit2Top;
					minuteDigit1Right = minuteDigit1Left+(width*75/1280);
					minuteDigit1Bottom = minuteDigit1Top + (height*124/1920);
					
					minuteDigit2Left = width*738/1280;
					minuteDigit2Top = minuteDigit1Top;
					minuteDigit2Right = minuteDigit2Left + ((width*75/1280));
					minuteDigit2Bottom = minuteDigit2Top + (height*124/1920);
					
					secondDigit1Left = width*961/1280;
					secondDigit1Top = minuteDigit2Top;
					secondDigit1Right = secondDigit1Left+ (width*75/1280);
					secondDigit1Bottom = secondDigit1Top + (height*124/1920);
					
					secondDigit2Left = width*1036/1280;
					secondDigit2Top = secondDigit1Top;
					secondDigit2Right = secondDigit2Left + (width*75/1280);
					secondDigit2Bottom = secondDigit2Top + (height*124/1920);
					
					// The weekday and DAYS labels share one X, and the weekday sits higher.
					dayLabelX = daysLabelX = width*194/1280;
					daysLabelY = height*799/1920;
					dayLabelY = height*699/1920;
					
					hoursLabelX = width*453/1280;
					hoursLabelY = height*793/1920;
					
					minutesLabelX = width*754/1280;
					minutesLabelY = hoursLabelY;
					
					secondsLabelX = width*1045/1280;
					secondsLabelY = hoursLabelY;
			//Landscape
			}else{

				// Landscape values scale mostly from a 1920 x 1280 reference. For example, on a
				// 2340 x 1080 screen bgLeft = 2340*377/1920 = 459.
				isPortrait=false;
				bgLeft = width*377/1920;
				bgTop = height*385/1280;
				
				bgRight = bgLeft + ((width*1166)/1920);
				
				bgBottom =bgTop + (height*403/1280);
				
				timer1Left = width*637/1920;
			
				timer1Top = height*425/1280;
				
				timer1Right = timer1Left + (width*264/1920);
			
				timer1Bottom = timer1Top +(height*321/1280);
				
			
				timer2Left = width*933/1920;
			
				timer2Top = height*425/1280;
				
				timer2Right = timer2Left + (width*264/1920);
			
				timer2Bottom = timer2Top +(height*321/1280);
					
					
				
					timer3Left = width*1231/1920;
				
					timer3Top = height*425/1280;
				
					timer3Right = timer3Left + (width*264/1920);
					
					timer3Bottom = timer3Top +(height*321/1280);
					daysToGoLeft = width*489/1920;
					
					daysToGoTop = height*191/1280;
					daysToGoRight= daysToGoLeft+(width*941/1920);
					daysToGoBottom= daysToGoTop +(height*104/1280);
					
					bannerX = ((width)>>(1)) - ((textBitmap.getWidth())>>(1));
					
					bannerY = height*1200/1920;
					 
					
					daysDigit1Left= width*423/1920;
					daysDigit1Top= height*496/1280;
					daysDigit1Right= daysDigit1Left + (width*88/1920);
					daysDigit1Bottom= daysDigit1Top + (height*143/1280);
					
					daysDigit2Left= width*511/1920;
					daysDigit2Top=daysDigit1Top;
					daysDigit2Right= daysDigit2Left+ (width*88/1920);
					daysDigit2Bottom= daysDigit2Top + (height*143/1280);
					
					hourDigit1Left = width*688/1920;
					hourDigit1Top = height*526/1280;
					hourDigit1Right = hourDigit1Left+ (width*75/1920);
					hourDigit1Bottom = hourDigit1Top + (height*124/1280);
					
					hourDigit2Left = width*763/1920;
					hourDigit2Top = hourDigit1Top;
					hourDigit2Right = hourDigit2Left + (width*75/1920);
					hourDigit2Bottom = hourDigit2Top + (height*124/1280);
				
					minuteDigit1Left = width*990/1920;
					minuteDigit1Top = hourDigit2Top;
					minuteDigit1Right = minuteDigit1Left+(width*75/1920);
					minuteDigit1Bottom = minuteDigit1Top + (height*124/1280);
					
					minuteDigit2Left = width*1065/1920;
					minuteDigit2Top = minuteDigit1Top;
					minuteDigit2Right = minuteDigit2Left + ((width*75/1920));
					minuteDigit2Bottom = minuteDigit2Top + (height*124/1280);
					
					secondDigit1Left = width*1284/1920;
					secondDigit1Top = minuteDigit2Top;
					secondDigit1Right = secondDigit1Left+ (width*75/1920);
					secondDigit1Bottom = secondDigit1Top + (height*124/1280);
					
					secondDigit2Left = width*1359/1920;
					secondDigit2Top = secondDigit1Top;
					secondDigit2Right = secondDigit2Left + (width*75/1920);
					secondDigit2Bottom = secondDigit2Top + (height*124/1280);
					
					daysLabelX = width*513/1920;
					dayLabelX = daysLabelX;
					daysLabelY=	height*675/1280;
					dayLabelY = height*578/1280;
					hoursLabelX = width*772/1920;
					hoursLabelY = height*675/1280;
					minutesLabelX = width*1070/1920;
					minutesLabelY = hoursLabelY;
					
					secondsLabelX = width*1362/1920;
					secondsLabelY = hoursLabelY;
			}
		}

	

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Touches go only to the base engine.
			super.onTouchEvent(event);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Showing the wallpaper rebuilds the banner, explosions and digit cells and starts the
			// loop, which depends on the size and bitmaps from onSurfaceChanged. Hiding it clears
			// both bomb lists, recycles the last sheet and stops the loop, so the next show picks
			// new random sheets.
			if(visible){
				bombCount = 10;
				createScrollBanner();
				spawnBombs();
				// segments must exist before the first tick's updateDigitRects reads it.
				buildSegments();
				handler.post(frameRunnable);
			}else{
				
				bombs.removeAllElements();
				bombIds.removeAllElements();
				bombBitmap.recycle();
				handler.removeCallbacks(frameRunnable);
			
			}
			super.onVisibilityChanged(visible);
		}
		

	}


}
