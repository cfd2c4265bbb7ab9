/*
 * Loads the icon for one row of a list of nodes on the shared thread pool and reports each
 * finished load to a single listener on the main thread. asyncLoadIcon marks the node as loading
 * and queues a LoadImageRunnable. The runnable builds an IconCondition from either the whole list
 * or just that node, runs DataLoadImpl.loadData, and records the outcome in the node's image
 * state. It then posts message 202 through mHandler, with the row position in arg1, the offset in
 * arg2 and the node in obj.
 */
package com.mellario.appstore.data.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.IconCondition;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.data.loader.DataLoadImpl;

import java.util.ArrayList;
import java.util.List;

public class AppIconLoader {

    /**
     * Read by worker threads when they build their condition, so changing it affects loads that
     * have not started yet.
     */
    private boolean isDynamicList = false;

    private OnAppIconLoadedListener mListener;
    /**
     * Held by reference, not copied, so rows the caller adds or removes change what positions mean
     * here.
     */
    private final List<AbsNode> mList;

    /**
     * The listener is checked when the message is delivered, so messages that arrive after
     * unregistering are dropped.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mListener != null) {
                mListener.OnAppIconLoaded(msg);
            }
        }
    };

    public AppIconLoader(List<AbsNode> list) {
        this.mList = list;
    }

    public void setDynamicList(boolean isDynamicList) {
        this.isDynamicList = isDynamicList;
    }

    public interface OnAppIconLoadedListener {
        public void OnAppIconLoaded(Message msg);
    }

    public void registerOnAppIconLoadedListener(OnAppIconLoadedListener listener) {
        this.mListener = listener;
    }

    /**
     * Clears whichever listener is registered; the argument is not compared.
     */
    public void unregisterOnAppIconLoadedListener(OnAppIconLoadedListener listener) {
        this.mListener = null;
    }

    /**
     * Positions at or past the list size are ignored. Only state 1 is skipped, so nodes in state 2
     * or 3 are queued again. The state is set before the task is submitted, so a second call made
     * while the first load is still pending does not queue a duplicate.
     */
    public void asyncLoadIcon(int start) {
        if (start < mList.size()) {
            AbsNode itemModel = mList.get(start);
            int imageState = itemModel.getImageState();
            // image state 1 = loading
            if (imageState != 1) {
                itemModel.setImageState(1);
                // One icon per task: offset 1, and not a gallery load, so message 202 is posted
                // and the image state is updated.
                LoadImageRunnable loadImage = new LoadImageRunnable(itemModel, start,
                        1,
                        false);
                ThreadPool.submit(loadImage);
            }
        }
    }

    public void asyncLoadGalleryImage(int start) {
    }

    private class LoadImageRunnable implements Runnable {

        AbsNode mInfo;

        int mStart;

        int mPosition;

        int mOffset;

        boolean mIsGallery;

        public LoadImageRunnable(AbsNode info, int start, int offset, boolean isGallery) {
            this.mInfo = info;
            this.mStart = start;
            this.mPosition = start;
            this.mOffset = offset;
            this.mIsGallery = isGallery;
        }

        @Override
        public void run() {
            loadIcon();
            // The message is sent after success and after failure alike; the node's image state (2
            // or 3) is what tells them apart.
            int what = 0;
            if (mIsGallery) {
                what = 204;
            } else {
                what = 202;
            }

            mHandler.obtainMessage(what, mPosition, mOffset, mInfo).sendToTarget();
        }

        private void loadIcon() {
            if (mList != null && mInfo != null) {
                boolean isNode = false;
                if (mInfo instanceof ListNode) {
                    isNode = true;
                }
                // ListNode instances pass true to IconCondition; every other node type passes
                // false.
                Condition condition = null;
                if (isDynamicList) { // 当list是动态生成时(如应用更新)，都是所取的行从0取起。
                    List<AbsNode> temp = new ArrayList<AbsNode>();
                    temp.add(mInfo);
                    condition = new IconCondition(temp, isNode);
                    condition.start = 0;
                } else {
                    // The full shared list is passed with start set to this row. For example,
                    // start 7 and offset 1 asks for the single entry at index 7.
                    condition = new IconCondition(mList, isNode);
                    condition.start = mStart;
                }
                condition.offset = mOffset;
                try {
                    DataLoadImpl.loadData(condition);
                    // Gallery loads leave the image state unchanged, both here and in the failure
                    // branch.
                    if (!mIsGallery) {
                        mInfo.setImageState(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!mIsGallery) {
                        mInfo.setImageState(3);
                    }
                }
            }
        }
    }

}
