/*
 * Sends a tag/length-encoded description of the device and store client to the "/mpgamemis/config"
 * endpoint and turns the reply into a map from integer tag to trimmed string. loadData creates a
 * loader and calls run, which builds the request, sends it with HttpUtil.recvBufFromWebLongConn
 * and parses the reply; QuerySwitch then reads one entry as an integer. Every request field comes
 * from the static state in PhoneInfo and StoreInfo, so that state must be filled before loadData
 * is called. The result is null when the reply is too short, carries a response code other than
 * 2000, or fails to parse.
 */
package com.mellario.appstore.data.loader;

import android.text.TextUtils;
import android.util.SparseArray;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;

public class GeneralConfigLoader {
	/**
	 * 配置表的初始容量
	 */
	private static final int MAX_GENERAL_CONFIG = 3;

	/**
	 * Write to WriteBuffer
	 */
	private WriteBuffer buildGeneralConfigWriteBuffer() {
		WriteBuffer buffer = new WriteBuffer();
		// Brand and model are appended only when non-empty, but imsi, imei, mcc, mnc and mac are
		// always appended, even when empty.
		if (!TextUtils.isEmpty(PhoneInfo.brand)) {
			byte[] hsmanBuf = AppUtil
					.getBytes(PhoneInfo.brand);
			buffer.appendTagLengthByte(50, hsmanBuf);
		}

		if (!TextUtils.isEmpty(PhoneInfo.model)) {
			byte[] hstype = AppUtil
					.getBytes(PhoneInfo.model);
			buffer.appendTagLengthByte(51, hstype);
		}

		buffer.appendTagLengthInt(52,
				PhoneInfo.sdk_version_code);
		buffer.appendTagLengthInt(53, 0);
		// Width and height are narrowed to char, so any value above 65535 wraps around.
		buffer.appendTagLengthChar(54, (char) PhoneInfo.width);
		buffer
				.appendTagLengthChar(55, (char) PhoneInfo.height);
		buffer.appendTagLengthByte(56, PhoneInfo.density);
		buffer.appendTagLengthInt(57, PhoneInfo.ramSize);
		buffer.appendTagLengthInt(58, PhoneInfo.romSize);
		buffer.appendTagLengthByte(59,
				AppUtil.getBytes(PhoneInfo.imsi));
		buffer.appendTagLengthByte(60,
				AppUtil.getBytes(PhoneInfo.imei));

		buffer.appendTagLengthChar(62, PhoneInfo.lac);
		buffer
				.appendTagLengthChar(63, PhoneInfo.cell_id);
		buffer.appendTagLengthByte(64,
				AppUtil.getBytes(PhoneInfo.mcc));
		buffer.appendTagLengthByte(65,
				AppUtil.getBytes(PhoneInfo.mnc));
		buffer.appendTagLengthChar(66,
				PhoneInfo.businessType);
		buffer.appendTagLengthChar(75, PhoneInfo.netType);
		buffer.appendTagLengthByte(76,
				AppUtil.getBytes(PhoneInfo.mac));

		buffer.appendTagLengthShort(80,
				(short) PhoneInfo.client_type);

		if (!TextUtils.isEmpty(PhoneInfo.entryId)) {
			buffer.appendTagLengthByte(83, AppUtil
					.getBytes(PhoneInfo.entryId));
		}

		// The store id is sent only when it is positive; zero or negative leaves tag 84 out.
		if (PhoneInfo.storeId > 0) {
			buffer.appendTagLengthInt(84,
					PhoneInfo.storeId);
		}
		
		
		buffer.appendTagLengthInt(1536, PhoneInfo.netType2);

		buffer
				.appendTagLengthInt(2001, StoreInfo.versionCode);
		buffer.appendTagLengthByte(2003, AppUtil
				.getBytes(StoreInfo.getPackageName()));
		
		return buffer;
	}
	
	/**
	 * bytes to SparseArray
	 */
	private SparseArray<String> byteToHasMap(byte[] buffer) throws Exception {

		SparseArray<String> configHasMap = new SparseArray<String>(MAX_GENERAL_CONFIG);
		// The reply skips 8 bytes, holds a 4-byte response int at offset 8, then a run of tag[4]
		// len[4] value records, which is why anything shorter than 12 bytes is rejected.
		int i = 8;
		if (buffer == null || (buffer != null && buffer.length < 12)) {
			return null;
		}
		int resp = ReadBuffer.getInt(buffer, i);
		i += 4;

		// Records are parsed only under response 2000; any other code gives null rather than an
		// empty map.
		if (resp == 2000) {
			while (i < buffer.length) {
				// <- tag[4]
				int tag, vaLen;
				tag = ReadBuffer.getInt(buffer, i);
				i += 4;

				// <- value_len[4]
				vaLen = ReadBuffer.getInt(buffer, i);
				i += 4;
				// 配置块内嵌套了多个 tag/len/value
				if (tag == 500004){
					// The end of the block is absolute, e.g. i=20 and vaLen=30 stop the inner loop
					// at offset 50.
					int iConfigLen = i + vaLen;
					while (i < iConfigLen){
						 int tag1, vaLen1;
						// tag[4]
						tag1 = ReadBuffer.getInt(buffer, i);
						i += 4;
						// value_len[4]
						vaLen1 = ReadBuffer.getInt(buffer, i);
						i += 4;
						// value
						String sValue = new String(buffer, i, vaLen1, "utf-8");
						if (sValue != null){
							sValue = sValue.trim();
							configHasMap.put(tag1, sValue);
						}
						i += vaLen1;
					}
				}else{
					i += vaLen;
				}
			}
		}else{
			return null;
		}

		return configHasMap;
	}
	
	/**
	 * 查询一个整形开关的返回值
	 */
	public static int QuerySwitch(SparseArray<String> aConfig, int keyTag){
		// Returns -1 for a null map, a missing tag or a value that is not an integer, e.g. "1"
		// gives 1 and "on" gives -1, so a stored "-1" cannot be told apart from those cases.
		int iSwitch = -1;
		
		if (aConfig == null) return -1;

		String sSwitch = aConfig.get(keyTag);
		if (sSwitch ==null) return -1;

		try{
			iSwitch = Integer.parseInt(sSwitch);
		}catch(Exception e) {
			iSwitch = -1;
			e.printStackTrace();
		}
		
		return iSwitch;
	}

	public static SparseArray<String> loadData() throws DataException {
		GeneralConfigLoader aGeneralConfigLoader = new GeneralConfigLoader();
		return aGeneralConfigLoader.run();
	}

	private SparseArray<String> run() throws DataException {
		WriteBuffer buffer = buildGeneralConfigWriteBuffer();
		SparseArray<String> domainHasMap = null;
		byte[] recvBuf = null;
		try {
			recvBuf = HttpUtil.recvBufFromWebLongConn(
					"/mpgamemis/config", buffer);
			
			domainHasMap = byteToHasMap(recvBuf);

		} catch (DataException e2) {
			e2.printStackTrace();
			throw e2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return domainHasMap;
	}

}
