/*
 * Decodes a drawable resource into a Bitmap with the context's resources; BitmapFactory returns
 * null when decoding fails.
 */
package com.dallatra.newyearwallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

	/**
	 * Decodes the drawable resId.
	 */
	public static Bitmap loadBitmap(int resId, Context context){
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
