/*
 * Declares one hook that receives a loaded Bitmap, its target ImageAware and the LoadedFrom
 * source, and returns a Bitmap.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public interface BitmapDisplayer {

	Bitmap display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
