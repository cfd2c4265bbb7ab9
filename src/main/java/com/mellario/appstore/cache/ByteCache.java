package com.mellario.appstore.cache;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.VLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches raw server responses (and other byte records) by key, in memory and in files, with the
 * time each entry was stored so that callers can judge its age. On disk that time is the file's
 * modification time, so entries and their age survive a restart.
 */
public class ByteCache extends AbstCacheNew<String, byte[]> {

	private static final String TAG = "ByteCache";

	private static final String CACHE_DEST_NAME = "data";

	private static final int MAX_MEMORY = 2 * 1024 * 1024;

	private static volatile ByteCache instance = null;

	/** Store time of each entry known in this process, in ms. */
	private final Map<String, Long> cacheTimes = new ConcurrentHashMap<String, Long>();

	private ByteCache() {
		super();
		mMemoryCache = new LruCache<String, byte[]>(MAX_MEMORY) {
			@Override
			protected int sizeOf(String key, byte[] value) {
				return value.length;
			}
		};
	}

	public static ByteCache getInstance() {
		if (instance == null) {
			synchronized (ByteCache.class) {
				if (instance == null) {
					ByteCache cache = new ByteCache();
					cache.isDiskCacheEnable(StoreInfo.getContext(), 1, CACHE_DEST_NAME);
					instance = cache;
				}
			}
		}
		return instance;
	}

	/** Switches the disk side on or off (storage mounted or removed); memory stays. */
	public static void setDiskEnable(Context context, boolean enable) {
		getInstance().isDiskCacheEnable(context, enable ? 1 : 0, CACHE_DEST_NAME);
	}

	/** Memory first, then disk; a disk hit is copied into memory. Null when absent. */
	public byte[] get(String key) {
		byte[] value = mMemoryCache.get(key);
		if (value == null && isDiskCacheEnabled) {
			File file = getFileForKey(key);
			if (file.exists()) {
				try {
					value = readValueFromDisk(file);
				} catch (IOException e) {
					VLog.w(TAG, "cannot read " + file + ": " + e);
					return null;
				}
				mMemoryCache.put(key, value);
				if (!cacheTimes.containsKey(key)) {
					cacheTimes.put(key, file.lastModified());
				}
			}
		}
		return value;
	}

	/** The same lookup as get, under the name the request classes use. */
	public byte[] getValueFromCache(String key) {
		return get(key);
	}

	public void put(String key, byte[] value) {
		update(key, value, null);
	}

	/**
	 * Stores value under key with the given store time, or the current time when cacheTime is
	 * null. A null value (no reply) stores nothing.
	 */
	public void update(String key, byte[] value, Long cacheTime) {
		if (value == null) {
			return;
		}
		long time = cacheTime == null ? System.currentTimeMillis() : cacheTime;
		mMemoryCache.put(key, value);
		cacheTimes.put(key, time);
		if (isDiskCacheEnabled) {
			cacheToDisk(key, value, null, 0, 0);
			getFileForKey(key).setLastModified(time);
		}
	}

	/** True when the entry exists and was stored less than millis ago. */
	public boolean isCacheEffictive(String key, long millis) {
		Long time = cacheTimes.get(key);
		if (time == null && isDiskCacheEnabled) {
			File file = getFileForKey(key);
			if (file.exists()) {
				time = file.lastModified();
			}
		}
		return time != null && System.currentTimeMillis() - time < millis;
	}

	/** Makes the entry count as stored now. */
	public void updateCacheTime(String key) {
		long now = System.currentTimeMillis();
		cacheTimes.put(key, now);
		if (isDiskCacheEnabled) {
			getFileForKey(key).setLastModified(now);
		}
	}

	/** Drops the entry from memory only; its file and age stay, so get reads it back from disk. */
	public void remove(String key) {
		mMemoryCache.remove(key);
	}

	/** Drops the entry from memory and disk. */
	public void delete(String key) {
		mMemoryCache.remove(key);
		cacheTimes.remove(key);
		if (mDiskCacheDir != null) {
			getFileForKey(key).delete();
		}
	}

	@Override
	public void clear() {
		super.clear();
		cacheTimes.clear();
	}

	@Override
	protected String getFileNameForKey(String key) {
		try {
			return URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}

	@Override
	protected byte[] readValueFromDisk(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			AppUtil.closeInputStream(in);
		}
		return data;
	}

	@Override
	protected void writeValueToDisk(File file, byte[] value) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(value);
		} catch (IOException e) {
			VLog.w(TAG, "cannot write " + file + ": " + e);
		} finally {
			AppUtil.closeOutputStream(out);
		}
	}
}
