/*
 * Stand-in for com.aks.android_library, an outside helper library that no registry serves (see
 * README): only the members the app calls.
 */
package com.aks.android_library;

import android.content.Context;

import java.io.File;

public class CacheDirectory {

	/** A folder of that name in the app's cache folder, made when missing. */
	public static File getDiskCacheDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}
}
