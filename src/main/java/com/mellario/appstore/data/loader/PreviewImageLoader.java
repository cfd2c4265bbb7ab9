/*
 * Runs one preview-image window synchronously for a caller. loadData rejects a null or empty
 * condition and also rejects a repeat call while tag equals start. It then runs the loader and
 * clears tag on both exit paths, turning any non-DataException failure into DataException(100).
 * run checks the cache for the window, stops in display modes "1" and "2", resolves addresses for
 * uncached keys through ImgUrlLoader and caches the downloaded bitmaps under the original keys.
 */
package com.mellario.appstore.data.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.PreviewImageCondition;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览图 load器
 * 先在缓存中查找要求显示的预览图，未缓存的再从服务器取得图片地址并下载，放入缓存。
 */
class PreviewImageLoader {

	private final PreviewImageCondition images;
	private final DataLoadImpl.DataListener listener;

	static void loadData(PreviewImageCondition param, DataLoadImpl.DataListener listener)
			throws DataException {
		if (param == null) {
			return;
		}
		if (param.nodes.size() ==0) {
			//节点是空的。
			return;
		}
		Integer start = param.start;
		// tag marks the start currently being loaded; a call with the same start is dropped
		// instead of loading the window twice.
		if (param.tag == start) {
			return;
		} else {
			param.tag = start;
		}
		PreviewImageLoader loader = new PreviewImageLoader(param, listener);
		try {
			loader.run();
			param.tag = null;
		} catch (Exception e) {
			param.tag = null;
			e.printStackTrace();
			if (e instanceof DataException) {
				throw (DataException) e;
			} else {
				throw new DataException(100);
			}
		}
	}

	private PreviewImageLoader(PreviewImageCondition images,
			DataLoadImpl.DataListener listener) {
		this.images = images;
		this.listener = listener;
	}

	private void run() throws Exception {

		List<String> nodes = (List<String>)images.nodes;
		int nodeCount = nodes.size();

		// The window is [start, start + offset) clamped to the node count; for example start 10,
		// offset 5 and 12 nodes checks indices 10 and 11.
		int count = images.offset + images.start;

		if (count > nodeCount) {
			count = nodeCount;
		}
        //-------------------------------------------------------------------------
        //先在缓存找
        List<String> undown=new ArrayList<String>();
        boolean cached=false;
		for (int i = images.start; i < count; i++) {
            String imgUrl=nodes.get(i);
            Bitmap bt= ImageCache.getInstance().getBitmap(imgUrl);
            if(bt==null){
                undown.add(imgUrl);
            }else{
                cached = true;
            }
		}
        //------------------------------------------------------------------------
        //图片显示模式为1或2时不下载
        if(SettingData.imageDisplayMode.equals("1")||SettingData.imageDisplayMode.equals("2")){
            return;
        }
        //全部已缓存。
        if(undown.size()==0){
            return;
        }
        //有缓存，通知ui刷新
        if(listener!=null){
            // The listener is told with null only when at least one image in the window was
            // already cached, so the UI can show those before the downloads finish.
            if(cached) listener.onDataListener(null);
        }
        //-------------------------------------------------------------------------
		long t = System.currentTimeMillis();
        VLog.v("预览图", "预览图:"+ Thread.currentThread().getName());
		ImgUrlLoader imgUrlLoader=new ImgUrlLoader();
        ImgUrlLoader.ImgUrlParam imgUrlParam=imgUrlLoader.loadData(2, undown, images);
        List<String> imgUrls=(List<String>)imgUrlParam.getObject();
        //-------------------------------------------------------------------------
        if(imgUrls==null || imgUrls.size()<=0){
            return;
        }
        byte[] imgBuffer=null;
        for(int i=0;i<imgUrls.size();i++) {
            String imgurl = imgUrls.get(i);
            if(TextUtils.isEmpty(imgurl)){
                continue;
            }
            InputStream is = HttpUtil.sendRequest(imgurl, 2);
            imgBuffer = AppUtil.inputStreamToByte(is);
            if (null != imgBuffer && imgBuffer.length > 0) {
                // Maps a result back to its key by index, which relies on ImgUrlLoader returning
                // addresses in the same order as undown.
                String url=undown.get(i);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgBuffer, 0, imgBuffer.length);
                if(bitmap!=null){
                    ImageCache.getInstance().putBitmap(url, bitmap);
                }
            }
        }
		long lenght = System.currentTimeMillis() - t;
		if (imgBuffer != null && lenght > 0) {
			// Logs the rate from the last buffer only, as bytes * 1000 / (1024 * ms); for example
			// 20480 bytes over 100 ms logs 200.
			VLog.v("预览图", "预览图[" + lenght + ":" + imgBuffer.length+":" + imgBuffer.length * 1000L / (1024 * lenght)+"]");
		}
	}
}
