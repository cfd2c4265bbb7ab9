/*
 * Shows a centred loading row made of a progress bar, an icon and a hint text, inflated from a
 * layout into this view. Callers switch it between finished, error and loading states through
 * setStatus, which sets which parts are visible and whether the hint takes clicks. Click listeners
 * go to the hint rather than to the whole view.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellario.appstore.common.PixValue;
import com.mellario.opensky.androidho.ui.R;

public class LoadingView extends LinearLayout {
    public static final int STATUS_FINISHED = 0x1;
    public static final int STATUS_ERROR = 0x2;
    public static final int STATUS_LOADING = 0x3;
    private final ProgressBar progress;
    private final TextView hint;
    private final ImageView img;
    public LoadingView(Context context) {
        this(context,null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Keeps the row at least 50 dip tall, converted to pixels through PixValue, even when
        // every child is hidden.
        setMinimumHeight(PixValue.dip.valueOf(50.0F));
        // Inflating with this as root adds the layout's children here, so the lookups below only
        // work after this call.
        inflate(context,R.layout.footview, this);
        progress = (ProgressBar)findViewById(R.id.load_progress);
        hint = (TextView)findViewById(R.id.hint);
        hint.setClickable(false);
        img = (ImageView)findViewById(R.id.loading_icon);
        
    }
    
    public void setStatus(int what,String ...arg){
        switch (what) {
            case STATUS_FINISHED:
            	setClickable(false);
            	hint.setClickable(false);
            	img.setVisibility(View.GONE);
            	progress.setVisibility(View.GONE);
                break;
            case STATUS_ERROR:
            	setClickable(true);
            	hint.setClickable(true);
            	img.setVisibility(View.VISIBLE);
            	progress.setVisibility(View.GONE);
                break;
            case STATUS_LOADING:
            	setClickable(false);
            	hint.setClickable(false);
            	img.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                break;
            default:
                break;	
        }
       // The text is applied after the switch for any status, including unknown codes that change
       // no visibility, and is left unchanged when no string is passed.
       if(arg != null && arg.length != 0){
    	   hint.setText(arg[0]);
       }
    }
    
    public void setStatus(int statusLoading,int p) {
    	// Resolves the string resource id p and passes it on as the hint text.
    	setStatus(statusLoading,getResources().getString(p));
	}

	@Override
    public void setOnClickListener(android.view.View.OnClickListener l) {
    	hint.setOnClickListener(l);
    }
    
}
