/*
 * Requests interaction content from the /asLocal/checkAgreement endpoint, sending the local
 * content version with it. loadData creates a loader that holds the version. run then builds a
 * tag-length request of device and store details plus that version, sends it through HttpUtil, and
 * parses the reply into a SparseArray keyed by tag. QueryContentVersion and QueryContent read the
 * version (tag 1530) and the text (tag 20513) from that array. A null result means the reply was
 * too short, not code 2000, malformed, or failed with a non-DataException error.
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

public class AskUserContentLoader {
	/**
	 * Initial SparseArray capacity: the parser keeps at most these two tags.
	 */
	private static final int MAX_ASKINFO_COUNT = 2;
	
	private Long mVersion = 0L;

	public AskUserContentLoader(Long aVersion) {
		mVersion = aVersion;
	}

	/**
	 * Big-endian 32-bit read of bytes bi to bi+3. For example, 00 00 07 D0 gives 2000. The masks
	 * drop the sign bits that byte promotion would spread.
	 */
	private static int getIntB(byte[] bb, int bi) {
		return (int) (0xff000000 & (bb[bi + 0] << 24))
				+ (int) (0x00ff0000 & (bb[bi + 1] << 16))
				+ (int) (0x0000ff00 & (bb[bi + 2] << 8))
				+ (int) (0x000000ff & bb[bi + 3]);
	}
	
	/**
	 * b7 becomes the most significant byte. Masking each byte with 0xff before the shift stops
	 * negative bytes from filling the high bits with ones.
	 */
	private static long makeLong(byte b7, byte b6, byte b5, byte b4, byte b3,
			byte b2, byte b1, byte b0) {
		return ((((long) b7 & 0xff) << 56) | (((long) b6 & 0xff) << 48)
				| (((long) b5 & 0xff) << 40) | (((long) b4 & 0xff) << 32)
				| (((long) b3 & 0xff) << 24) | (((long) b2 & 0xff) << 16)
				| (((long) b1 & 0xff) << 8) | (((long) b0 & 0xff) << 0));

	}

	/**
	 * Big-endian 64-bit read of bytes bi to bi+7.
	 */
	private static long getLongB(byte[] bb, int bi) {
		return makeLong(bb[bi + 0], bb[bi + 1], bb[bi + 2], bb[bi + 3],
				bb[bi + 4], bb[bi + 5], bb[bi + 6], bb[bi + 7]);

	}
	
	/**
	 * Brand, model and entry id are written only when non-empty, and store id only when positive;
	 * every other field is always written. Width and height are narrowed to char, so values above
	 * 65535 wrap. mVersion is unboxed for tag 1530, so a null version throws NullPointerException.
	 */
	private WriteBuffer buildHelpInfoWriteBuffer() {
		WriteBuffer buffer = new WriteBuffer();

		// 厂商
		if (!TextUtils.isEmpty(PhoneInfo.brand)) {
			byte[] hsmanBuf = AppUtil.getBytes(PhoneInfo.brand);
			buffer.appendTagLengthByte(50,
					hsmanBuf);
		}

		// 型号
		if (!TextUtils.isEmpty(PhoneInfo.model)) {
			byte[] hstype = AppUtil.getBytes(PhoneInfo.model);
			buffer.appendTagLengthByte(51, hstype);
		}

		// Api
		buffer.appendTagLengthInt(52,
				PhoneInfo.sdk_version_code);

		// 当前应用层协议
		buffer.appendTagLengthInt(53, 0);

		// 宽
		buffer.appendTagLengthChar(54,
				(char) PhoneInfo.width);

		// 高
		buffer.appendTagLengthChar(55,
				(char) PhoneInfo.height);

		// 分辩率
		buffer.appendTagLengthByte(56, PhoneInfo.density);

		// ram
		buffer.appendTagLengthInt(57, PhoneInfo.ramSize);

		buffer.appendTagLengthInt(58,
				PhoneInfo.romSize);

		// SIM IMSI
		buffer.appendTagLengthByte(59,
				AppUtil.getBytes(PhoneInfo.imsi));

		// IMEI
		buffer.appendTagLengthByte(60,
				AppUtil.getBytes(PhoneInfo.imei));

		// 位置信息 lac
		buffer.appendTagLengthChar(62, PhoneInfo.lac);

		// 位置信息 cell id
		buffer.appendTagLengthChar(63,
				PhoneInfo.cell_id);

		// 位置信息 mcc
		buffer.appendTagLengthByte(64,
				AppUtil.getBytes(PhoneInfo.mcc));

		// 位置信息 mnc
		buffer.appendTagLengthByte(65,
				AppUtil.getBytes(PhoneInfo.mnc));

		// 位置信息 业务类型
		buffer.appendTagLengthChar(66,
				PhoneInfo.businessType);

		// 网络类型
		buffer.appendTagLengthChar(75,
				PhoneInfo.netType);

		// MAC
		buffer.appendTagLengthByte(76,
				AppUtil.getBytes(PhoneInfo.mac));

		// 平台类型
		buffer.appendTagLengthShort(80,
				(short) PhoneInfo.client_type);

		// 入口ID
		if (!TextUtils.isEmpty(PhoneInfo.entryId)) {
			buffer.appendTagLengthByte(83,
					AppUtil.getBytes(PhoneInfo.entryId));
		}
		
		// 店面ID
		if (PhoneInfo.storeId > 0) {
			buffer.appendTagLengthInt(84, PhoneInfo.storeId);
		}

		// 3GT网络
		buffer.appendTagLengthInt(1536, PhoneInfo.netType2);

		// App版本大小号
		buffer.appendTagLengthInt(2001,
				StoreInfo.versionCode);

		// App包名
		buffer.appendTagLengthByte(2003,
				AppUtil.getBytes(StoreInfo.getPackageName()));

		//添加内容版本号
		buffer.appendTagLengthLong(1530,mVersion);
		return buffer;
	}

	/**
	 * The first 8 bytes are skipped and the next 4 must hold 2000. After that, tag 1530 is stored
	 * as a Long and tag 20513 as UTF-8 text, and other tags are skipped by their length. Input
	 * shorter than 12 bytes, a different code, or any length past the end makes the result null.
	 */
	private SparseArray<Object> byteToHasMap(byte[] in) throws Exception {
		int offset = 0;
		SparseArray<Object> HelpHasMap = new SparseArray<Object>(MAX_ASKINFO_COUNT);

		if (in == null || in.length < (8 + 4)) {
			HelpHasMap = null;
		} else {
			offset += 8;
			int result = getIntB(in, offset);
			offset += 4;
			if (result != 2000) {
				HelpHasMap = null;
			} else {
				while (offset < in.length) {
					int tag = getIntB(in, offset);
					offset += 4;
					int length = getIntB(in, offset);
					offset += 4;
					if (length < 0 || length > in.length - offset) {
						HelpHasMap = null;
						break;
					}
					if (tag == 1530) {
						// Always reads 8 bytes at offset, whatever the record's length says.
						Object ver = getLongB(in, offset);
						HelpHasMap.put(tag, ver);
					} else if (tag == 20513) {
						String sValue = new String(in, offset, length,"utf-8");
						if (sValue != null)
							HelpHasMap.put(tag, sValue);
					}
					offset += length;
				}
			}
		}
		return HelpHasMap;
	}

	/**
	 * Falls back to 0 when tag 1530 is absent. A null array throws NullPointerException, so check
	 * loadData's result first.
	 */
	public static Long QueryContentVersion(SparseArray<Object> aSparseArray) {
		return (Long) aSparseArray.get(1530, Long.valueOf(0));
	}
	
	/**
	 * Falls back to an empty string when no content tag arrived.
	 */
	public static String QueryContent(SparseArray<Object> aSparseArray) {
		return (String) aSparseArray.get(20513, "");
	}
	
	/**
	 * 获取用户交互内容，同步请求，请在后台线程中执行。
	 * 
	 * @param aVersion 本地内容版本号
	 * @return 返回交互内容，请求或解析失败时为null。
	 * @throws DataException
	 */
	public static SparseArray<Object> loadData(Long aVersion)
			throws DataException {
		AskUserContentLoader aLoader = new AskUserContentLoader(aVersion);

		return aLoader.run();
	}

	/**
	 * A DataException from the HTTP call is printed and rethrown. Any other exception is only
	 * printed and leaves the result null.
	 */
	private SparseArray<Object> run() throws DataException {
		byte[] buf;
		WriteBuffer buffer = buildHelpInfoWriteBuffer();
		SparseArray<Object> aHasMap = null;
		try {
			String url = "/asLocal/checkAgreement";
			buf = HttpUtil.recvBufFromWebLongConn(url, buffer);
			aHasMap = byteToHasMap(buf);

		} catch (DataException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aHasMap;
	}

}
