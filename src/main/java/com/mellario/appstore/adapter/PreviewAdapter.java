/*
 * Feeds a SkyGallery with one image view per PreviewImageCondition. Each view shows the cached
 * bitmap for that condition's sub key, or a default preview bitmap while the real image is
 * fetched. When an image is missing and not already loading, getBitmap starts a load through
 * PreviewLoader and sets the condition's ImageIsLoading flag. The loader calls back through
 * OnPreviewImageLoaded, which redraws the matching gallery child and clears the flag.
 * updatePreviewImage reads the gallery, so setSkyGallery has to be called before any load
 * completes.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.handler.PreviewLoader;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.widgets.CImageView;
import com.mellario.appstore.widgets.SkyGallery;

public class PreviewAdapter extends GalleryAdapter implements
        PreviewLoader.OnPreviewImageLoadedListener {
    private SkyGallery galleryView;

    private final PreviewImageCondition[] conditions;
    private final PreviewLoader mPreviewImageLoader;
    private final Context mContext;

    public PreviewAdapter(Context context, PreviewImageCondition[] conditions) {
        this.conditions = conditions;
        mContext = context;
        mPreviewImageLoader = new PreviewLoader();
        // The listener added here is removed in destroy().
        mPreviewImageLoader.registerOnPreviewImageLoadedListener(this);

    }

    @Override
    public void setSkyGallery(SkyGallery gallery) {
        galleryView = gallery;
    }

    /**
     * Always returns null; the real lookups go through getBitmap(int).
     */
    public Bitmap getBitmap(ImageView imageView, AbsNode item) {
        return null;
    }

    @Override
    public void recycle() {
        // Each cached bitmap is removed from the cache before it is recycled, so later lookups
        // miss instead of returning a recycled bitmap. Conditions with a null key are skipped.
        if (conditions != null) {
            Bitmap bitmap;
            for (PreviewImageCondition c : conditions) {
                String key = c.getSubKey();
                if (key != null) {
                    bitmap = ImageCache.getInstance().getFromInMemery(key);
                    if (bitmap != null) {
                        ImageCache.getInstance().remove(key);
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    public void destroy() {
        if (mPreviewImageLoader != null) {
            mPreviewImageLoader.unregisterOnPreviewImageLoadedListener(this);
        }

    }

    public int getCount() {
        return conditions == null ? 0 : conditions.length;
    }

    public PreviewImageCondition getItem(int position) {
        return conditions == null ? null : conditions[position];
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public void syncLoadPreviewImage(int position) {
        int serviceSize = ThreadPool.getViewServiceQueueSize();
        // A load starts only for an in-range position while the view service queue holds at most
        // 20 tasks. When it is skipped, the flag stays false so a later getBitmap call tries
        // again.
        if (position >= 0 && position < conditions.length && serviceSize <= 20) {
            // Setting the flag before the request stops repeated getView calls for the same
            // position from queuing duplicate loads.
            conditions[position].ImageIsLoading = true;
            mPreviewImageLoader.syncLoadPreviewImage(conditions[position]);
        }
    }

    public Bitmap getBitmap(int position) {

        Bitmap bitmap = null;
        if (position >= 0 && position < conditions.length) {
            String key = conditions[position].getSubKey();
            bitmap = ImageCache.getInstance().getFromInMemery(key);
        }

        // A recycled bitmap is treated the same as a missing one.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        } else {
            // Both branches return the default preview; they differ only in whether a new load is
            // started.
            if (!conditions[position].ImageIsLoading) {
                syncLoadPreviewImage(position);
                return GlobalData.getDefaultPreviewBitmap(mContext);

            } else {
                return GlobalData.getDefaultPreviewBitmap(mContext);
            }
        }

    }

    @Override
    public int getBitmapHeight() {
        // The height is five thirds of the width, using integer maths. A width of 120 gives 200,
        // and a width of 100 gives 166.
        return getBitmapWidth() * 5 / 3;
    }

    private void updatePreviewImage(int position) {
        // Gallery children are indexed from the first visible position. With first visible 3,
        // position 5 is child 2; positions that are off screen give null and are skipped.
        int firstPosition = galleryView.getFirstVisiblePosition();
        CImageView view = (CImageView) galleryView.getChildAt(position - firstPosition);
        if (view != null) {
            String key = conditions[position].getSubKey();
            Bitmap bitmap = ImageCache.getInstance().getBitmap(key);
            if (bitmap == null) {
                bitmap = GlobalData.getDefaultPreviewBitmap(mContext);
            }
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public void OnPreviewImageLoaded(Message msg) {
        // Only message code 207 is handled, and arg1 carries the condition index. The loading flag
        // is cleared only after the view has been redrawn.
        if (msg.what == 207) {
            int position = msg.arg1;
            Log.i("xx", "OnPreviewImageLoaded position=" + position);
            updatePreviewImage(position);
            conditions[position].ImageIsLoading = false;
        }
    }

    public View getView(int position, View view, ViewGroup parent) {
        Log.d("preview", "getview------------------------------new?" + (view == null) + ",pos:" + position);
        // New views get a fixed width of getBitmapWidth and height of getBitmapHeight; recycled
        // views only receive a new bitmap. The position is taken modulo the number of conditions,
        // so position 7 with 5 conditions shows condition 2.
        if (view == null) {
            CImageView iv = new CImageView(mContext);
            iv.setBig(true);

            iv.setStrokeable(true);

            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setStyle(CImageView.Style.stroke);

            iv.setLayoutParams(new ViewGroup.LayoutParams(getBitmapWidth(), getBitmapHeight()));
            view = iv;
        }
        ((CImageView) view).setImageBitmap(getBitmap(position % conditions.length));

        return view;
    }

}
