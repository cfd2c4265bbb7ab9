/*
 * Fetches download URLs for apps from the /mis/apkUrl endpoint. loadData splits the given AppNodes
 * into those that already hold a URL, which are returned as they are, and those that still need
 * one. The nodes that need a URL are encoded by buildWriteBuffer into a tag-length request and
 * sent through HttpUtil. byteToList then walks the reply and hands each 4200 record to byteToItem,
 * which fills in URL, size and dynamic-pack flag. Nodes that already had a URL come first in the
 * result, followed by the fetched ones. Failures surface as DataException.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;
import com.mellario.appstore.ui.StoreUiFacade;

import java.util.ArrayList;

public class ApkUrlLoader {

	static final String TAG = "ApkUrl";

	/**
	 * Request layout: the common start block from MenuInfosLoader, then tag 85 holding 0 when the
	 * A+B switch is on and 1 when it is off, then one tag 4100 entry per app that nests tags 2000
	 * (app id) and 2001 (version code). Every item must be an AppNode, or the cast throws
	 * ClassCastException.
	 */
	private static WriteBuffer buildWriteBuffer(ArrayList<AbsNode> items) {
		WriteBuffer wb_out = new WriteBuffer();
		WriteBuffer wb_in = MenuInfosLoader.buildStartWriteBuffer(null);

		wb_out.appendArray(wb_in.getData());

		Byte aPlusBState = (byte) (StoreUiFacade.getInstance().QueryAPlusBSwitch() ? 0
				: 1);
		wb_out.appendTagLengthByte(85, aPlusBState);
		
		for (AbsNode item : items) {
			AppNode node = (AppNode) item;
			wb_in = new WriteBuffer();
			wb_in.appendTagLengthInt(2000, node.getAppid());
			wb_in.appendTagLengthInt(2001,
					node.getVersionCode());
			wb_out.appendTagLengthByte(4100, wb_in
					.getData());

		}
		return wb_out;
	}

	/**
	 * Matches on both app id and version code. Returns null for a null or empty list, or when
	 * nothing matches.
	 */
	private static AppNode findItemfromList(ArrayList<AbsNode> items,
			int appId, int versionCode) {
		if (items == null || items.size() <= 0)
			return null;

		for (AbsNode item : items) {
			AppNode info = (AppNode) item;
			if ((info.getAppid() == appId)
					&& (info.getVersionCode() == versionCode)) {
				return info;
			}
		}

		return null;
	}

	/**
	 * Reads records between start and end, each a 4-byte tag, a 4-byte length, then the value, and
	 * advances by the length so that unknown tags are skipped. Numeric tags read 4 bytes; the byte
	 * tags read only the first value byte.
	 */
	private static AppNode byteToItem(byte[] in, int start, int end,
			ArrayList<AbsNode> items) {
		int tag;
		int length;
		int appId = 0;
		int versionCode = 0;
		String version = null;
		String url = null;
		String pkgName = null;
		String name = null;
		int size = 0;
		byte downLoadType = 0;
		byte bDynamicPack = 0;

		while (start < end) {
			tag = ReadBuffer.getInt(in, start, true);
			start += 4;
			length = ReadBuffer.getInt(in, start, true);
			start += 4;
			// A negative length, or one that runs past end, aborts the record. loadData turns the
			// exception into DataException(100).
			if (length < 0 || length > end - start) {
				throw new IndexOutOfBoundsException();
			}

			switch (tag) {
			case 2000:
				appId = ReadBuffer.getInt(in, start, true);
				break;

			case 2001:
				versionCode = ReadBuffer.getInt(in, start, true);
				break;

			case 2004:
				size = ReadBuffer.getInt(in, start, true);
				break;

			case 2002:
				// new String without a charset decodes with the platform default charset.
				version = new String(in, start, length);
				break;

			case 2045:
				url = new String(in, start, length);
				break;

			case 2003:
				pkgName = new String(in, start, length);
				break;

			case 2005:
				name = new String(in, start, length);
				break;

			case 2047:
				downLoadType = in[start];
				break;

			case 2046:
				bDynamicPack = in[start];
				break;

			default:
				break;
			}
			start += length;
		}
		AppNode getApkUrlitem = null;
		// A record with a package name and download type 1 builds a fresh AppNode and passes it
		// through ItemCache.checkVersion, which may return null. Any other record reuses the
		// matching requested node, so a reply for an app that was not requested yields null and is
		// dropped.
		if ((pkgName != null) && downLoadType == 1) {
			getApkUrlitem = new AppNode(pkgName, versionCode);
			getApkUrlitem.setAppid(appId);
			getApkUrlitem = ItemCache.getInstance().checkVersion(
					getApkUrlitem);
			if (getApkUrlitem != null) {
				getApkUrlitem.setName(name);
				getApkUrlitem.setVersionName(version);
				getApkUrlitem.setDownloadType(downLoadType);
			}
		} else {
			getApkUrlitem = findItemfromList(items, appId, versionCode);
		}
		// A missing url tag leaves the download URL null. Only a byte value of exactly 1 sets the
		// dynamic-pack flag.
		if (getApkUrlitem != null) {
			getApkUrlitem.setDownloadUrl(url);
			getApkUrlitem.setFileSize(size);
			getApkUrlitem.setDynamicPack((bDynamicPack == 1) ? true : false);
		}

		return getApkUrlitem;
	}
	
	/**
	 * Skips an 8-byte header, then requires response code 2000 or throws DataException carrying
	 * that code. Null or empty input throws DataException(100). Parsed items are appended to
	 * recvItemList.
	 */
	private static boolean byteToList(byte[] in,
			ArrayList<AbsNode> recvItemList,ArrayList<AbsNode> items) throws Exception {
		int offset = 0;
		int length = 0;
		int totalLen = 0;
		int maxlen;
		int result;

		if (in == null || in.length == 0) {
			throw new DataException(100);
		}

		totalLen = in.length;
		offset += 8;
		

		// 首字段为响应码
		result = ReadBuffer.getInt(in, offset, true);
		offset += 4;
		if (result != 2000) {
			throw new DataException(result);
		}

		while (offset < totalLen) {
			int tag = ReadBuffer.getInt(in, offset, true);
			offset += 4;
			length = ReadBuffer.getInt(in, offset, true);
			offset += 4;
			if (length < 0 || length > totalLen - offset) {
				throw new DataException(100);
			}

			maxlen = offset + length;
			switch (tag) {
			case 100:
				// Replaces the shared Constants.sessionId with a copy of this record's bytes.
				Constants.sessionId =  new byte[ length ];
				System.arraycopy(in, offset, Constants.sessionId, 0, length );
				offset += length ;
				break;

			case 1500:
				// The URL count is only logged, not used to bound the loop.
				short numUrl = ReadBuffer.getShort(in, offset, true);
				VLog.v(TAG, "url count = "+numUrl);
				offset += length;
				break;

			case 4200:
				AppNode item = byteToItem(in, offset, maxlen, items);
				// Jumps to the record's end no matter how far byteToItem read, which keeps the
				// outer walk aligned.
				offset = maxlen;
				if (item != null) {
					recvItemList.add(item);
					VLog.v(TAG, "appId:" + item.getAppid() + " dlType:" + item.getDownloadType());
				}
				
				break;
			default:
				offset += length;
				break;
			}
		}

		return true;
	}

	/**
	 * Wraps a single node in a one-item list; the result can hold that node or be empty if the
	 * server did not return it.
	 */
	public static ArrayList<AbsNode> loadData(AppNode info)
			throws DataException {
		ArrayList<AbsNode> items = new ArrayList<AbsNode>(1);
		items.add(info);
		try {
			return  loadData(items);
		} catch (DataException e) {
			throw e;
		}
	}

	public static ArrayList<AbsNode> loadData(ArrayList<AbsNode> items)
			throws DataException {
		// Returns null rather than an empty list for null or empty input.
		if (items == null || items.size() == 0) {
			return null;
		}

		ArrayList<AbsNode> recvItemList = new ArrayList<AbsNode>();
		ArrayList<AbsNode> queryItemList = new ArrayList<AbsNode>();

		for (AbsNode item : items) {
			AppNode node = (AppNode) item;
			if (node.getDownloadUrl() != null) {
				recvItemList.add(node);
			} else {
				queryItemList.add(node);
			}
		}

		// No network call is made when every node already has a URL.
		if (queryItemList.size() == 0) {
			return recvItemList;
		}

		try {
			byte[] buf = null;
			WriteBuffer wb = buildWriteBuffer(queryItemList);
			String url = "/mis/apkUrl";
			buf = HttpUtil.recvBufFromWebLongConn(url, wb);
			byteToList(buf, recvItemList,queryItemList);
			return recvItemList;
		} catch (Exception e) {
			e.printStackTrace();
			VLog.w(TAG, "get apkurl failed");
			if (e instanceof DataException) {
				throw (DataException) e;
			} else {
				throw new DataException(100);
			}
		}
	}
}
