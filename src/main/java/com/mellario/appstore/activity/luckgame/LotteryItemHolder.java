package com.mellario.appstore.activity.luckgame;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's child views and the item the row currently shows. The state view's click handler
 * reads that item back through the holder.
 */
public class LotteryItemHolder {
	private ImageView icon = null;
	private TextView title = null;
	private TextView time = null;
	private TextView state = null;
	private TextView reason = null;
	
	private LotteryItemInfo infoItem = null;
	
	
/**
 * @return the infoItem
 */
public LotteryItemInfo getInfoItem() {
	return infoItem;
}
/**
 * @param infoItem the infoItem to set
 */
public LotteryItemHolder setInfoItem(LotteryItemInfo infoItem) {
	this.infoItem = infoItem;
	return this;
}
/**
 * @return the state
 */
public TextView getState() {
	return state;
}
/**
 * @param state the state to set
 */
public LotteryItemHolder setState(TextView state) {
	this.state = state;
	return this;
}
/**
 * @param icon the icon to set
 */
public LotteryItemHolder setIcon(ImageView icon) {
	this.icon = icon;
	return this;
}
/**
 * @param title the title to set
 */
public LotteryItemHolder setTitle(TextView title) {
	this.title = title;
	return this;
}
/**
 * @param time the time to set
 */
public LotteryItemHolder setTime(TextView time) {
	this.time = time;
	return this;
}
/**
 * @param reason the reason to set
 */
public LotteryItemHolder setReason(TextView reason) {
	this.reason = reason;
	return this;
}

	/**
	 * A null bitmap leaves the current image in place rather than clearing it.
	 */
	public LotteryItemHolder setIconImg(Bitmap bmp){
		if(icon != null && bmp != null){
			icon.setImageBitmap(bmp);
		}
		
		return this;
	}

	/**
	 * Ids of 0 or less are ignored, so the existing image stays.
	 */
	public LotteryItemHolder setIconImg(int bmpID){
		if(icon != null && bmpID > 0){
			icon.setImageResource(bmpID);
		}
		
		return this;
	}
	
	/**
	 * The text setters ignore null text and keep whatever the view showed before.
	 */
	public LotteryItemHolder setTitleText(String txt){
		if(title != null && txt != null){
			title.setText(txt);
		}
		
		return this;
	}
	
	public LotteryItemHolder setStateText(int txtID){
		if(state != null && state != null){
			state.setText(txtID);
		}
		
		return this;
	}
	
	public LotteryItemHolder setTimeText(String txt){
		if(time != null && txt != null){
			time.setText(txt);
		}
		
		return this;
	}
	
	public LotteryItemHolder setReasonText(String txt){
		if(reason != null && txt != null){
			reason.setText(txt);
		}
		
		return this;
	}
	
	public TextView getReasonText(){
		return reason;
	}
}
