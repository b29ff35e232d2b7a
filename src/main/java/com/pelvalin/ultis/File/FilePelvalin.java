package com.pelvalin.ultis.File;

import android.os.Environment;
import android.os.StatFs;

/**
 * Facts about external storage.
 */
public class FilePelvalin {

	/**
	 * The free space on external storage that the app may use, in MB.
	 */
	public static long getAvailableExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / (1024 * 1024);
	}
}
