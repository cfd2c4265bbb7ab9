/*
 * Static helpers for styling TextView text: red highlighting of substrings, HTML font-colour
 * strings turned into Spanned text, shadow presets, and turning an amount kept in hundredths into
 * a decimal string.
 */
package com.mellario.appstore.activity.luckgame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.mellario.opensky.androidho.ui.R;

public class TextViewUtils {
	public static  SpannableStringBuilder getTextViewStyle(Context context,String str,String[] substr){
		 
		 SpannableStringBuilder span=new SpannableStringBuilder(str);
		 int lastIndex = 0;
		 // Each substring is searched from the end of the previous match, so they must appear in
		 // order; e.g. in "win 5 coins, 5 left" with {"5","5"} the spans start at index 4 and
		 // index 13. A substring that is not found gives index -1, which setSpan rejects with an
		 // exception.
		 for(String ss:substr){
			 span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_global_red)), str.indexOf(ss,lastIndex), str.indexOf(ss,lastIndex)+ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			 lastIndex = str.indexOf(ss,lastIndex)+ss.length();
		 }
		 return span;
	 }
	
	public static Spanned getColorSpan( String info )	{
		Spanned result = null;
		// Null or empty input returns null rather than an empty Spanned.
		if ( null != info && 0 < info.length() ) {
			result = Html.fromHtml( info );
		}
		return result;
	}
	
	public static String getColorString( int color, String info )	{
		String result = null;
		if ( null != info && 0 < info.length() ) {
			// The colour is written as unpadded lowercase hex, e.g. 0xFFE44242 gives #ffe44242 and
			// 0x00FF00 gives #ff00.
			result = String.format("<font color=#%x>%s</font>", color, info);
		}
		return result;
	}
	
	public static String getColorStringWithBR( int color, String info )	{
		String result = null;
		if ( null != info && 0 < info.length() ) {
			result = String.format("<font color=#%x>%s</font><br>", color, info);
		}
		return result;
	}
	
	@SuppressLint("DefaultLocale")
	public static String getColorString(int color, long value) {
		 return String.format("<font color=#%x>%d</font>",color,value);
	}
	
	public static void setShadow(TextView view, int color) {
		if (null != view) {
			// Shadow with a blur radius of 1, offset 1 pixel right and 2 pixels down.
			view.setShadowLayer(1, 1, 2, color);
		}
	}
	public static void setShadowBlue(TextView view) {
		if (null != view) setShadow(view, view.getResources().getColor(R.color.shadow_blue_color));
	}
	public static void setShadowGreen(TextView view) {
		if (null != view) setShadow(view, view.getResources().getColor(R.color.shadow_green_color));
	}
	public static void setShadowWhite(TextView view) {
		if (null != view) setShadow(view, view.getResources().getColor(R.color.shadow_white_color));
	}
	

	public static void setShadowText(TextView textView, ShadowStyle style) {
		switch (style) {
		case WHITE:
			setShadowWhite(textView);
			break;
		case BLUE:
			setShadowBlue(textView);
			break;
		case GREEN:
			setShadowGreen(textView);
			break;
		default:
			break;
		}
	}
	
	public enum ShadowStyle {
		BLUE,GREEN,WHITE;
	}
	
	public static String getMoney(long money) {
		String moneyStr = "";
		// Whole amounts drop the fraction: 300 gives "3", while 250 gives "2.5" and 205 gives
		// "2.05".
		if(money%100 == 0)
		{
			moneyStr = String.valueOf(money/100);
		} else {
			moneyStr = String.valueOf(money/100.0);
		}
		return moneyStr;
	}
	
}
