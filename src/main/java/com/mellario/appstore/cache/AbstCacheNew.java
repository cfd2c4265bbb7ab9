package com.mellario.appstore.cache;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.VLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Two-level cache: an LruCache in memory (created by the subclass) and one file per key in a
 * folder of the app's cache dir. Subclasses say how a key names its file and how a value is read
 * from and written to it.
 */
public abstract class AbstCacheNew<K, V> {

	private static final String TAG = "AbstCacheNew";

	protected LruCache<K, V> mMemoryCache;

	protected boolean isDiskCacheEnabled = false;

	/** Folder of the disk side; null until isDiskCacheEnable has run. */
	protected File mDiskCacheDir;

	protected AbstCacheNew() {
	}

	/**
	 * Places the disk side in destName under the external cache dir, or under the internal one when
	 * there is no external storage. enable is 1 to switch disk caching on, 0 to leave it off.
	 * Returns whether it is on.
	 */
	public boolean isDiskCacheEnable(Context context, int enable, String destName) {
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		mDiskCacheDir = new File(root, destName);
		if (!mDiskCacheDir.exists() && !mDiskCacheDir.mkdirs()) {
			VLog.w(TAG, "cannot create " + mDiskCacheDir);
		}
		isDiskCacheEnabled = (enable == 1) && mDiskCacheDir.isDirectory();
		return isDiskCacheEnabled;
	}

	public void setDiskEnable(boolean enable) {
		isDiskCacheEnabled = enable && (mDiskCacheDir != null);
	}

	public File getFileForKey(K key) {
		return new File(mDiskCacheDir, getFileNameForKey(key));
	}

	/**
	 * Writes the key's file: data[offset, offset + count) as it is when data is given, otherwise
	 * the value through writeValueToDisk.
	 */
	protected void cacheToDisk(K key, V value, byte[] data, int offset, int count) {
		File file = getFileForKey(key);
		if (data == null) {
			writeValueToDisk(file, value);
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data, offset, count);
		} catch (IOException e) {
			VLog.w(TAG, "cannot write " + file + ": " + e);
		} finally {
			AppUtil.closeOutputStream(out);
		}
	}

	/** True when the key is in memory or has a file on disk. */
	public boolean containsKey(K key) {
		return mMemoryCache.get(key) != null || (isDiskCacheEnabled && getFileForKey(key).exists());
	}

	/** Empties memory and deletes the files of the disk side. */
	public void clear() {
		mMemoryCache.evictAll();
		File[] files = mDiskCacheDir == null ? null : mDiskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	protected abstract String getFileNameForKey(K key);

	protected abstract V readValueFromDisk(File file) throws IOException;

	protected abstract void writeValueToDisk(File file, V value);
}
