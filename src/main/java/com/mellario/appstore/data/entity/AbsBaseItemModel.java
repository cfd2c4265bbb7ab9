package com.mellario.appstore.data.entity;

/**
 * 所有 listview 条目实体的基类。
 * 
 */
public abstract class AbsBaseItemModel extends Condition {

	/**
	 * 未来 2G 下 只显示条目的 图标
	 */
	public final static byte INFO_SHOWTYPE = 0x01;

	/** 展开一主题条目 */
	public static final int ITEMTYPE_CUSTOM = 0x02;
	/** 简单分类条目 */
	public static final int ITEMTYPE_LEAF = 0x01;
	/** 游戏 或 精品 展开全部条目 */
	public static final int ITEMTYPE_EX_SET = 0x05;
	/** 我的游戏 条目 */
	public static final int ITEMTYPE_MYGAME = 0x03;
	/** 一级分类条目 */
	public static final int ITEMTYPE_NODE = 0x00;
	/** 未显示图标 */
	public static final int IMAGE_STATUS_NOINIT = 0;
	/** 图标正在下载 */
	public static final int IMAGE_STATUS_DOWNLOADING = 1;
	/** 图标下载完成 */
	public static final int IMAGE_STATUS_FINISH = 2;
	/** 图标下载失败 */
	public static final int IMAGE_STATUS_ERROR = 3;
	/**
	 * Changing this value stops earlier serialized instances of this class from deserializing;
	 * Condition keeps its own separate serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	/** 展开多主题条目 */
	public static final byte INFO_SHOWTYPE_EXPAND_TOPIC = 0x03;

	/**
	 * ITEMTYPE_NODE 只能为 一级分类 ，二级分类 ITEMTYPE_LEAF,具体条目
	 * ITEMTYPE_CUSTOM,精品第一，二栏 ITEMTYPE_EX_SET,精品前三栏条目
	 * ITEMTYPE_MYGAME
	 */
	public byte itemType = ITEMTYPE_LEAF;
	public String description;
	private String recommend; // 推荐语
	public byte showType;
	public byte mShowTypeSet; // 标示一个条目是否固定显示某类型.
	public int mIconTryCount;
	/**
	 * 当前 条目所属分类ID
	 */
	public int nodeId;

	/** 条目中所有图片的地址都用这个字段来表示 */
	public String imgUrl = null;

	/** 条目里的图片是否成功发送下载请求 */
	public int mImageStatus = IMAGE_STATUS_NOINIT;

	/** 大图等是否正在下载 */
	public int mGalleryImgState = IMAGE_STATUS_NOINIT;

	/**
	 * The default itemType is ITEMTYPE_LEAF, so a newly built item counts as a leaf until itemType
	 * is changed.
	 */
	public boolean isLeaf() {
		return this.itemType == ITEMTYPE_LEAF;
	}

	/**
	 * True only when itemType has been set to ITEMTYPE_NODE (0x00); the default is never a node.
	 */
	public boolean isNode() {
		return this.itemType == ITEMTYPE_NODE;
	}

	public String getRecommend() {
		return this.recommend;
	}

	/**
	 * 获取条目图标的Key
	 * 
	 * @param isUpdate
	 *            是否取更新类型的图标Key
	 * @return 条目图标的Key
	 */
	public abstract String getIconKey(boolean... isUpdate);

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
}
