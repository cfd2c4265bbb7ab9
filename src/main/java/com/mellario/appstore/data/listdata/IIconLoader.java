package com.mellario.appstore.data.listdata;

/**
 * icon loader for node.
 *
 */
public interface IIconLoader {
	/**
	 * Image load states. New nodes start at IMAGE_STATUS_NOINIT (0).
	 */
	public static final int IMAGE_STATUS_NOINIT = 0;
	public static final int IMAGE_STATUS_DOWNLOADING = 1;
	public static final int IMAGE_STATUS_FINISH = 2;
	public static final int IMAGE_STATUS_ERROR = 3;
	
	/**key for image**/
	String getIconKey();
	/** icon's type.**/
	int getIconType();
	
	/**
	 * AbsNode ignores this call. CompositeNode stores the type and switches image routing on the
	 * value 6.
	 */
	void setIconType(int type);
	
	/**default res id for icon**/
	int getDefaultIconId();
	/** image load state**/
	int getImageState();
	/** set image load state**/
	void setImageState(int imageState);
	/** image load retry count**/
	int getImageRetryCount();
	/** set image load retry count**/
	void setImageRetryCount(int imageRetryCount);
	/** image url. **/
	String  getImageUrl();
	/**image url to set. **/
	void setImageUrl(String imageUrl);
}
