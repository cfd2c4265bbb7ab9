/*
 * Reports the installed apps (package name, version code and optionally a short name) to
 * "/asLocal/checkApp" and turns the reply into AppNode entries for available updates.
 * checkAppsUpdate builds the request with buildWriteBuffer, checks the header and the 2000
 * response code, then hands the reply to byteToDownloadInfos. That parser walks nested tag-length
 * records, checks every variable length with checkRange, drops versions listed in
 * Constants.IGNORE_APP_MAP, and merges names from the request nodes and from ItemCache. Unless
 * bIgnoreLoclCheck is true, only entries matched to a sent app are returned, and
 * SettingData.updateSendAppsName runs after a 2000 reply.
 */
package com.mellario.appstore.data.loader;

import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class LogoLoader
{
	/**
	 * Returns null when there is nothing to send, when the reply is short or not 2000, or when its
	 * top tag is not 4201; network and parsing exceptions propagate.
	 */
	static List<AppNode> checkAppsUpdate(List<AbsNode> aNodes,
			boolean bIgnoreLoclCheck) throws Exception
	{
		WriteBuffer sendData = buildWriteBuffer(aNodes);
		List<AppNode> l = null;
		if (sendData != null)
		{
			byte[] recvData = HttpUtil.recvBufFromWebLongConn(
					"/asLocal/checkApp", sendData);
			// 12 bytes is the 8-byte header plus the 4-byte response code.
			if (recvData != null && recvData.length >= 12)
			{
				// response code follows the packet header
				int offset = 8;
				int respCode = ReadBuffer.getInt(recvData, offset);
				offset += 4;
				if (respCode == 2000) 
				{
					// The parser starts its own offset at 12, just past the code read here.
					l = LogoLoader.byteToDownloadInfos(aNodes, recvData, bIgnoreLoclCheck);
					if (!bIgnoreLoclCheck)
					{
						SettingData.updateSendAppsName();
					}
				}
			}
		}
		return l;
	}

	/**
	 * Throws IndexOutOfBoundsException when len is negative, offset is outside 0..length, or len
	 * runs past the end. It tests len > length - offset so that offset + len cannot overflow; with
	 * length 20, offset 16 and len 5, 5 > 4 throws.
	 */
	private static void checkRange(byte[] data, int offset, int len)
	{
		if (len < 0 || offset < 0 || offset > data.length
				|| len > data.length - offset)
		{
			throw new IndexOutOfBoundsException("length " + len
					+ " at offset " + offset);
		}
	}

	/**
	 * The first request node with the same package name gives its display name, and the node is
	 * marked state 5; unmatched nodes keep their default state.
	 */
	private static void copyFieldValue(List<AbsNode> apps, AppNode dest)
	{
		for (AbsNode abs: apps)
		{
			AppNode info = (AppNode) abs;
			if (info.getPackageName().equals(dest.getPackageName()))
			{
				dest.setName(info.getName());
				dest.setState(5);
				break;
			}
		}
	}
	
	private static List<AppNode> byteToDownloadInfos(List<AbsNode> apps,
			byte[] data, boolean bIgnoreLoclCheck) throws Exception
	{
		int offset = 12;
		int tag = 0;
		int length = 0;
		int valLen = 0;
		int tempLen = 0;
		int appid = -1;
		String versionName = null;
		String newFeature = null ;
		int fileSize = 0;
		tag = ReadBuffer.getInt(data, offset);
		// Steps over the outer 4201 tag and its 4-byte length; the loop runs to the end of the
		// array instead of using that length.
		offset += 8;
		length = data.length;
		if (tag == 4201)
		{
			List<AppNode> list = new ArrayList<AppNode>();
			while (offset < length)
			{
				// Each entry's own tag is skipped unchecked; its length then fixes where the entry
				// ends.
				offset += 4;
				tempLen = ReadBuffer.getInt(data, offset);
				offset += 4;
				checkRange(data, offset, tempLen);
				AppNode info = new AppNode();
				// tempLen becomes the entry's end offset: offset 28 with length 40 parses inner
				// records up to 68.
				tempLen += offset;
				appid = -1;
				versionName = null;
				fileSize = 0;
				while (offset < tempLen)
				{
					tag = ReadBuffer.getInt(data, offset);
					offset += 4;
					switch (tag)
					{
					// Fixed-size tags (2000, 2001, 2004) skip their 4-byte length field and read a
					// 4-byte int.
					case 2000:
						offset += 4;
						appid = ReadBuffer.getInt(data, offset);
						offset += 4;
						break;
					case 2001:
						offset += 4;
						int versionCode = ReadBuffer.getInt(data, offset);
						info.setVersionCode(versionCode);
						offset += 4;
						break;
					case 2002:
						valLen = ReadBuffer.getInt(data, offset);
						offset += 4;
						checkRange(data, offset, valLen);
						// Strings are decoded with the platform default charset.
						versionName = new String(data, offset, valLen);
						offset += valLen;
						break;
					case 2003:
						valLen = ReadBuffer.getInt(data, offset);
						offset += 4;
						checkRange(data, offset, valLen);
						String packageName = new String(data, offset, valLen);
						info.setPackageName(packageName);
						offset += valLen;
						break;
					case 2004:
						offset += 4;
						fileSize = ReadBuffer.getInt(data, offset);
						offset += 4;
						break;
					// Tag 2018 occupies a 4-byte length field plus an 8-byte long, 12 bytes in
					// all.
					case 2018:
						offset += 4;
						Constants.SDATAFORMAT.format(
								new Date(ReadBuffer.getLong(data, offset, true)));
						offset += 8;
						break;
					case 2022:
						valLen = ReadBuffer.getInt(data, offset, true);
						offset += 4;
						checkRange(data, offset, valLen);
						newFeature = new String(data, offset, valLen);
						offset += valLen;
						break;
					// Unknown tags are stepped over by their declared length, so extra fields do
					// not break parsing.
					default:
						valLen = ReadBuffer.getInt(data, offset, true);
						offset += 4;
						checkRange(data, offset, valLen);
						offset += valLen;
						break;
					}
				}
				Object obj = null;
				int code = 0;
				// skip versions the user chose to ignore
				if (Constants.IGNORE_APP_MAP != null)
				{
					obj = Constants.IGNORE_APP_MAP.get(info.getPackageName());
					if (obj != null)
					{
						code = ((Integer) obj).intValue();
						if (code == info.getVersionCode())
						{
							newFeature = "";
							continue;
						}
					}
				}
				final int appidT = appid;
				info.setAppid(appidT);

				LogoLoader.copyFieldValue(apps, info);
				// checkVersion's result replaces info, so the fields set after it, appid included,
				// go onto the node it returns.
				info = ItemCache.getInstance().checkVersion(info);
				info.setNewFeature(newFeature);
				// newFeature is not reset per entry, only after use; an entry without 2022 gets ""
				// (or null if it is the first).
				newFeature = "";
				info.setVersionName(versionName);
				info.setFileSize(fileSize);
				info.setAppid(appidT);
				// State 5 comes from a match in copyFieldValue; with bIgnoreLoclCheck every parsed
				// entry is kept.
				if (bIgnoreLoclCheck || info.getState() == 5)
				{
					list.add(info);
				}
			}
			return list;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Each app becomes a 600 record holding 2003 package name, 2001 version code and, when
	 * checkSendAppsName is true, 2013 name. All 600 records go inside one 4200 record after tags
	 * 80, 84, 83 and 100. Returns null for a null or empty list, or if UTF-8 encoding of a package
	 * name fails.
	 */
	private static WriteBuffer buildWriteBuffer(List<AbsNode> aNodes)
	{
		if (aNodes == null || aNodes.size() == 0)
		{
			return null;
		}
		WriteBuffer sendData = new WriteBuffer();
		WriteBuffer temp1 = new WriteBuffer();
		WriteBuffer temp = new WriteBuffer();
		byte[] packBuf = null;
		boolean checkSendData = SettingData.checkSendAppsName();
		for (AbsNode baseApp : aNodes)
		{
			AppNode app = (AppNode) baseApp;
			// The store's own package is never sent for checking.
			if (StoreInfo.getContext().getPackageName().equals(app.getPackageName())){
				continue;
			}
			try
			{
				packBuf = app.getPackageName().getBytes("utf-8");
				temp.appendTagLengthByte(2003, packBuf);
				temp.appendTagLengthInt(2001,
						app.getVersionCode());
				if (checkSendData)
				{
					String appName = app.getName();
					if (!TextUtils.isEmpty(appName))
					{
						// Keeps the first 8 UTF-16 chars: a 10-char name is cut to 8.
						if (appName.length() > 8)
						{
							appName = appName.substring(0, 8);
						}
						temp.appendTagLengthByte(2013,
								AppUtil.getBytes(appName));
					}
				}
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				return null;
			}

			// temp is reused for every app, so resert follows once its data is copied into temp1.
			temp1.appendTagLengthByte(600, temp.getData());
			temp.resert();
		}
		sendData.appendTagLengthShort(80,
				(short) PhoneInfo.client_type);
		// storeId is sent here even when not positive.
		sendData.appendTagLengthInt(84, PhoneInfo.storeId);
		
		// A non-null entryId is sent even when empty; if encoding fails the tag is just left out.
		if (PhoneInfo.entryId != null)
		{
			try
			{
				sendData.appendTagLengthByte(83,
						PhoneInfo.entryId.getBytes("utf-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		sendData.appendTagLengthByte(100, Constants.sessionId);
		sendData.appendTagLengthByte(4200, temp1.getData());

		return sendData;
	}

}
