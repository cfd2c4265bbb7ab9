/*
 * A bitmap cache keyed by strings, held as a process-wide singleton with a memory LRU tier and a
 * disk tier from the base class. Lookups check memory first, then read the key's file from disk
 * and copy the result into memory. Stores write to disk, when disk caching is enabled, and then to
 * memory. Eviction through remove affects only the memory tier.
 */
package com.mellario.appstore.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.AppUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存控制
 * 
 */
public class ImageCache extends AbstCacheNew<String, Bitmap> {
	private static volatile ImageCache instance = null;
	private static final String CACHE_DEST_NAME = "image";
	/**
	 * Upper bound of the memory cache in KB, since sizeOf reports kilobytes.
	 */
	private final int MAX_MEMORY = 1024 * 16;

	private ImageCache() {
		super();
		// The capacity is a quarter of the maximum heap in KB, capped at 16384 KB.
		mMemoryCache = new LruCache<String, Bitmap>(
				(int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 4,
						MAX_MEMORY)) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Before API 12 getByteCount is unavailable, so rowBytes * height gives the same
				// byte count. A 100x100 ARGB_8888 bitmap costs 40000 / 1024 = 39 units, and
				// integer division makes a bitmap under 1 KB count as 0.
				return (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1 ? value.getRowBytes() * value.getHeight() : value.getByteCount()) / 1024;
			}
		};
	}

	/**
	 * Double-checked locking on the volatile field builds the instance once. The disk tier is set
	 * up inside the lock, before any caller is returned the instance.
	 */
	public static ImageCache getInstance() {
		if (instance == null) {
			synchronized (ImageCache.class) {
				if (instance != null) {
					return instance;
				}
				instance = new ImageCache();
				if (AppUtil.getExternalStorageDirectory() != null) {
					instance.isDiskCacheEnable(StoreInfo.getContext(),
							1, CACHE_DEST_NAME);
				} else {
					instance.isDiskCacheEnable(StoreInfo.getContext(),
							0, CACHE_DEST_NAME);
				}

			}
		}
		return instance;
	}

	@Override
	protected String getFileNameForKey(String key) {
		// The key is used unchanged as the file name, so keys must be valid file names.
		return key;
	}

	@Override
	protected Bitmap readValueFromDisk(File file) throws IOException {
		Bitmap bitmap = null;
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
			// A decode failure or exception leaves bitmap null, so callers test for null rather
			// than rely on the IOException.
			bitmap = BitmapFactory.decodeStream(stream, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeInputStream(stream);
		}
		return bitmap;
	}

	@Override
	protected void writeValueToDisk(File file, Bitmap value) {
		if (null == value || file == null) {
			return;
		}
		BufferedOutputStream bufferOutStream = null;
		try {
			FileOutputStream outputStream = new FileOutputStream(file);
			bufferOutStream = new BufferedOutputStream(outputStream);
			// JPEG is tried only when the PNG compression reports failure.
			if (!value.compress(Bitmap.CompressFormat.PNG, 100, bufferOutStream)) {
				value.compress(Bitmap.CompressFormat.JPEG, 100, bufferOutStream);
			}
			bufferOutStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeOutputStream(bufferOutStream);
		}
	}

	public Bitmap getBitmap(String url) {
		if (null == url) {
			return null;
		}
		Bitmap bitmap = null;
		bitmap = mMemoryCache.get(url);
		if (null == bitmap) {
			File file = getFileForKey(url);
			if (file.exists()) {
				try {
					bitmap = readValueFromDisk(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap == null) {
					return null;
				}
				// Promotes a disk hit into the memory tier so the next lookup skips the disk.
				mMemoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	public void putBitmap(String url, Bitmap bitmap) {
		if (isDiskCacheEnabled) {
			cacheToDisk(url, bitmap, null, 0, 0);
		}
		mMemoryCache.put(url, bitmap);
	}

	public void remove(String url) {
		// Only the memory copy is dropped; the disk file stays and getBitmap can reload it.
		mMemoryCache.remove(url);
	}

	/**
	 * Returns the last path segment of an http or https URL, such as "icon.png" for a URL ending
	 * in "/img/icon.png". Any other string gives null, and a null url throws NullPointerException.
	 */
	public static String getKeyFromUrl(String url) {
		String key = null;
		if (url.startsWith("http") || url.startsWith("https")) {
			key = url.substring(url.lastIndexOf("/") + 1);
		}
		return key;
	}
	
	public Bitmap getFromInMemery(String url) {
		return mMemoryCache.get(url);
	}
	
	public Bitmap putInMemery(String key,Bitmap bitmap) {
		// Returns the bitmap that was previously stored under the key, or null.
		return mMemoryCache.put(key, bitmap);
	}
	
	/**
	 * Reads disk even if the key is already in memory, then overwrites the memory entry.
	 */
	public Bitmap getFromInDisk(String key) {
		Bitmap bitmap = null;
		File file = getFileForKey(key);
		if (file.exists()) {
			try {
				bitmap = readValueFromDisk(file);
				if (bitmap != null) {
					mMemoryCache.put(key, bitmap);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		return bitmap;
	}

}
