package com.mellario.appstore.data.listdata;

import android.text.TextUtils;

/**
 * base node abstract class.  
 * 
 */
public abstract class AbsNode implements IIconLoader{
	/** node id**/
	private int id;
	/** node name **/
	private String name;
	/** iamge load state**/
	private volatile int imageState;
	/** iamge load retry count**/
	private volatile int imageRetryCount;
	/** iamge url**/
	private String imageUrl;
	/**图片key值*/
	protected String iconKey;
	/**navigator  path*/
	private String path;
	
	/**
	 * get node id
	 * @return  node id
	 */
	public int getId() {
		return id;
	}

	/**
	 * set node id
	 * @param id  node id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * get node name
	 * @return  node name
	 */
	public String getName() {
		return name;
	}

	/**
	 * set node name
	 * @param name node name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * get image loader state
	 * @return image loader state
	 */
	public int getImageState() {
		return imageState;
	}

	/**
	 * Set the image loader state
	 * @param imageState image loader state to set
	 */
	public void setImageState(int imageState) {
		this.imageState = imageState;
	}

	/**
	 * get image retry number.
	 */
	public int getImageRetryCount() {
		return imageRetryCount;
	}

	/**
	 * set the image retry number.
	 */
	public void setImageRetryCount(int imageRetryCount) {
		this.imageRetryCount = imageRetryCount;
	}
	
	/**
	 * get image url.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * set image url.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Does nothing here, because subclasses return a fixed type from getIconType.
	 */
	@Override
	public void setIconType(int type) {
		
	}

	/**
	 * set navigator  path.
	 * @param params params for path
	 */
	public void setPath(String... params) {
		// Joins the non-empty params with ':' and skips null or empty ones, so ("a", null, "",
		// "b") gives "a:b" and no params give "".
		StringBuilder sBuilder = new StringBuilder();
		for (String str : params) {
			if (!TextUtils.isEmpty(str)) {
				sBuilder.append(str);
				sBuilder.append(":");
			}
		}
		//去掉末尾的":"
		if (sBuilder.length() > 1) {
			// Drops the trailing ':'. It only runs once something was appended, and every entry
			// adds at least two characters.
			sBuilder.deleteCharAt(sBuilder.length() - 1);
		}
		path = sBuilder.toString();
	}
	
	/**return navigator path**/
	public String getPath() {
		return path;
	}
	
	/**
	 * copy node.
	 * @param srcNode source node.
	 */
	public void copy(AbsNode srcNode) {
		// Copies only id and name. Image state, retry count, URL, icon key and path stay as they
		// are on this node.
		setId(srcNode.getId());
		setName(srcNode.getName());
	}
	
	@Override
	public int hashCode() {
		// Only name feeds the hash, so nodes with the same name but different ids hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id=" + id);
		sb.append(" name=" + name);
		sb.append(" getIconKey=" + getIconKey());
		return sb.toString();
	}

	@Override
	abstract public String getIconKey();

	@Override
	abstract public int getDefaultIconId();

	@Override
	abstract public int getIconType();
}
