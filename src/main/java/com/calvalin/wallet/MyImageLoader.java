/*
 * Configures the shared Universal Image Loader singleton with memory and disk caches and
 * rounded-corner display. ImageLoader must be initialised this way before any image is loaded
 * through it.
 */
package com.calvalin.wallet;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.aks.android_library.CacheDirectory;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyImageLoader {
	
	static void init(Context context){
		initImageLoader(context);
	}
	
	static void initImageLoader(Context context) {
		Log.d("enter initImageLoader", context+"");

        int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
		    ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		    int memoryClass = am.getMemoryClass();
		    // The division by 8 happens first in integers: a memory class of 64 gives 8 MB, 48
		    // gives 6 MB, and any class below 8 gives 0.
		    memoryCacheSize = memoryClass / 8 * 1024 * 1024;
		} else {
		    memoryCacheSize = 2 * 1024 * 1024; // 2 MB as default
		}
		
		// Corners are rounded with a radius of 10 pixels.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.build();

		// Thread.MIN_PRIORITY + 3 is priority 4, and LIFO loads the most recently requested image
		// first. The disk cache holds at most 50 MB under the ImageCache directory, with files
		// named by the MD5 hash of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.MIN_PRIORITY + 3)
			.defaultDisplayImageOptions(defaultOptions)
			.memoryCache(new LruMemoryCache(memoryCacheSize))
			.memoryCacheSize(memoryCacheSize)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.discCache(new TotalSizeLimitedDiscCache(CacheDirectory.getDiskCacheDir(context, "ImageCache"), 50 * 1024 * 1024))
			.discCacheSize(50 * 1024 * 1024)
			.discCacheFileCount(100)
			.build();

		ImageLoader.getInstance().init(config);
	}
	
}
