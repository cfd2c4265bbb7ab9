/*
 * Requests image URLs from the store server and turns its binary replies into results. loadData
 * chooses a request builder by image type; each builder starts from the client header made by
 * buildImgUrlWriteBuffer and adds a tagged block describing what is asked for. The buffer is
 * posted to the /mis/imgurl path through HttpUtil, and the reply goes to the matching byteTo
 * parser. The parsers share one frame: an 8-byte header, a 4-byte response code that must be 2000,
 * then a section tag with its length, usually followed by a counted list of tag-length entries.
 * Results come back wrapped in ImgUrlParam.
 */
package com.mellario.appstore.data.loader;

import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ImgUrlLoader {
	private static String TAG = ImgUrlLoader.class.getSimpleName();
	/**
	 * Values for loadData's type argument. LOGO, WALLPAPER_SMALL, WALLPAPER_PREVIEW and
	 * EBOOK_COVER have no case in loadData, so it returns null for them.
	 */
	public static final int NODEICON = 0; // 树节点图标
	public static final int LEAFICON = 1; // 树叶应用图标 中 大
	public static final int PREVIEWIMG = 2;// 大图预览图
	public static final int METROIMG = 3;// METRO建议图

	public static final int PUSHIMG = 4; // Push大图
	public static final int LOGO = 5;
	public static final int BIGICON = 6; // App的大Icon
	public static final int WALLPAPER_SMALL = 7; // 壁纸小图
	public static final int WALLPAPER_PREVIEW = 8; // 壁纸预览图
	public static final int EBOOK_COVER = 9;// 书籍封面

	public static final short WP_SMALL = 0;
	public static final short WP_PREVIEW = 1;

	/**
	 * Builds the client header that every request starts with, read from the global Constants and
	 * PhoneInfo fields at call time. The session id is written only when it is non-null, so the
	 * first tag-length entry may be either 100 or 80. Callers append their own tagged block after
	 * these fields.
	 */
	private WriteBuffer buildImgUrlWriteBuffer()
	{
		WriteBuffer imgUrlWriteBuf = new WriteBuffer();
		if (Constants.sessionId != null)
		{
			imgUrlWriteBuf.appendTagLengthByte((short) 100, Constants.sessionId); // SessionID
		}

		imgUrlWriteBuf.appendTagLengthShort((short) 80, (short) PhoneInfo.client_type); 	// APPSTORE_CLIENT_TYPE
		imgUrlWriteBuf.appendTagLengthInt((short) 52, PhoneInfo.sdk_version_code); 			// APPSTORE_CLIENT_VERSIONCODE
		imgUrlWriteBuf.appendTagLengthByte((short) 56, PhoneInfo.density); 					// APPSTORE_CLIENT_PLATFORM
		imgUrlWriteBuf.appendTagLengthChar((short) 75, PhoneInfo.netType); 					// APPSTORE_CLIENT_NETTYPE
		VLog.v(TAG, TAG + " sessionId=" +  Constants.sessionId + ", client_type=" + PhoneInfo.client_type
				+ ", sdk_version_code=" +  PhoneInfo.sdk_version_code + ", density=" + PhoneInfo.density
				+ ", netType=" + PhoneInfo.netType);

		return imgUrlWriteBuf;
	}

	/**
	 * Returns null for an empty list, and loadData then skips the network call and returns null.
	 * Otherwise each node id is wrapped twice, first as NODE_ID and then inside a NODE_INFO block.
	 * The blocks are concatenated with no count of their own and placed under tag 4700 after the
	 * ICON_TYPE byte.
	 */
	private WriteBuffer buildNodeImgUrlWriteBuffer(List<AbsNode> nodes, byte iconType){

		if ( 0 == nodes.size() )
		{
			return null;
		}

		WriteBuffer nodeImgUrlWriteBuf = buildImgUrlWriteBuffer();

		nodeImgUrlWriteBuf.appendTagLengthByte((short)1506, // ICON_TYPE
				iconType
				);

		WriteBuffer nodesWriteBuf = new WriteBuffer();

		for( AbsNode absNode: nodes )
		{
			// Every element must be a ListNode, or this cast throws ClassCastException before
			// anything is sent.
			ListNode info = (ListNode)absNode;

			WriteBuffer nodeWriteBuf = new WriteBuffer();

			nodeWriteBuf.appendTagLengthInt((short)1500, // NODE_ID
					info.getId()
					);

			WriteBuffer node = new WriteBuffer();

			node.appendTagLengthByte((short)600, // NODE_INFO
					nodeWriteBuf.getData()
					);

			// appendArray adds the already framed NODE_INFO bytes as they are, so the list is just
			// consecutive blocks.
			nodesWriteBuf.appendArray(node.getData());
		}

		nodeImgUrlWriteBuf.appendTagLengthByte((short)4700, // NODES_INFO_LIST
				nodesWriteBuf.getData()
				);

		return nodeImgUrlWriteBuf;
	}

	/**
	 * Builds the same layout as the node request, but for AppNode leaves: each entry holds an app
	 * id and a version code inside an APP_INFO block, and the list goes under tag 4702. No icon
	 * type is written. An empty list gives null.
	 */
	private WriteBuffer buildLeafImgUrlWriteBuffer(List<AbsNode> leafs)
	{
		if ( 0 == leafs.size() )
		{
			return null;
		}

		WriteBuffer nodeImgUrlWriteBuf = buildImgUrlWriteBuffer();

		WriteBuffer leafsWriteBuf = new WriteBuffer();

		for( AbsNode absNode: leafs )
		{
			AppNode info = (AppNode)absNode;

			WriteBuffer leafWriteBuf = new WriteBuffer();

			leafWriteBuf.appendTagLengthInt((short)2000, // APPID
					info.getAppid()
					);

			leafWriteBuf.appendTagLengthInt((short)2001, // VERSION_CODE
					info.getVersionCode()
					);

			WriteBuffer leaf = new WriteBuffer();

			leaf.appendTagLengthByte((short)600, // APP_INFO
					leafWriteBuf.getData()
					);

			leafsWriteBuf.appendArray(leaf.getData());

			VLog.v(TAG, TAG + " buildLeafImgUrlWriteBuffer(), info.appID="
					+ info.getAppid() + ", info.versionCode=" + info.getVersionCode());
		}

		nodeImgUrlWriteBuf.appendTagLengthByte((short)4702, // APP_INFO_LIST
				leafsWriteBuf.getData()
				);


		return nodeImgUrlWriteBuf;
	}

	/**
	 * Encodes each preview version string as UTF-8 under tag 2506, concatenates the entries and
	 * wraps them in tag 4703 after the client header. An empty list gives null. The images
	 * argument is not read here.
	 */
	private WriteBuffer buildPreviewImgUrlWriteBuffer(List<String> previewVers, PreviewImageCondition images) throws Exception{
		if (0 == previewVers.size()) {
			return null;
		}

		WriteBuffer imgUrlWriteBuf = buildImgUrlWriteBuffer();

		WriteBuffer imgsWriteBuf = new WriteBuffer();

		for (String preview : previewVers) {
			WriteBuffer image = new WriteBuffer();
			try {
				image.appendTagLengthByte((short) 2506, preview
						.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw e;
			}

			imgsWriteBuf.appendArray(image.getData());
			VLog.v(TAG, TAG + " buildPreviewImgUrlWriteBuffer(), version="
					+ preview);
		}

		imgUrlWriteBuf.appendTagLengthByte((short) 4703, // PREVIEW_IMG_INFO_LIST
				imgsWriteBuf.getData());

		return imgUrlWriteBuf;
	}

	/**
	 * Same layout as the preview request, except that the outer list tag is 4704
	 * (METRO_IMG_INFO_LIST). An empty list gives null.
	 */
	private WriteBuffer buildMetroImgUrlWriteBuffer(List<String> metroImgVers) throws Exception{
		if (0 == metroImgVers.size()) {
			return null;
		}

		WriteBuffer imgUrlWriteBuf = buildImgUrlWriteBuffer();
		WriteBuffer imgsWriteBuf = new WriteBuffer();

		for (String metro : metroImgVers) {
			WriteBuffer image = new WriteBuffer();
			try {
				image.appendTagLengthByte((short) 2506, metro.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw e;
			}

			imgsWriteBuf.appendArray(image.getData());
			VLog.v(TAG, TAG + " buildMetroImgUrlWriteBuffer(), version="
					+ metro);
		}

		imgUrlWriteBuf.appendTagLengthByte((short) 4704, // METRO_IMG_INFO_LIST
				imgsWriteBuf.getData());

		return imgUrlWriteBuf;
	}

	/**
	 * Takes the push image version as raw bytes, not as a string. Only a null array gives null; an
	 * empty array is still sent as a zero-length IMAGE_VERSION entry.
	 */
	private WriteBuffer buildPushImgUrlWriteBuffer(byte[] pushImgVer){
		if (null == pushImgVer) {
			return null;
		}

		WriteBuffer imgUrlWriteBuf = buildImgUrlWriteBuffer();
		WriteBuffer imgWriteBuf = new WriteBuffer();
		imgWriteBuf.appendTagLengthByte((short)2506, // IMAGE_VERSION
				pushImgVer
				);
		imgUrlWriteBuf.appendTagLengthByte((short)4705, // PUSH_IMG_INFO
				imgWriteBuf.getData()
				);

		VLog.v(TAG, TAG + " buildPushImgUrlWriteBuffer(), pushImgVer="
				+ pushImgVer);
		return imgUrlWriteBuf;
	}

	/**
	 * Writes the client header twice: once inside the REQ_APP_INFO block, together with the node
	 * id and a REQ_ICON flag of 1, and once at the top level of the outer buffer. ICON_VERSION is
	 * added only when itemVersion is neither null nor empty. This builder never returns null.
	 */
	private WriteBuffer buildBigIconUrlWriteBuffer(AbsNode condition, String itemVersion){

		WriteBuffer appInfoWriteBuf = buildImgUrlWriteBuffer();
		appInfoWriteBuf.appendTagLengthInt((short) 1500, // NODE_ID
				condition.getId());
		appInfoWriteBuf.appendTagLengthInt((short) 2511, // REQ_ICON
				1);

		if(false == TextUtils.isEmpty(itemVersion)){
			appInfoWriteBuf.appendTagLengthByte((short) 2506, // ICON_VERSION
				AppUtil.getBytes( itemVersion) ); // ICON VERSION
		}

		WriteBuffer imgUrlWriteBuf = buildImgUrlWriteBuffer();
		imgUrlWriteBuf.appendTagLengthByte((short)4713, //REQ_APP_INFO
				appInfoWriteBuf.getData()
				);

		return imgUrlWriteBuf;
	}

	/**
	 * Returns true if at least one entry in the reply carries a non-empty URL under tag 4706. The
	 * URLs themselves are skipped, and nodes is read only for its size. An empty or null reply, a
	 * response code other than 2000, or an entry count that differs from nodes.size() throws
	 * DataException.
	 */
	private boolean byteToNodeImgUrl(byte[] data, List<AbsNode> nodes) throws Exception{
		boolean success = false;
		int tag;
		int value = 0;
		int index = 0;

		if( null == data || 0 == data.length )
		{
			VLog.v( TAG, TAG + " byteToNodeImgUrl() Data Length Error!");
			throw new DataException( 100 );
		}

		// skip total length header
		index += 8;

		// respCode
		tag = ReadBuffer.getInt(data, index, true);
		index += 4;
		// The response code itself becomes the DataException code, so callers can tell server
		// errors apart.
		if ( tag != 2000 )
		{
			VLog.v( TAG, TAG + " byteToNodeImgUrl() DataException!");
			throw new DataException( tag );
		}

		// nothing after the response code
		if( data.length <= 12 )
		{
			// A reply of 12 bytes or less holds only the header and the response code, and is
			// treated as "no URLs" rather than as an error.
			VLog.v( TAG, TAG + " node.imgUrl=null, package without update Info!");
			return success;
		}

		// section tag, then skip its length
		tag= ReadBuffer.getInt(data, index, true);
		// Moves past the section tag and its 4-byte length together. If the tag is not 4707, or
		// the next tag is not 4701, the method returns false without throwing.
		index += 8;

		if( 4707 == tag )
		{
			tag = ReadBuffer.getInt(data, index, true);
			index += 4;

			if( 4701 == tag )
			{
				// skip length
				index += 4;

				// length == nodes.size() ?
				value = ReadBuffer.getInt(data, index, true);
				index += 4;
				if( value != nodes.size() )
				{
					VLog.v( TAG, TAG + " byteToNodeImgUrl() Data Length Error!");
					throw new DataException( 100 );
				}

				// Each entry is a 4-byte tag, a 4-byte length and that many bytes. Example with
				// two nodes: the count sits at offset 28, the first entry's tag at 32 and its
				// length at 36. If that length is 10, the value occupies bytes 40 to 49 and the
				// second entry starts at 50.
				for( int i = 0; i < nodes.size(); i++ )
				{
					tag = ReadBuffer.getInt(data, index, true);
					index += 4;
					value = ReadBuffer.getInt(data, index, true);
					index += 4;

					if( tag == 4706 && value > 0 )
					{
						success = true;
					}

					// Skips the value whatever its tag, so entries with tags other than 4706 are
					// passed over but still count toward the loop.
					index+=value;
				}

			}
		}

		return success;
	}

	/**
	 * Mirrors byteToNodeImgUrl for app leaves. The only difference is that the section tag must be
	 * 4708; the count must still equal leafs.size(), and success means some entry carries a URL.
	 */
	private boolean byteToLeafImgUrl(byte[] data, List<AbsNode> leafs) throws Exception{
		boolean success = false;
		int tag;
		int value = 0;
		int index = 0;

		if( null == data || 0 == data.length )
		{
			VLog.v( TAG, TAG + " byteToLeafImgUrl() Data Length Error!");
			throw new DataException( 100 );
		}

		// skip total length header
		index += 8;

		// respCode
		tag = ReadBuffer.getInt(data, index, true);
		index += 4;
		if ( tag != 2000 )
		{
			VLog.v( TAG, TAG + " byteToLeafImgUrl() DataException!");
			throw new DataException( tag );
		}

		// nothing after the response code
		if( data.length <= 12 )
		{
			VLog.v( TAG, TAG + " leaf.imgUrl=null, package without update Info!");
			return success;
		}

		// section tag, then skip its length
		tag= ReadBuffer.getInt(data, index, true);
		index += 8;

		// A section tag other than 4708 returns false without error.
		if( 4708 == tag )
		{
			// <true,4701,length> appInfoList
			tag = ReadBuffer.getInt(data, index, true);
			index += 4;

			if( 4701 == tag )
			{
				// skip length
				index += 4;

				// length == leafs.size() ?
				value = ReadBuffer.getInt(data, index, true);
				index += 4;
				if( value != leafs.size() )
				{
					VLog.v( TAG, TAG + " byteToLeafImgUrl() Data Length Error!");
					throw new DataException( 100 );
				}

				for( int i = 0; i < leafs.size(); i++ )
				{
					tag = ReadBuffer.getInt(data, index, true);
					index += 4;
					value = ReadBuffer.getInt(data, index, true);
					index += 4;
					if( tag == 4706 && value > 0 )
					{
						success = true;
					}

					index+=value;
				}
			}
		}

		return success;
	}

	/**
	 * Shared parser for preview, metro and push replies; tagImgType is the section tag that must
	 * appear. It returns null for empty or null data and for a bare response code, and otherwise
	 * returns a list. Only entries tagged 4706 with a positive length are added, so the list can
	 * be shorter than imgVerList, and its positions then no longer match the version positions.
	 */
	private List<String> byteToCommImgUrl(byte[] data, List<String> imgVerList, int tagImgType) throws Exception {
		List<String> imgUrlList = null;
		int tag;
		int value = 0;
		int index = 0;

		if( null == data || 0 == data.length )
		{
			VLog.v( TAG, TAG + " byteToCommImgUrl() Data length error!");
			return imgUrlList;
		}

		// skip total length header
		index += 8;

		// respCode
		tag = ReadBuffer.getInt(data, index, true);
		index += 4;
		if ( tag != 2000 )
		{
			VLog.v( TAG, TAG + " byteToCommImgUrl() DataException!");
			throw new DataException( tag );
		}

		// nothing after the response code
		if( data.length <= 12 )
		{
			VLog.v( TAG, TAG + " byteToCommImgUrl().imgUrl=null, package without update Info!");
			return imgUrlList;
		}

		// The list is created before the section tag is checked, so a reply whose section tag
		// differs from tagImgType yields an empty list rather than null.
		imgUrlList = new ArrayList<String>(imgVerList.size());

		// section tag, then skip its length
		tag= ReadBuffer.getInt(data, index, true);
		index += 8;

		if( tagImgType == tag )
		{
			// The switch has only a default branch, so all three image types follow the same path.
			switch (tagImgType) {

			default:
				tag = ReadBuffer.getInt(data, index, true);
				index += 4;

				if (4701 == tag) {
					// skip length
					index += 4;

					// length == imgVerList.size() ?
					value = ReadBuffer.getInt(data, index, true);
					index += 4;
					if (value != imgVerList.size()) {
						VLog.v( TAG, TAG + " Data Length Error!");
						throw new DataException( 100 );
					}

					for (int i = 0; i < imgVerList.size(); i++) {
						String imgUrl = null;

						tag = ReadBuffer.getInt(data, index, true);
						index += 4;
						value = ReadBuffer.getInt(data, index, true);
						index += 4;

						if (tag == 4706 && value > 0)
						{
							// The URL is decoded as UTF-8 from exactly value bytes starting at
							// index; index still points at the start of the value here.
							imgUrl = new String(data, index, value, "utf-8");
							imgUrlList.add(imgUrl);
							VLog.v(TAG, TAG + " byteToCommImgUrl [" + i
									+ "]Push/Metro/Preview.imgUrl="
									+ imgUrl
									+ ", [preview-4709/mrteo-4710/push-4711]="
									+ tagImgType + ", imgVersion="
									+ imgVerList.get(i));
						} else {
							VLog.v(TAG, TAG + " byteToCommImgUrl [" + i
									+ "]Push/Metro/Preview, GET URL FAIL"
									+ ", [preview-4709/mrteo-4710/push-4711]="
									+ tagImgType + "IMG VERSION ="
									+ imgVerList.get(i));
						}
						// This advance runs for both branches, so a failed entry still moves past
						// its bytes, and the next entry is read from the right offset.
						index += value;
					}
				}

				break;
			}
		}

		return imgUrlList;
	}

	private List<String> byteToPreviewImgUrl(byte[] data, List<String> previews) throws Exception{
		return byteToCommImgUrl(data, previews, 4709);
	}

	private List<String> byteToMetroImgUrl(byte[] data, List<String> metros) throws Exception{
		return byteToCommImgUrl(data, metros, 4710);
	}

	/**
	 * Decodes the version bytes as UTF-8 into a one-element list, so the shared parser expects the
	 * server to return exactly one entry. Only the first URL is returned, or null when the parser
	 * gives null or an empty list.
	 */
	private String byteToPushImgUrl(byte[] data, byte[] pushImgVer) throws Exception{
		List<String> vers = new ArrayList<String>(1);
		vers.add(new String(pushImgVer, "utf-8"));
		List<String> urls = byteToCommImgUrl(data, vers, 4711);
		return null!=urls&&urls.size()>0?urls.get(0).toString():null;
	}

	/**
	 * Parses a big icon reply. Unlike the other parsers, empty or null data returns null instead
	 * of throwing. The reply must carry section tag 4715 followed by an inner code: 6000 returns
	 * null (logged as no update needed), 2000 reads URL entries, and any other code or section tag
	 * also ends with null.
	 */
	private String byteToBigIconUrl(byte[] data) throws Exception{
		int tag;
		int value = 0;
		int index = 0;
		String urlStr = null;

		if( null == data || 0 == data.length )
		{
			return urlStr;
		}

		// skip total length header
		index += 8;

		// respCode
		tag = ReadBuffer.getInt(data, index, true);
		index += 4;
		if ( tag != 2000 )
		{
			VLog.v( TAG, TAG + " bigIcon.imgUrl=null, respCode != 2000");
			throw new DataException( tag );
		}

		// nothing after the response code
		if( data.length <= 12 )
		{
			VLog.v( TAG, TAG + " bigIcon.imgUrl=null, package without update Info!");
			return urlStr;
		}

		// section tag, then skip its length
		tag= ReadBuffer.getInt(data, index, true);
		index += 8;

		if( 4715 == tag )
		{
			// skip 8 bytes before the inner response code
			index += 8;
			value = ReadBuffer.getInt(data, index);
			index += 4;
			if( value == 6000 )
			{
				VLog.v( TAG, TAG + " bigIcon.imgUrl=null, No need to Update!");
				return urlStr;
			}

			if( value == 2000 )
			{
				// Reads tag-length entries until the end of data. If several entries carry tag
				// 4706, the last one wins, because urlStr is overwritten each time.
				while (index < data.length) {

					// 获取URL
					tag = ReadBuffer.getInt(data, index, true);
					index += 4;
					value = ReadBuffer.getInt(data, index, true);
					index += 4;

					switch (tag) {
					case 4706:
						// This decode uses the platform default charset, whereas byteToCommImgUrl
						// names UTF-8.
						urlStr = new String( data , index , value );
						if( !TextUtils.isEmpty(urlStr)	)
						{
							VLog.v( TAG, TAG + " byteToBigIconUrl bigIcon.imgUrl=" + urlStr);
						}
						else
						{
							VLog.v( TAG, TAG + " byteToBigIconUrl GET Big ICON URL FIAL!" + urlStr);
						}
						break;
					default:
						break;
					}
					index+=value;
				}
				return urlStr;
			}
		}

		VLog.v( TAG, TAG + " bigIcon.imgUrl=null");

		return urlStr;
	}

	/**
	 * Non-static inner class, so an instance can be created only through an ImgUrlLoader. It pairs
	 * the raw reply bytes with the parsed result.
	 */
	public class ImgUrlParam{
		private byte[] data = null;
		private Object object = null;
		public ImgUrlParam(byte[] data, Object object){
			this.data = data;
			this.object = object;
		}
		public byte[] getData(){
			return data;
		}
		public Object getObject(){
			return object;
		}
	}

	/**
	 * Dispatches on type to one build-send-parse sequence. objSource and objCondition must match
	 * the case: a List of ListNode with an Integer, a List of AppNode, a List of String (plus a
	 * PreviewImageCondition for previews), a byte[], or an AbsNode with a String. A wrong type
	 * throws ClassCastException. It returns null for unhandled types or empty input. Parse and
	 * network errors propagate as exceptions.
	 */
	public ImgUrlParam loadData(int type, Object objSource,
			Object objCondition) throws Exception {

		ImgUrlParam imgUrlParam = null;

		boolean success = false;
		byte[] data = null;
		WriteBuffer writeBuf = null;

		switch (type) {
		// 树节点图标
		case NODEICON:
		{
			List<AbsNode> nodes = (List<AbsNode>) objSource;
			// byteValue keeps only the low 8 bits, so for example an Integer of 300 is sent as
			// icon type 44.
			byte iconType = ((Integer)objCondition).byteValue();

			writeBuf = buildNodeImgUrlWriteBuffer( nodes, iconType);
			if( null == writeBuf )
			{
				break;
			}

			//发送请求
			data = HttpUtil.recvBufFromWebLongConn( "/mis/imgurl", writeBuf );

			success = byteToNodeImgUrl( data, nodes);
			// success is boxed to a Boolean here, so callers of NODEICON and LEAFICON must cast
			// getObject() to Boolean.
			imgUrlParam = new ImgUrlParam(null, success);
			break;
		}
		// 树叶应用图标
		case LEAFICON:
		{
			List<AbsNode> leafs = (List<AbsNode>) objSource;
			writeBuf = buildLeafImgUrlWriteBuffer( leafs );
			if( null == writeBuf )
			{
				break;
			}

			//发送请求
			data = HttpUtil.recvBufFromWebLongConn("/mis/imgurl", writeBuf);

			success = byteToLeafImgUrl(data, leafs);
			imgUrlParam = new ImgUrlParam(null, success);
			break;
		}
		// 大图预览图
		case PREVIEWIMG:
		{
			List<String> previews = (List<String>) objSource;
			PreviewImageCondition images = (PreviewImageCondition) objCondition;
			writeBuf = buildPreviewImgUrlWriteBuffer( previews, images );
			if( null == writeBuf )
			{
				break;
			}

			data = HttpUtil.recvBufFromWebLongConn( "/mis/imgurl", writeBuf );

			List<String> urlList = byteToPreviewImgUrl( data , previews);

			imgUrlParam = new ImgUrlParam(null, urlList);
			break;
		}
		// METRO建议图
		case METROIMG:
		{
			List<String> metroImgVers = (List<String>) objSource;
			writeBuf = buildMetroImgUrlWriteBuffer( metroImgVers );
			if (null == writeBuf) {
				break;
			}

			data = HttpUtil.recvBufFromWebLongConn( "/mis/imgurl", writeBuf);

			List<String> urlList = byteToMetroImgUrl(data, metroImgVers);
			imgUrlParam = new ImgUrlParam(null, urlList);
			break;
		}

		// Push大图
		case PUSHIMG:
		{
			byte[] pushImgVer = (byte[])objSource;
			writeBuf = buildPushImgUrlWriteBuffer( pushImgVer);
			if( null == writeBuf )
			{
				break;
			}
			// PUSHIMG is the only case that sends through HttpUtil.recvBufFromWeb; every other
			// case uses recvBufFromWebLongConn.
			data = HttpUtil.recvBufFromWeb( "/mis/imgurl", writeBuf);

			String urlStr = byteToPushImgUrl( data, pushImgVer );

			imgUrlParam = new ImgUrlParam(null, urlStr);
			break;
		}
		case BIGICON:
		{
			AbsNode condition = (AbsNode)objSource;
			String itemVersion = (String)objCondition;

			writeBuf = buildBigIconUrlWriteBuffer(condition, itemVersion);
			if( null == writeBuf )
			{
				break;
			}

			data = HttpUtil.recvBufFromWebLongConn( "/mis/imgurl",
					writeBuf );
			String urlStr = byteToBigIconUrl( data );
			// BIGICON is the only case whose result also keeps the raw reply bytes in getData();
			// every other case passes null.
			imgUrlParam = new ImgUrlParam(data, urlStr);
			break;
		}
		default:
			break;
		}

		return imgUrlParam;
	}
}
