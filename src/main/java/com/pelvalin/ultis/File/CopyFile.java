package com.pelvalin.ultis.File;

import android.content.Context;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled asset to a folder of external storage, under the same name.
 */
public class CopyFile {

	private Context context;
	private String folder;
	private String name;

	public CopyFile(Context context, String folder, String name) {
		this.context = context;
		this.folder = folder;
		this.name = name;
	}

	/**
	 * Copies the asset to external storage/folder/name, making the folder. Returns false when the
	 * copy fails; a partly written file is removed.
	 */
	public boolean copyToSdCard() {
		java.io.File dir = new java.io.File(Environment.getExternalStorageDirectory(), folder);
		java.io.File target = new java.io.File(dir, name);
		dir.mkdirs();
		try (InputStream in = context.getAssets().open(name);
				OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[64 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			target.delete();
			return false;
		}
	}
}
