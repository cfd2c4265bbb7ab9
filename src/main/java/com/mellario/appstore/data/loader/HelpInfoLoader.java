/*
 * Requests help content from the "/mpgamemis/help" endpoint, sending the same device fields as the
 * config request plus tag 500005 with the help version the caller already holds. The reply is
 * parsed into a map holding the version (Long, 500005), the content text (String, 500006) and a
 * checksum (Long, 500007). The content is checked against its CRC32, and the whole map is emptied
 * on a mismatch or when no content came back. The static Query helpers read those three entries
 * with defaults, and loadData builds a loader for one version and runs the request.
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

import java.util.zip.CRC32;

public class HelpInfoLoader {
	/**
	 * 帮助信息表的初始容量
	 */
	private static final int MAX_HELPINFO_COUNT = 3;
	
	/**
	 * Sent as tag 500005; loadData passes it in through the constructor.
	 */
	private Long mVersion = 0L;

	public HelpInfoLoader(Long aVersion){
		mVersion = aVersion;
	}

	/**
	 * Write to WriteBuffer
	 */
	private WriteBuffer buildHelpInfoWriteBuffer() {
		WriteBuffer buffer = new WriteBuffer();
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

		if (PhoneInfo.storeId > 0) {
			buffer.appendTagLengthInt(84,
					PhoneInfo.storeId);
		}
		
		buffer.appendTagLengthInt(1536, PhoneInfo.netType2);

		buffer
				.appendTagLengthInt(2001, StoreInfo.versionCode);
		buffer.appendTagLengthByte(2003, AppUtil
				.getBytes(StoreInfo.getPackageName()));
		
		buffer.appendTagLengthLong(500005, mVersion);
		
		return buffer;
	}
	
	/**
	 * bytes to SparseArray
	 */
	private SparseArray<Object> byteToHasMap(byte[] buffer) throws Exception {

		SparseArray<Object> HelpHasMap = new SparseArray<Object>(MAX_HELPINFO_COUNT);
		int i = 8;
		if (buffer == null || (buffer != null && buffer.length < 12)) {
			return null;
		}
		int resp = ReadBuffer.getInt(buffer, i);
		i += 4;

		if (resp == 2000) {
			// CheckSum starts at 0, so content without a 500007 record passes only if its CRC32 is
			// 0, as for empty content.
			Long CheckSum = 0L;
			String sValue = null;
			
			while (i < buffer.length) {
				//tag[4]
				int tag,vaLen;
				tag = ReadBuffer.getInt(buffer, i);
				i += 4;
				//value_len[4]
				vaLen = ReadBuffer.getInt(buffer, i);
				i += 4;

				if (tag == 500005){
					// The version is read as a long at the start of the value, whatever vaLen
					// says; i still advances by vaLen afterwards.
					Long ver = ReadBuffer.getLong(buffer, i, true);
					HelpHasMap.put(tag, ver);
				}else if (tag == 500006){
					// If several 500006 records arrive, the last one is both stored and checked.
					sValue = new String(buffer, i, vaLen, "utf-8");
					if (sValue != null){
						HelpHasMap.put(tag, sValue);
					}
				}else if (tag == 500007){
					CheckSum = ReadBuffer.getLong(buffer, i, true);
					HelpHasMap.put(tag, CheckSum);
				}
				
				i += vaLen;
			}
			
			// 内容的 CRC32 与校验值不一致或没有内容时清空结果
			if (sValue != null){
				CRC32 crc = new CRC32();
				crc.update(sValue.getBytes("utf-8"));
				Long Sum = crc.getValue();
				
				if (!Sum.equals(CheckSum)){
					HelpHasMap.clear();
				}
			}
			else{
				HelpHasMap.clear();
			}
			
		}else{
			return null;
		}

		return HelpHasMap;
	}
	
	/**
	 * 查询出帮助信息的版本号
	 */
	public static Long QueryHelpInfoVersion(SparseArray<Object> HelpInfo){
		// The entry is cast to Long, so the map must come from byteToHasMap; an absent version
		// reads as 0L.
		Long iVersion = (Long) HelpInfo.get(500005, 0L);
		
		return iVersion;
	}
	
	/**
	 * 查询出帮助信息的校验值
	 */
	public static Long QueryHelpInfoCheckSum(SparseArray<Object> HelpInfo){
		Long sumlCheck = (Long) HelpInfo.get(500007, 0L);
		
		return sumlCheck;
	}
	
	/**
	 * 查询出帮助信息的内容
	 */
	public static String QueryHelpInfoContent(SparseArray<Object> HelpInfo){
		// An absent content entry reads as an empty string, as it does after a cleared map.
		String sHelp = (String) HelpInfo.get(500006, "");
		return sHelp;
	}

	public static SparseArray<Object> loadData(Long aVersion) throws DataException {
		HelpInfoLoader aHelpInfoLoader = new HelpInfoLoader(aVersion);
		return aHelpInfoLoader.run();
	}

	private SparseArray<Object> run() throws DataException {
		WriteBuffer buffer = buildHelpInfoWriteBuffer();
		SparseArray<Object> aHasMap = null;
		byte[] recvBuf = null;
		try {
			recvBuf = HttpUtil.recvBufFromWebLongConn(
					"/mpgamemis/help", buffer);
			aHasMap = byteToHasMap(recvBuf);
		} catch (DataException e2) {
			e2.printStackTrace();
			throw e2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aHasMap;
	}

}
