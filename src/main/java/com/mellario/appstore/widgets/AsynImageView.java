/*
 * Shows one image for a Condition, either loaded through ImageHandler or taken from ImageCache,
 * depending on SettingData.imageDisplayMode. In load mode, submitTask queues the view, initData
 * loads the bitmap into the image view's tag and reports success, and onRightResp or onErrorResp
 * then shows the image or turns the text into a tappable retry prompt. Once a bitmap is used, its
 * cache entry is removed, and the bitmap is recycled when the view leaves its window.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.handler.ImageHandler;
import com.mellario.appstore.widgets.mainpage.AbsContentView;
import com.mellario.opensky.androidho.ui.R;

public class AsynImageView extends AbsContentView {

    private final boolean isImageLoadable;
    private final Condition condition;
    private Bitmap imageData;
    private CImageView iv;
    private TextView tv;

    public AsynImageView(Context context, Condition condition) {
        super(context);
        // Only the value "0" enables loading; any other mode reads from the cache.
        isImageLoadable = "0".equals(SettingData.imageDisplayMode);
        this.condition = condition;
        if (isImageLoadable) {
        } else {
            imageData = ImageCache.getInstance().getBitmap(condition.getSubKey());
            if (imageData == null) {
                // Alpha 100 out of 255 gives a translucent black note, and clicks are off so no
                // retry is offered.
                tv.setTextColor(Color.argb(100, 0, 0, 0));
                tv.setText(R.string.scanFullErrorNote);
                tv.setClickable(false);
            } else {
                tv.setVisibility(View.GONE);
                ImageCache.getInstance().remove(condition.getSubKey());
            }
        }
    }

    @Override
    public boolean initData() {
        if (condition == null) {
            throw new IllegalArgumentException("condition can't be null");
        }
        boolean rst = false;
        if (isImageLoadable) {
            ImageHandler.getInstance().loadData(iv, condition, condition.start);
            condition.getSubKey();
            // 判断是否已取得有效图片
            imageData = (Bitmap) iv.getTag(R.id.image);
            if (imageData != null && !imageData.isRecycled()) {
                ImageCache.getInstance().remove(condition.getSubKey());
            }
            // Success means a bitmap exists and hasn't been recycled; cache mode always reports
            // true because the constructor already did the work.
            rst = !(imageData == null || imageData.isRecycled());

        } else {
            rst = true;
        }
        return rst;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the tag so it no longer holds the bitmap that is recycled next.
        iv.setTag(R.id.image, null);
        if (imageData != null && !imageData.isRecycled()) {
            imageData.recycle();
            imageData = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void submitTask() {
        ThreadPool.submitPreview(this);
    }

    @Override
    public void reset() {
        super.reset();
        AppUtil.setUnderLine(tv, false);
        tv.setText(R.string.loading);
    }

    @Override
    protected View initContentView() {
        View root = inflate(getContext(), R.layout.asyn_image, null);
        iv = (CImageView) root.findViewById(R.id.image);
        tv = (TextView) root.findViewById(R.id.text);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry click restores the loading text and starts the load again.
                reset();
                prepare();
            }
        });
        return root;
    }

    @Override
    protected View initLoading() { // 视图已经存在,不必创建
        return null;
    }

    @Override
    public void onErrorResp(int errcode) {
        if (isImageLoadable) {
            tv.setText(R.string.try_again);
            AppUtil.setUnderLine(tv, true);
        }
    }

    @Override
    public void onRightResp() {
        super.onRightResp();
        if (isImageLoadable) {
            tv.setVisibility(View.GONE);
        }
        // The image is shown only when a usable bitmap is held; otherwise the view keeps its text.
        if (imageData != null && !imageData.isRecycled()) {
            ImageCache.getInstance().remove(condition.getSubKey());
            iv.setImageBitmap(imageData);
        }
    }

}
