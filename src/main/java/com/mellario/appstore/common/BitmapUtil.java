/*
 * Reads, writes, scales and loads images from local files, and maps image URLs to paths in an
 * on-device image cache. getParamsFromUrl splits a URL at its last '?' into a base and query
 * pairs, and passes the base to getFileNameFromUrl to get the cache path. existFileFromUrl then
 * checks that path on disk. getFileNameFromUrl also creates the cache folder as a side effect.
 * Most I/O errors are caught and either logged or ignored, so they show up as a null result or a
 * missing file rather than an exception.
 */
package com.mellario.appstore.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.mellario.appstore.StoreInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtil {

    /**
     * Any exception, such as a missing file or a null f, yields null, and decodeStream itself
     * gives null for data it cannot decode; the stream is handed to AppUtil for closing even when
     * it was never opened.
     */
    public static Bitmap readBitmapFromDisk(File f) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            return BitmapFactory.decodeStream(fis, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            AppUtil.closeInputStream(fis);
        }
    }

    public static void writeBitmapToDisk(File f, Bitmap bmp) {

        if (bmp == null || f == null) {
            return;
        }
        BufferedOutputStream bos = null;
        try {
            FileOutputStream fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);
            // PNG ignores the quality value; only when the PNG encode reports failure is the
            // bitmap written again as JPEG at full quality.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            }
            // Flushing inside the try means an error while writing the buffered bytes is caught
            // and logged here.
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            AppUtil.closeOutputStream(bos);
        }
    }

    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {

        int width = bm.getWidth();
        int height = bm.getHeight();
        // Scale factors are target size over source size, e.g. 200x100 to 100x100 gives 0.5 and
        // 1.0; createBitmap applies them to the whole source with filtering off.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizeBitmap;
    }

    public static String getFileNameFromUrl(String url) {

        String cacheFileName = null;
        if (!TextUtils.isEmpty(url)) {
            String fileName = null;
            // Only a '?' after position 0 counts as the start of a query; the name is the text
            // after the last '/' before it, e.g. /img/a.png?x=1 gives a.png.
            int end = url.lastIndexOf("?");
            int index = end > 0 ? url.lastIndexOf("/", end) : url.lastIndexOf("/");
            if (index >= 0) {
                if (end > 0) {
                    fileName = url.substring(index + 1, end);
                } else {
                    fileName = url.substring(index + 1);
                }
            } else {
                // A URL with no '/' has no name, so null is returned.
                return cacheFileName;
            }
            StringBuffer fileDir = null;
            // The folder is the external storage root + Constants.prePath + package name +
            // /cache/image, or the context cache dir + /cache/image when AppUtil reports no
            // external storage.
            if (AppUtil.getExternalStorageDirectory() != null) {
                fileDir = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath());
                fileDir.append(Constants.prePath);
                fileDir.append(StoreInfo.getPackageName());
                fileDir.append("/cache");
            } else {
                File cacheDir = StoreInfo.getContext().getCacheDir();
                if (cacheDir != null) {
                    fileDir = new StringBuffer(cacheDir.getAbsolutePath());
                    fileDir.append("/cache");
                } else {
                    return cacheFileName;
                }

            }
            fileDir.append(File.separator);
            fileDir.append("image");
            File file = new File(fileDir.toString());
            if (!file.exists()) {
                file.mkdirs();
            }
            fileDir.append(File.separator);
            // A URL ending in '/' yields an empty name, so the result is just the folder path with
            // its trailing separator.
            cacheFileName = fileDir.toString() + fileName;
        }
        return cacheFileName;
    }

    public static Drawable getImageDrawable(String imageFilePath) {
        // Returns null for a missing file, and decode errors are swallowed, which also leaves
        // null.
        Drawable image = null;
        File f = new File(imageFilePath);
        if (!f.exists()) {
            return image;
        }
        InputStream inp = null;
        try {
            inp = new FileInputStream(new File(imageFilePath));
            image = Drawable.createFromStream(inp, "img");
        } catch (Exception e) {
        } finally {
            AppUtil.closeInputStream(inp);
        }
        return image;
    }

    /**
     * "url" holds everything before the last '?' and "filename" its cache path, followed by each
     * key=value pair. A query key named "url" or "filename" overwrites those entries. A pair
     * without '=' or with an empty value maps its key to an empty string.
     */
    public static Map<String, String> getParamsFromUrl(String url) {
        // url must not be null, since this runs outside the try; with no '?' the whole URL is the
        // base and the query loop is skipped.
        int end = url.lastIndexOf("?");
        if (end == -1) {
            end = url.length();
        }
        Map<String, String> queryStringMap = new HashMap<String, String>();
        try {
            String urlstr = url.substring(0, end);
            String fileName = getFileNameFromUrl(urlstr);
            queryStringMap.put("url", urlstr);
            queryStringMap.put("filename", fileName);
            // A trailing '?' still enters the loop with an empty query, which stores an empty key
            // mapped to an empty string.
            if (end < url.length()) {
                String queryString = url.substring(end + 1);
                String[] queryStringSplit = queryString.split("&");
                for (String queryStringParam : queryStringSplit) {
                    // Only the text between the first and second '=' is kept, e.g. a=b=c stores a
                    // mapped to b.
                    String[] queryStringParamMap = queryStringParam.split("=");
                    queryStringMap.put(queryStringParamMap[0],
                            queryStringParamMap.length > 1 ? queryStringParamMap[1] : "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            VLog.e("", "getParamsFromUrl error!");
        }
        return queryStringMap;
    }

    public static boolean existFileFromUrl(String url) {
        Map<String, String> queryStringMap = getParamsFromUrl(url);
        String fileName = queryStringMap.get("filename");
        // The URL must resolve to a cache path, because a null filename makes new File throw
        // NullPointerException.
        File file = new File(fileName);
        return file.exists();
    }
}
