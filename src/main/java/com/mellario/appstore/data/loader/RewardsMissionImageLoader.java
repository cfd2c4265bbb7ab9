/*
 * Downloads one rewards-mission image, decodes it to a Bitmap and stores it in ImageCache under
 * the condition's key, skipping the download when the cache already holds it. loadData sets the
 * condition's tag to its start value during the run and clears it afterwards. It turns failures
 * into DataException.
 */
package com.mellario.appstore.data.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.RewardsItemImageCondition;

import java.io.InputStream;

public class RewardsMissionImageLoader {

    private final RewardsItemImageCondition images;

    static void loadData(RewardsItemImageCondition imageInfo) throws DataException {
        // A null condition or an empty node list returns without loading.
        if (imageInfo == null || imageInfo.nodes.size() == 0) {
            return;
        } else {
            Integer tag = imageInfo.start;
            if (imageInfo.tag != tag) {
                imageInfo.tag = tag;
                RewardsMissionImageLoader temp = new RewardsMissionImageLoader(imageInfo);
                try {
                    temp.run();
                    // The tag is cleared on both success and failure, so the same condition can be
                    // loaded again later.
                    imageInfo.tag = null;
                } catch (Exception e) {
                    imageInfo.tag = null;
                    e.printStackTrace();
                    if (e instanceof DataException) {
                        throw (DataException) e;
                    } else {
                        // Exceptions other than DataException become DataException(100).
                        throw new DataException(100);
                    }
                }
            }
        }
    }

    private RewardsMissionImageLoader(RewardsItemImageCondition images) {
        this.images = images;
    }

    private void run() throws Exception {
        final String key = images.getKey();
        Bitmap bitmap = ImageCache.getInstance().getBitmap(key);

        if (bitmap == null) {
            byte[] data = null;
            final long st = System.currentTimeMillis();
            VLog.v("江湖漂漂图", "江湖漂漂图:" + Thread.currentThread().getName());

            String url = images.getUrl();
            // An empty URL, null stream, empty data or undecodable bytes leave the cache
            // untouched, so the next call tries again.
            if (!TextUtils.isEmpty(url)) {
                InputStream is = HttpUtil.sendRequest(url, 2);
                if (is != null) {
                    data = AppUtil.inputStreamToByte(is);
                }
                if (data != null && data.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        ImageCache.getInstance().putBitmap(key, bitmap);
                    }
                }
            }
            final long endTime = System.currentTimeMillis() - st;
            // Logs elapsed ms, byte count and bytes*1000/(1024*ms); 51200 bytes in 100 ms logs
            // 500. Zero elapsed time logs 0, avoiding division by zero.
            VLog.v("江湖漂漂图", "江湖漂漂图[" + endTime + ":" + (data == null ? 0 : data.length) + ":"
                    + (endTime > 0 ? (data == null ? 0 : data.length) * 1000L / (1024L * endTime) : 0) + "]");
        }

    }
}
