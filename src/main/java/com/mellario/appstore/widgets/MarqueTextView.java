/*
 * A TextView set to scroll text that does not fit sideways as a marquee, on one horizontal line.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueTextView extends TextView {
    
    public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setHorizontallyScrolling(true);
    }
    public MarqueTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public MarqueTextView(Context context) {
    	this(context,null);
    }
    
    @Override
    public boolean isFocused(){
    	// TextView only runs the marquee while focused or selected, so reporting focus lets it
    	// scroll without real focus.
    	return true;
    }
}
