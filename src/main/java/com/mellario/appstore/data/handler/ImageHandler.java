/*
 * Shared, main-thread image binder for list icons and gallery thumbnails, backed by ImageCache.
 * loadData shows a bitmap from memory at once when one exists; otherwise it shows a placeholder
 * and fetches the image through DataLoadImpl on the pool, then polls the cache. Finished loads
 * come back to handleMessage on the main looper. A message with what -1 paints one ImageView from
 * its R.id.image tag. Any other what is a first row position, and obj is an AdapterView tagged
 * with its Condition; updateView then paints visible rows in that range. The idx, from, limit and
 * condition fields persist between refreshes and are reset when the condition changes.
 */
package com.mellario.appstore.data.handler;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellario.appstore.adapter.ViewHolder;
import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.opensky.androidho.ui.R;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({
        "unused", "rawtypes"
})
public class ImageHandler implements Handler.Callback {

    private static final int REFRESH_MODE_SINGLE = -1;
    public static final String TAG = "image handler";
    private static final int REFRESH_DELAY = 100;

    private final boolean isHandlable;

    private static ImageHandler singleTon = new ImageHandler();
    private final Handler imageHandler;
    // Positions already painted for the current condition, so repeated range refreshes skip them;
    // cleared only by reset().
    private final Set<Integer> idx = new HashSet<Integer>();
    private final ImageCache imageCache;

    // Row range [from, limit) of the last range refresh.
    private int from, limit;
    private Condition condition;

    public static ImageHandler getInstance() {
        return singleTon;
    }

    private ImageHandler() {
        super();
        this.imageCache = ImageCache.getInstance();
        isHandlable = true;
        this.imageHandler = new Handler(Looper.getMainLooper(), this);
    }

    public void clear() {
        imageCache.clear();
    }

    @Override
    public boolean handleMessage(Message msg) {
        int mode = msg.what;

        // Single mode: the bitmap travels in the view's R.id.image tag, not in the message.
        if (REFRESH_MODE_SINGLE == mode) {
            ImageView iv = (ImageView) msg.obj;
            Bitmap bit = (Bitmap) iv.getTag(R.id.image);

            if (null != iv && null != bit && !bit.isRecycled()) {
                iv.setBackgroundDrawable(new BitmapDrawable(bit));
            }
        } else {
            AdapterView<BaseAdapter> adapterView = (AdapterView) msg.obj;
            Condition c = (Condition) adapterView.getTag();
            if (condition != c) {
                reset(c);
            }
            // For example, mode 10, visible rows 8 to 15 and offset 20 give from = 10 and limit =
            // min(16, 30) = 16, so rows 10 to 15 are painted.
            from = Math.max(mode, adapterView.getFirstVisiblePosition());
            limit = Math.min(adapterView.getLastVisiblePosition() + 1, c.offset + mode);

            if (from < limit) {
                updateView(adapterView, c);
            }

        }
        return true;
    }

    public void loadData(ImageView host, Condition condition, int position) {
        loadData(host, condition, position, true);
    }

    public void loadData(ImageView host, Condition condition, int position, boolean loadable) {

        // Only the in-memory layer is checked here, so this check never blocks on disk or network.
        Bitmap bit = getCache(condition).getFromInMemery(condition.getKey(position));
        boolean isInUIThread = AppUtil.isCurrentThreadUiThread();

        if (null != bit && !bit.isRecycled()) {
            if (isInUIThread) {
                host.setBackgroundDrawable(new BitmapDrawable(bit));
            } else {
                asyncSetImageBitmap(host, bit);
            }
        } else {

            if (isInUIThread) {

                if (condition.isBigIcon) {
                    host.setBackgroundResource(R.drawable.gallery_thumb_default);
                } else {
                    host.setImageResource(R.drawable.default_icon);
                }

            }
            // Loads only outside the last requested batch, or when the condition has no tag. For
            // example, with start 10 and offset 20, positions 11 to 29 are not requested again,
            // but positions 10 and 30 are.
            if (loadable
                    && (position <= condition.start || position >= condition.start
                            + condition.offset || null == condition.tag)) {

                if (isInUIThread) {
                    async(host, condition, position);
                } else {
                    sync(host, condition, position);
                }
            }
        }

    }

    // The position travels in what, so it must not be -1, which would be taken as a single-view
    // refresh.
    public void refreshAdapterView(AdapterView<?> adapterView, int firstPositon) {
        Message.obtain(imageHandler, firstPositon, adapterView).sendToTarget();
    }

    public void setHandlable(boolean isHandable) {
    }

    private void async(final View host, final Condition condition, final int position) {

        ThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                sync(host, condition, position);
            }
        });
    }

    // Called off the UI thread; the bitmap is parked in the view's tag and applied on the main
    // thread 100 ms later.
    private void asyncSetImageBitmap(ImageView host, Bitmap bit) {

        host.setTag(R.id.image, bit);

        imageHandler.sendMessageDelayed(Message.obtain(imageHandler, REFRESH_MODE_SINGLE, host),
                REFRESH_DELAY);

    }

    // Maps an adapter position to the visible child (position minus the first visible position).
    // The child is either an ImageView itself or a row whose ViewHolder holds mIconView. Returns
    // null for rows off screen.
    private ImageView findImageView(AdapterView<BaseAdapter> adapterView, int position) {
        View convertView = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
        ImageView view = null;
        if (convertView == null) {
            view = null;
        } else if (convertView instanceof ImageView) {
            view = (ImageView) convertView;
        } else {
            Object tag = convertView.getTag();
            if (tag != null && tag instanceof ViewHolder) {
                view = ((ViewHolder) tag).mIconView;
            }
        }
        return view;
    }

    private ImageCache getCache(Condition c) {
        return imageCache;
    }

    // Blocking. If the bitmap is in neither the cache nor the network result, this returns null
    // and nothing is posted. For batch conditions (offset not 1), host's tag is taken to be the
    // owning AdapterView.
    private Message getMsgFromLodingImage(View host, Condition condition, int position) {
        try {
            View imageView = host;
            Log.d(TAG, "getMsgFromLodingImage-position:" + position);
            String key = condition.getKey(position);
            Bitmap local = getCache(condition).getBitmap(key);
            Bitmap remote = null;
            if (null == local) {

                remote = loadFromNet(condition, position, key);

                if (null == remote) {
                    return null;
                }
            }

            Message msg = Message.obtain(imageHandler);

            if (null != local) {
                msg.what = REFRESH_MODE_SINGLE;
                if (1 != condition.offset) {
                    @SuppressWarnings("unchecked")
                    AdapterView<BaseAdapter> tmp = (AdapterView<BaseAdapter>) host.getTag();

                    imageView = findImageView(tmp, position);
                    // The row scrolled away: the adapter view is tagged with the condition and a
                    // range refresh is queued from this position instead.
                    if (null == imageView) {
                        tmp.setTag(condition);
                        refreshAdapterView(tmp, position);
                        return null;
                    }

                }
                imageView.setTag(R.id.image, local);

            } else if (1 == condition.offset) {
                msg.what = REFRESH_MODE_SINGLE;
                imageView.setTag(R.id.image, remote);
            } else {
                // Batch load: the message becomes a range refresh starting at this position,
                // carried by the adapter view.
                msg.what = position;

                @SuppressWarnings("unchecked")
                AdapterView<BaseAdapter> tmp = (AdapterView<BaseAdapter>) host.getTag();
                imageView = tmp;
                imageView.setTag(condition);

            }

            msg.obj = imageView;
            return msg;
        } catch (Exception e) {
            Log.e(TAG, "getMsgFromLodingImage", e);

        }
        return null;
    }

    // Moves condition.start to this position, which also shifts the window that loadData checks.
    // It then reads the cache up to 21 times, with 20 sleeps of 300 ms (about 6 s) between reads,
    // and returns null if the bitmap never appears.
    private Bitmap loadFromNet(Condition condition, int position, String key) throws Exception {
        Bitmap bitmap;
        int repate = 20;
        Log.d(TAG, "loadFromNet-->start big=" + condition.isBigIcon + ":" + position);
        condition.start = position;
        DataLoadImpl.loadData(condition);

        // poll the cache until the bitmap arrives or the retries run out
        while (true) {
            bitmap = getCache(condition).getBitmap(key);
            if (null != bitmap) {
                return bitmap;
            }
            if (repate-- <= 0) {
                break;
            }
            SystemClock.sleep(300);
        }

        return bitmap;
    }

    // Clearing the old condition's tag makes loadData request its rows again the next time it is
    // used.
    private void reset(Condition c) {

        if (null != condition) {
            condition.tag = null;
        }
        idx.clear();
        from = limit = 0;
        condition = c;
    }

    // Runs on the calling thread; the resulting message is delivered 100 ms later on the main
    // looper.
    private void sync(final View host, final Condition condition, final int position) {
        Message msg = getMsgFromLodingImage(host, condition, position);
        if (null != msg) {
            imageHandler.sendMessageDelayed(msg, REFRESH_DELAY);
        }
    }

    private void updateView(AdapterView<BaseAdapter> adapterView, Condition c) {

        Log.i(TAG, "updateView--from:" + from + "," + "limit:" + limit);
        int count = 0;
        ImageView iv;
        for (int i = from; i < limit; i++) {

            if (idx.contains(i)) {
                continue;
            }

            iv = findImageView(adapterView, i);

            if (null != iv) {
                Bitmap bm = getCache(c).getFromInMemery(c.getKey(i));

                if (null != bm && !bm.isRecycled()) {
                    Log.d(TAG, "refreshing position--->" + i);
                    count++;
                    iv.setBackgroundDrawable(new BitmapDrawable(bm));
                    idx.add(i);
                } else {
                    // Positions without a bitmap in memory yet are left unmarked, so a later
                    // refresh tries them again.
                    idx.remove(i);
                }

            }

        }
        Log.i(TAG, "updateView--count:" + count);
    }


}
