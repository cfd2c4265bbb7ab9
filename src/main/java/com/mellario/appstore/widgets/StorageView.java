/*
 * Draws an animated pie chart of device storage with a legend beside it. init measures the data
 * partition and any extra volumes found by getSdcards. It turns the byte counts into pie angles
 * and formatted size labels and builds the paints and oval bounds; it runs in the constructors and
 * again each time the window becomes visible. onDraw paints the background disc, the slices up to
 * the current sweep angle, then the legend and labels, and grows the sweep by six degrees per
 * frame, requesting another frame until the circle is complete.
 */
package com.mellario.appstore.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.PixValue;
import com.mellario.opensky.androidho.ui.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class StorageView extends ImageView {
    /**
     * Degrees added per frame. Starting from 0, the sweep is drawn at 0, 6, ..., 360, so the
     * animation lasts 61 frames.
     */
    private static final float SWEEP_INC = 6;

    private static final int COLOR_TEXT_BOLD = 0xff232323;

    private static int COLOR_ARC_BG = 0xFFFFFFFF;
    private static int COLOR_USED = 0xFFc0e5e0;
    private static int COLOR_INTR = 0xff20a0f4;
    private static int COLOR_CARD = 0xffed60a1;


    private static int COLOR_TEXT_NORMAL = 0xFF5B5B5B;
    private static final int BLOCK_SIZE = 1024;
    /**
     * Gigabyte labels keep up to two decimals and megabyte labels none; both group thousands with
     * separators.
     */
    private static final DecimalFormat mFormatG = new DecimalFormat(
		                                                    "###,###,###.##");
    private static final DecimalFormat mFormatM = new DecimalFormat(
		                                                    "###,###,###");

    private String mAvalePhone;
    private String mAvaleSdcard;
    private String mContain;
    private String mUsed;

    /**
     * fUsed is the used share in degrees. fAvalePUsed adds the free phone share, so the free card
     * share fills the rest up to 360.
     */
    private float fUsed; // hAve used
    private float fAvalePUsed; // hAve used & phone

    private Paint mPaint;
    private Paint mStrokePaint;
    private float mSweep;
    private float mStart;

    private RectF mBigOval;
    private RectF mBigOvalBg;
    private Matrix mMatrix;

    private final int rect_w = PixValue.dip.valueOf(14);
    private final int space = PixValue.dip.valueOf(8);
    private final int mDiameter = PixValue.dip.valueOf(90);
    private final int mDiameter_bg = PixValue.dip.valueOf(94);
    /**
     * Decoded only by the three-argument constructor and released on detach, so it can be null and
     * onDraw checks for that.
     */
    private Bitmap divider;
    @Override
	protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	if(divider != null) {
    		divider.recycle();
    		divider=null;
    	}
	}
    
    @SuppressLint("InlinedApi")
	private RomInfo[] getSdcards() {
        File sdcard = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            sdcard = Environment.getExternalStorageDirectory();
            // emulated external storage lives on the data partition, already counted
            if("0".equals(sdcard.getName()) || sdcard.toString().contains("emulated")) {
            	return null;
            }
        }
        try {
            StorageManager mStorageManager = (StorageManager)StoreInfo.getContext()
                    .getSystemService(Context.STORAGE_SERVICE);
            Method mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
            String[] paths = (String[])mMethodGetPaths.invoke(mStorageManager);
            RomInfo[] roms = new RomInfo[paths.length];
            int i = 0;
            for (String string : paths) {
                RomInfo rInfo = new RomInfo();
                sdcard = new File(string);
                StatFs mStat = new StatFs(sdcard.getAbsolutePath());
                long blockSize = mStat.getBlockSize();
                long mAvaleCout = mStat.getAvailableBlocks();
                // blockSize is a long, so the product is computed in long and a volume over 2 GB
                // doesn't overflow int.
                rInfo.mSum = mStat.getBlockCount() * blockSize;
                rInfo.mAvaleCout = mAvaleCout * blockSize;
                roms[i] = rInfo;
                i++;
            }
            return roms;
        } catch (Exception e) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                sdcard = Environment.getExternalStorageDirectory();
            } 
            if(sdcard != null) {
                RomInfo[] roms = new RomInfo[1];
                RomInfo temp = new RomInfo();
                StatFs mStat = new StatFs(sdcard.getAbsolutePath());
                long blockSize = mStat.getBlockSize();
                long mAvaleCout = mStat.getAvailableBlocks();
                temp.mSum = mStat.getBlockCount() * blockSize;
                temp.mAvaleCout = mAvaleCout * blockSize;
                roms[0] = temp;
                return roms;
            }
        }
        return null;
    }

    private static class RomInfo {
        long mSum;
        long mAvaleCout;
    }

    /**
     * Sums capacity over the data partition and every volume from getSdcards. mPhone is the free
     * space on the data partition and mSdcard the free space of all volumes.
     */
    private void init() {
        File rom = Environment.getDataDirectory();
        StatFs mStat = new StatFs(rom.getAbsolutePath());
        long blockSize = mStat.getBlockSize();
        long mAvaleCout = mStat.getAvailableBlocks();
        long mSum = mStat.getBlockCount() * blockSize;
        long mPhone = mAvaleCout * blockSize;
        long mSdcard = 0;
        RomInfo[] roms = getSdcards();
        if (roms != null && roms.length > 0) {
            for (RomInfo temp : roms) {
                mSum += temp.mSum;
                mSdcard += temp.mAvaleCout;
            }
        }
        // Angles are shares of the combined capacity times 360. Example: 64 GB total, 16 GB phone
        // free and 0 card free give fUsed = 48/64*360 = 270 and fAvalePUsed = 270 + 90 = 360.
        fUsed = (float)(mSum - mSdcard - mPhone) / mSum * 360;
        fAvalePUsed = fUsed + (float)mPhone / mSum * 360;
        float temp = mSum / (float)(BLOCK_SIZE * BLOCK_SIZE);
        mContain = "共" + format(temp);
        temp = mPhone / (float)(BLOCK_SIZE * BLOCK_SIZE);
        mAvalePhone = format(temp);
        temp = mSdcard / (float)(BLOCK_SIZE * BLOCK_SIZE);
        mAvaleSdcard = format(temp);
        long used = mSum - mPhone - mSdcard;
        temp = used / (float)(BLOCK_SIZE * BLOCK_SIZE);
        mUsed = format(temp);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // The stroke paint copies the fill paint's flags, then draws 2dp white edges between
        // slices.
        mStrokePaint = new Paint(mPaint);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(Color.WHITE);
        mStrokePaint.setStrokeWidth(PixValue.dip.valueOf(2));

        int left = PixValue.dip.valueOf(14);
        int top = PixValue.dip.valueOf(16);
        // The pie is a 90dp circle at (14dp, 16dp). Its background disc is 94dp at (12dp, 14dp),
        // so it shows as a 2dp ring around the pie.
        mBigOval = new RectF(left, top, left + mDiameter, top + mDiameter);
        int left_bg = PixValue.dip.valueOf(12);
        int top_bg = PixValue.dip.valueOf(14);
        mBigOvalBg = new RectF(left_bg, top_bg, left_bg + mDiameter_bg, top_bg
                + mDiameter_bg);

        mMatrix = new Matrix();
        mMatrix.reset();
        mMatrix.setTranslate(mBigOval.left, mBigOval.top);
    }

    public StorageView(Context context) {
        super(context);
        init();
    }

    public StorageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        divider = BitmapFactory.decodeResource(getResources(), R.drawable.divider);
        init();
    }

    /**
     * Takes megabytes. Below 1024 it prints whole megabytes with 'M'; otherwise it divides by 1024
     * and prints up to two decimals with 'G'. For example, 500 gives '500M' and 1536 gives '1.5G'.
     */
    private String format(float temp) {
        String value;
        if (temp < 1024) {
            value = mFormatM.format(temp) + "M";
        } else {
            value = mFormatG.format((temp / 1024f)) + "G";
        }
        return value;
    }

    /**
     * Draws slices as nested wedges from the same start angle: the widest colour first at the full
     * sweep, then narrower ones on top, each capped at its boundary angle. Below fUsed only the
     * used colour shows. Past fUsed the phone-free colour appears beyond it, and past fAvalePUsed
     * the card colour appears beyond that. Each wedge is drawn twice, filled and then
     * white-stroked.
     */
    private void drawArcsParent(Canvas canvas, RectF oval) {
        if (mSweep < fUsed) {
            mPaint.setColor(COLOR_USED);
            canvas.drawArc(oval, mStart, mSweep, true, mPaint);
            canvas.drawArc(oval, mStart, mSweep, true, mStrokePaint);
        } else if (mSweep < fAvalePUsed) {
            mPaint.setColor(COLOR_INTR);
            canvas.drawArc(oval, mStart, mSweep, true, mPaint);
            canvas.drawArc(oval, mStart, mSweep, true, mStrokePaint);
            mPaint.setColor(COLOR_USED);
            canvas.drawArc(oval, mStart, (mSweep > fUsed ? fUsed : mSweep),
                    true, mPaint);
            canvas.drawArc(oval, mStart, (mSweep > fUsed ? fUsed : mSweep),
                    true, mStrokePaint);
        } else {
            mPaint.setColor(COLOR_CARD);
            canvas.drawArc(oval, mStart, mSweep, true, mPaint);
            canvas.drawArc(oval, mStart, mSweep, true, mStrokePaint);

            mPaint.setColor(COLOR_INTR);
            canvas.drawArc(oval, mStart, (mSweep > fAvalePUsed ? fAvalePUsed
                    : mSweep), true, mPaint);
            canvas.drawArc(oval, mStart, (mSweep > fAvalePUsed ? fAvalePUsed
                    : mSweep), true, mStrokePaint);

            mPaint.setColor(COLOR_USED);
            canvas.drawArc(oval, mStart, (mSweep > fUsed ? fUsed : mSweep),
                    true, mPaint);
            canvas.drawArc(oval, mStart, (mSweep > fUsed ? fUsed : mSweep),
                    true, mStrokePaint);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(COLOR_ARC_BG);
        canvas.drawArc(mBigOvalBg, 0, 360, true, mPaint);

        drawArcsParent(canvas, mBigOval);

        // With the pie ending at 104dp, right_x is 104 + 16 = 120dp and legend text starts at 120
        // + 14 + 8 = 142dp. The title baseline is 16 + 14 = 30dp and the first square starts at
        // 46dp.
        int right_x = (int)mBigOval.right + (space << 1);
        int right_x_text = right_x + rect_w + space;
        int right_text_1 = (int)mBigOval.top + (rect_w);
        int right_top = right_text_1 + (space << 1);

        mPaint.setTextAlign(Paint.Align.LEFT);

        mPaint.setColor(COLOR_TEXT_BOLD);
        Rect rectUsed = new Rect(right_x, right_top, right_x + rect_w,
                right_top + rect_w);
        mPaint.setColor(COLOR_USED);
        canvas.drawRect(rectUsed, mPaint);
        mPaint.setColor(COLOR_INTR);
        // Each legend square sits 8dp below the previous one, giving squares at 46-60dp, 68-82dp
        // and 90-104dp.
        Rect rectIntr = new Rect(right_x, rectUsed.bottom + space, right_x
                + rect_w, rectUsed.bottom + space + rect_w);
        canvas.drawRect(rectIntr, mPaint);

        mPaint.setColor(COLOR_CARD);
        Rect rectSdcard = new Rect(right_x, rectIntr.bottom + space, right_x
                + rect_w, rectIntr.bottom + space + rect_w);
        canvas.drawRect(rectSdcard, mPaint);
        mPaint.setColor(COLOR_USED);

        mPaint.setTextAlign(Paint.Align.LEFT);

        final int top_y = PixValue.dip.valueOf(2);
        // Right-aligned values end 40dp before the canvas's right edge, and the divider is tiled
        // from right_x up to that point.
        final int x_storage = canvas.getWidth() - PixValue.dip.valueOf(40);
        mPaint.setColor(COLOR_TEXT_NORMAL);
        if(divider != null) {
        	int d_w = divider.getWidth();
            for(int i = right_x;i <= x_storage;i += d_w) {
            	canvas.drawBitmap(divider, i, right_text_1 + space, null);
            }
        }
        
        mPaint.setTextSize(PixValue.sp.valueOf(16));
        canvas.drawText("手机存储空间", right_x, right_text_1, mPaint);


        mPaint.setTextSize(PixValue.sp.valueOf(12));
        // Labels and values sit 2dp above the bottom of their legend square.
        canvas.drawText("已使用空间", right_x_text, rectUsed.bottom - top_y, mPaint);
        canvas.drawText("手机剩余", right_x_text, rectIntr.bottom - top_y, mPaint);
        canvas.drawText("SD卡剩余", right_x_text, rectSdcard.bottom - top_y, mPaint);

        mPaint.setTextSize(PixValue.sp.valueOf(12));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mContain, x_storage, right_text_1 - PixValue.dip.valueOf(0),
                mPaint);

        canvas.drawText(mUsed, x_storage, rectUsed.bottom - top_y, mPaint);
        canvas.drawText(mAvalePhone, x_storage, rectIntr.bottom - top_y, mPaint);
        canvas.drawText(mAvaleSdcard, x_storage, rectSdcard.bottom - top_y, mPaint);

        // Redraws are requested until the sweep passes 360. The chart then stays complete until
        // the window becomes visible again.
        mSweep += SWEEP_INC;
        if (!(mSweep > 360))
            invalidate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Each time the window becomes visible, the sweep restarts at 0 and init re-measures
        // storage, so the chart replays with current figures.
        if (visibility == VISIBLE) {
            mSweep = 0;
            init();
            requestLayout();
            invalidate();
        }
    }
}
