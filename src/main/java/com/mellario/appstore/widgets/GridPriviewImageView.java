/*
 * Image view that draws a list of bitmaps as one row-by-column grid sized to the view.
 * SetGridPriviewImage stores the list and grid shape, and it or onSizeChanged starts a worker once
 * the view has a non-zero size. The worker scales each bitmap into its cell off the main thread,
 * then posts the combined bitmap to a main-looper handler that sets it. Starting a new worker
 * cancels delivery from the previous one, so only the latest result is shown.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class GridPriviewImageView extends CImageView
{
    
    private int mRow = 1;
    private int mCol = 1;
    private List<Bitmap> mSrcImageArray;
    /**
     * Latest worker; older ones may still run to completion but can no longer deliver a result.
     */
    private AnsycCombineImageThread mAnsycCombineImageThread = null;
    
    /**
     * Copies the bitmap list at construction, so later changes to the caller's list do not affect
     * a running combine.
     */
    private class AnsycCombineImageThread extends Thread
    {
        private final int mMargin = 1;//每个格子四周留出的边距
        private Bitmap mImage = null;
        private int mRow = 1;
        private int mCol = 1;
        private int mWidth = 0;
        private int mHeight = 0;
        private int mUnitWidth = 0;
        private int mUnitHeight = 0;
        private final List<Bitmap> mImageArray = new ArrayList<Bitmap>();
        private GridPriviewImageView mGridPriviewImageView = null;
        /**
         * Set by CancelNotifyPost and read in the result handler; volatile makes the write seen
         * across threads.
         */
        private volatile boolean mbCancelNotifyPost = false;
        
        AnsycCombineImageThread(GridPriviewImageView aPriView, List<Bitmap> aImageArray,int aWidth,int aHeight,int aRow,int aCol)
        {
            super();
            mGridPriviewImageView = aPriView;
            if(aImageArray != null)
            {
                mImageArray.addAll(aImageArray);
            }
            mWidth = aWidth;
            mHeight = aHeight;
            mRow = aRow;
            mCol = aCol;
        }
        
        void CancelNotifyPost()
        {
            mbCancelNotifyPost = true;
        }
        
        private Handler _InitBackgroundCombineImageNotifyHandler()
        {
            // Bound to the main looper so the bitmap is set on the UI thread; a cancelled worker
            // or a missing image changes nothing on the view.
            Handler NotifyHandler = new Handler((Looper.getMainLooper()))
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    if (mGridPriviewImageView != null
                            && !mbCancelNotifyPost
                            && mImage != null)
                    {
                        mGridPriviewImageView.setSuperImageBitmap(mImage);
                        mGridPriviewImageView.invalidate();
                    }
                    
                }
            };
            
            return NotifyHandler;
        }
        
        /**
         * Stretches to the exact target size without keeping the aspect ratio; a 200x100 source
         * into a 98x48 cell uses factors 0.49 and 0.48.
         */
        private Bitmap ScaleImage(Bitmap aSrc,int aScaleWidth,int aScaleHeight)
        {
            int width = aSrc.getWidth();
            int height = aSrc.getHeight();

            float sw = ((float) aScaleWidth / width);
            float sh = ((float) aScaleHeight / height);

            Matrix matrix = new Matrix();
            matrix.postScale(sw, sh);

            Bitmap aScale = Bitmap.createBitmap(aSrc, 0, 0, width, height, matrix, true);
            return aScale;
        }
        
        /**
         * Makes a new full-size bitmap for each tile: the previous grid is copied in, then the
         * scaled tile is drawn at its cell origin.
         */
        private Bitmap CombineImage(Bitmap aSrc, Bitmap aDst,int aCombineX,int aCombineY,int aCombineWidth,int aCombineHeight)
        {
            Bitmap aScaleBitmap = ScaleImage(aSrc,aCombineWidth,aCombineHeight);
            int aDstWidth = aDst.getWidth();
            int aDstHeight = aDst.getHeight();
            Bitmap aCombineBitmap = Bitmap.createBitmap(aDstWidth, aDstHeight, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(aCombineBitmap);
            cv.drawBitmap(aDst, 0,0,null);
            cv.drawBitmap(aScaleBitmap, aCombineX,aCombineY,null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            return aCombineBitmap;
        }
        
        
        private Bitmap CombineAllImage()
        {
            for(int i =0;i< mImageArray.size();i++)
            {
                Bitmap aDst = mImageArray.get(i);
                if((aDst != null))
                {
                    // Cells fill row by row. In a 200x100 view with 2 rows and 2 columns each cell
                    // is 100x50, so index 3 lands at row 1, column 1, drawn at (101, 51) as a
                    // 98x48 tile inside the 1-pixel margin. A null bitmap leaves its cell empty
                    // but still uses its index.
                    int iRow = i/mCol;
                    int iCol = i%mCol;
                    int iY = mUnitHeight * iRow + mMargin;
                    int iX = mUnitWidth * iCol + mMargin;
                    mImage = CombineImage(aDst, mImage,iX,iY,mUnitWidth-2*mMargin,mUnitHeight-2*mMargin);
                }
            }
            return mImage;
        }
        
        public void run() 
        {
            // Any failure, including running out of memory, is only logged, and then no result is
            // posted.
            try 
            {
                mImage = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                // Integer division leaves remainder pixels at the right and bottom edges empty; a
                // width of 101 with 2 columns gives cells 50 wide.
                mUnitWidth = mWidth/mCol;
                mUnitHeight = mHeight/mRow;
                CombineAllImage();
                Handler aHander = _InitBackgroundCombineImageNotifyHandler();
                if(aHander != null)
                {
                    Message msg = aHander.obtainMessage();
                    aHander.sendMessage(msg);
                }
            } 
            catch (Throwable t) 
            {
                t.printStackTrace();
            }
        }
    }
    
    public GridPriviewImageView(Context context, AttributeSet attributeSet,
            int defStyle)
    {
        super(context, attributeSet, defStyle);
    }
    
    public GridPriviewImageView(Context context)
    {
        super(context, null);
    }
    
    public GridPriviewImageView(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }
    
    /**
     * Uses the current width and height, so callers start it only after checking that both are
     * non-zero.
     */
    private void ResetImage()
    {
        if(mAnsycCombineImageThread != null)
        {
            mAnsycCombineImageThread.CancelNotifyPost();
            mAnsycCombineImageThread = null;
        }
        mAnsycCombineImageThread = new AnsycCombineImageThread(this, mSrcImageArray, getWidth(), getHeight(), mRow,mCol);
        if(mAnsycCombineImageThread != null)
        {
            // The combine runs on a background thread. The result arrives through a message on
            // the main looper.
            mAnsycCombineImageThread.start();
        }
    }
    
    public void SetGridPriviewImage(List<Bitmap> aImageArray,int aRow,int aCol, int aMargin) 
    {
        mSrcImageArray = aImageArray;
        // Non-positive counts fall back to 1, so the cell-size division in the worker never
        // divides by zero.
        mRow = (aRow>0) ? aRow : 1;
        mCol = (aCol>0) ? aCol : 1;
        int iWidth = getWidth();
        int iHeight = getHeight();
        
        // Before layout the size is zero, and the combine waits for onSizeChanged.
        if(iWidth != 0 && iHeight != 0)
        {
            ResetImage();
        }
    }
    
    private void setSuperImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if(w != 0 && h != 0)
        {
            ResetImage();
        }
    }
    
}
