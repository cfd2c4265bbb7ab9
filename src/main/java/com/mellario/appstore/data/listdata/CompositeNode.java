/*
 * List element that pairs its own display name, id and image url with an optional AbsNode holding
 * the real data. Icon calls depend on the icon type: type 6 reads and writes this object's own
 * image fields, while any other type delegates to the base node and falls back to the local fields
 * only when the base node is null. The icon type therefore has to be set before image state is
 * written, or the state lands on the other object. setPath builds a colon-separated navigation
 * path and pushes it down to a CollectionNode base.
 */
package com.mellario.appstore.data.listdata;

import android.text.TextUtils;

import com.mellario.opensky.androidho.ui.R;

import java.util.List;

/**
 * element composite Node.
 *
 */
public class CompositeNode implements IIconLoader {
	
	/**
	 * Element type codes; the collection values match the CollectionNode view types, and the node
	 * kinds use 31 to 34, outside that range.
	 */
	public class COMPOSITENODE_TYPE {
		public static final int CT_COLLECTION_BASE = 0;
		public static final int CT_NODE_APP = 31;
		public static final int CT_COLLECTION_BANNER = 1;
		public static final int CT_COLLECTION_PICTURE = 2;
		public static final int CT_COLLECTION_MESSAGE = 3;
		public static final int CT_COLLECTION_PLAYING = 4;
		public static final int CT_COLLECTION_FAST_TOP = 5;
		public static final int CT_COLLECTION_DOUBLE_ROW = 6;
		public static final int CT_COLLECTION_CATEGORY = 7;
		public static final int CT_COLLECTION_DOUBLE = 20;
		public static final int CT_COLLECTION_CATEGORY_DOUBLE = 21;
		public static final int CT_NODE_TITLE = 33;
		public static final int CT_NODE_LIST = 32;
		public static final int CT_NODE_SEARCH = 34;
	}
	
	public class CORNER_TYPE {
		public static final int TYPE_NONE = 0;
		public static final int TYPE_FIRST = 1;
		public static final int TYPE_SECOND = 2;
		public static final int TYPE_THIRD = 3;
	}

	private AbsNode baseNode;
	private String imageUrl;
	private String name;
	/**store the id of the composite node. **/
	private int resId;
	/**store the  composite type.**/
	private int baseNodeType;
	/** iamge load state**/
	private int imageState;
	/** iamge load retry count**/
	private int imageRetryCount;
	
	/**
	 * Defaults to 1; the value 6 switches icon handling to this object's own fields.
	 */
	private int iconType = 1;
	
	private int cornerType = CORNER_TYPE.TYPE_NONE;
	
	private List<UserNode> users;
	/**navigator  path*/
	private String path;
	
	public List<UserNode> getUsers() {
		return users;
	}

	public void setUsers(List<UserNode> users) {
		this.users = users;
	}

	public int getId() {
		return resId;
	}

	public void setId(int id) {
		resId = id;
	}

	public int getIconType() {
		return iconType;
	}
	
	public void setIconType(int iconType) {
		this.iconType = iconType;
	}
	
	public int getCornerType() {
		return cornerType;
	}

	public void setCornerType(int cornerType) {
		this.cornerType = cornerType;
	}

	public AbsNode getBaseNode() {
		return baseNode;
	}

	public void setBaseNode(AbsNode baseNode) {
		this.baseNode = baseNode;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 图标类型为6（大图横幅）时使用自身的图片数据，否则使用baseNode的 */
	@Override
	public String getIconKey() {
		// For type 6 the key is built from the id, so id 42 gives the key 42md51.
		if (getIconType() == 6) {
			return this.getId() + "md5" + "1";
		}
		return baseNode != null ? baseNode.getIconKey() : "";
	}

	@Override
	public int getDefaultIconId() {
		if (getIconType() == 6){
			return R.drawable.banner_default;
		}
		return baseNode != null ? baseNode.getDefaultIconId() : 0;
	}

	@Override
	public int getImageState() {
		if (getIconType() == 6) {
			return imageState;
		}
		return baseNode != null ? baseNode.getImageState() : imageState;
	}

	@Override
	public void setImageState(int imageState) {
		if (getIconType() == 6){
			this.imageState = imageState;
		} else {
			if (baseNode != null) {
				baseNode.setImageState(imageState);
			} else {
				this.imageState = imageState;
			}
		}
	}

	@Override
	public int getImageRetryCount() {
		if (getIconType() == 6) {
			return imageRetryCount;
		}
		return baseNode != null ? baseNode.getImageRetryCount() : imageRetryCount;
	}

	@Override
	public void setImageRetryCount(int imageRetryCount) {
		if (getIconType() == 6){
			this.imageRetryCount = imageRetryCount;
		} else {
			if (baseNode != null) {
				baseNode.setImageRetryCount(imageRetryCount);
			} else {
				this.imageRetryCount = imageRetryCount;
			}
		}
	}

	/**
	 * Unlike state and retry count, the url always comes from the local field, whatever the icon
	 * type or base node.
	 */
	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * 获取元素节点类型
	 */
	public int getBaseNodeType() {
		return baseNodeType;
	}
	
	/**
	 * 设置基本节点类型
	 * @param baseNodeTypes 节点类型
	 */
	public void setBaseNodeType(int baseNodeTypes) {
		this.baseNodeType = baseNodeTypes;
	}

	/**
	 * 判断当前元素是否是两列且显示样式不同的模式
	 * @return
	 */
	public Boolean isNormalDoubleNode() {
		return baseNodeType == COMPOSITENODE_TYPE.CT_COLLECTION_DOUBLE;
	}
	
	/**
	 * 判断是否为二级双列模式
	 * @return
	 */
	public Boolean isCagetoryDoubleNode() {
		return baseNodeType == COMPOSITENODE_TYPE.CT_COLLECTION_CATEGORY_DOUBLE;
	}
	/**
	 * set navigator  path.
	 * @param params params for path
	 */
	public void setPath(String... params) {
		// Each non-empty param is added followed by a colon, then the title, taken from the base
		// node's name when that is non-empty and from this node's own name otherwise.
		StringBuilder sBuilder = new StringBuilder();
		for (String str : params) {
			if (!TextUtils.isEmpty(str)) {
				sBuilder.append(str);
				sBuilder.append(":");
			}
		}
		
		String title;
		if (baseNode!=null && !TextUtils.isEmpty(baseNode.getName())) {
			title = baseNode.getName();
		} else {
			title = getName();
		}
		//添加标题
		if (!TextUtils.isEmpty(title)) {
			sBuilder.append(title);
			sBuilder.append(":");
		}
		//去掉末尾的":"
		if (sBuilder.length() > 1) {
			sBuilder.deleteCharAt(sBuilder.length() - 1);
		}
		// For setPath("Home", null, "Games") with base name "Puzzle", the builder holds
		// Home:Games:Puzzle: and the trimmed path is Home:Games:Puzzle; with no params and no
		// title the path is empty.
		path = sBuilder.toString();
		// Only a CollectionNode base receives the path; other base node kinds keep whatever path
		// they had.
		if (baseNode !=null && baseNode instanceof CollectionNode) {
			//同步到baseNode
			baseNode.setPath(path);
		}
	}
	
	/**return navigator path**/
	public String getPath() {
		return path;
	}
}
