/*
 * Page indicator bar for a gallery. It inflates tuijian_bottom, holds the Indicator found there,
 * builds one dot per page in setData and forwards page switches to the Indicator. mLast keeps the
 * current page, so a repeated switch to the same page is dropped and the mark can be restored
 * after the dots are rebuilt.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellario.appstore.data.handler.AppIconLoader;
import com.mellario.opensky.androidho.ui.R;

public class GalleryIndicator  extends FrameLayout implements SkyGallery.GalleryPageSwitchListener, AppIconLoader.OnAppIconLoadedListener
{
    private final Indicator indicator;
    
    public Indicator getIndicator()
    {
        return indicator;
    }

    /**
     * Default true, so a single page still gets a dot unless setPageMarkWhenOnePage(false) is
     * called.
     */
    private boolean mbPageMarkWhenOnePage = true;
    
    /**
     * -1 until the first page switch.
     */
    int mLast = -1;
    public GalleryIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.tuijian_bottom, this);
        indicator = (Indicator) findViewById(R.id.m_indicator);
    }
    
    public GalleryIndicator(Context context)
    {
        this(context, null);
    }

    @Override
    public void onPageChanged(int pageIndex)
    {
        //fix for duplicate
        if(pageIndex != mLast)
        {
            // The first switch reports -1 as the previous page.
            indicator.onScreenChanged(mLast, pageIndex);
            mLast = pageIndex;
        }
    }
    
    public void setData(int aPageCount)
    {
        // Dots are built when there is more than one page or the one-page flag is set. For
        // example, a count of 1 with the flag false takes the hide branch, which only clears the
        // background of this frame's first child.
        boolean bPageMark = mbPageMarkWhenOnePage ? true : false;
        if(aPageCount > 1)
        {
            bPageMark = true;
        }
        if(bPageMark == true)
        {
            indicator.removeAllViews();
            for (int i = 0; i < aPageCount; i++) 
            {
                ImageView id = new  ImageView(getContext());
                id.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                id.setImageResource(R.drawable.dot_gallery);
                indicator.addItem(id);
            }
            // Passing mLast as both the old and the new page re-marks the current page on the
            // freshly added dots.
            if(mLast > -1)
            {
                indicator.onScreenChanged(mLast, mLast);
            }
        }
        else
        {
            //hide
            if(getChildCount() > 0)
            {
                View vChild = getChildAt(0);
                if(vChild != null)
                {
                    vChild.setBackgroundDrawable(null);
                }
            }
        }
        
    }
    
    public void setPageMarkWhenOnePage(boolean aPageMarkWhenOnePage)
    {
        mbPageMarkWhenOnePage = aPageMarkWhenOnePage;
    }

    @Override
    public void OnAppIconLoaded(Message msg) {
    }
}
