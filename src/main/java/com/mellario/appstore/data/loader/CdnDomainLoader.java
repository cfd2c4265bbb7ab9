/*
 * Asks the server for CDN domain addresses and returns them keyed by domain type. loadData creates
 * a fresh loader, and its run method packs device, build and store details plus a list of wanted
 * domain types into a tag-length buffer. It posts that buffer to /mis/domainConfigNew and parses
 * the reply. Parsing walks nested tag-length records: a 306 record holds 600 entries, each pairing
 * a 305 type with a 307 address. A 100 record is copied into Constants.sessionId for later
 * requests. Failures other than DataException end in a null result.
 */
package com.mellario.appstore.data.loader;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.DateUtils;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;

public class CdnDomainLoader{

	/**
	 * Initial capacity of the result map; SparseArray grows past it if more entries arrive.
	 */
	private static final int MAX_CDNDOMAIN = 6;
	
	/** 影音评论域名类型 */
	public static final int DOMAIN_VOICECOMMENT = 1;
	
	/**
	 * Domain type values double as keys of the map returned by loadData; buildCdnDomainWriteBuffer
	 * requests only types 2, 5 and 8.
	 */
	public static final int DOMAIN_DOWNLOADAPK = 2;
	
	public static final int DOMAIN_DOWNLOADIMG = 3;
	
	public static final int DOMAIN_DOWNLOADAPK_CHANNELID = 4;
	
	public static final int DOMAIN_USERPROTOCOL = 5;
	
	public static final int DOMAIN_COMMPROTOCOL = 8;
	
	/**
	 * Appended to a returned address that carries no explicit port.
	 */
	private static final int DEFAULT_PORT = 80;
	
	/** 构建发送消息体 */
	private WriteBuffer buildCdnDomainWriteBuffer() {
		
		WriteBuffer sendBuf = new WriteBuffer();
		// Tags 50 and 51 are left out entirely when brand or model is empty, rather than sent with
		// an empty value.
		if (!TextUtils.isEmpty(PhoneInfo.brand)){
			byte[] hsmanBuf = AppUtil.getBytes(PhoneInfo.brand);
			sendBuf.appendTagLengthByte(50, hsmanBuf);		
		}
		
		if (!TextUtils.isEmpty(PhoneInfo.model)){
			byte[] hstype = AppUtil.getBytes(PhoneInfo.model);
			sendBuf.appendTagLengthByte(51, hstype);
		}
		sendBuf.appendTagLengthInt(52, PhoneInfo.sdk_version_code);
		sendBuf.appendTagLengthInt(53, 0);
		// The char cast keeps only the low 16 bits, so a width or height above 65535 would wrap.
		sendBuf.appendTagLengthChar(54, (char)PhoneInfo.width);
		sendBuf.appendTagLengthChar(55, (char)PhoneInfo.height);
		sendBuf.appendTagLengthByte(56, PhoneInfo.density);
		sendBuf.appendTagLengthInt(57, PhoneInfo.ramSize);
		sendBuf.appendTagLengthInt(58, PhoneInfo.romSize);
		sendBuf.appendTagLengthByte(59, AppUtil.getBytes(PhoneInfo.imsi));
		sendBuf.appendTagLengthByte(60, AppUtil.getBytes(PhoneInfo.imei));
		sendBuf.appendTagLengthChar(62, PhoneInfo.lac);
		sendBuf.appendTagLengthChar(63, PhoneInfo.cell_id);
		sendBuf.appendTagLengthByte(64, AppUtil.getBytes(PhoneInfo.mcc));
		sendBuf.appendTagLengthByte(65, AppUtil.getBytes(PhoneInfo.mnc));
		sendBuf.appendTagLengthChar(66, PhoneInfo.businessType);
		sendBuf.appendTagLengthChar(75, PhoneInfo.netType);
		sendBuf.appendTagLengthByte(76, AppUtil.getBytes(PhoneInfo.mac));
		sendBuf.appendTagLengthShort(80, (short)PhoneInfo.client_type);
		//83
		if(!TextUtils.isEmpty(PhoneInfo.entryId)){
			sendBuf.appendTagLengthByte(83, AppUtil.getBytes(PhoneInfo.entryId));
		}
		
		// The store id goes out only when positive; zero or a negative value leaves tag 84 out.
		if(PhoneInfo.storeId > 0){
			sendBuf.appendTagLengthInt(84, PhoneInfo.storeId);
		}
		//120,121,122,123
		sendBuf.appendTagLengthByte(120, AppUtil.getBytes(DateUtils.getStringDate(Build.TIME)));
		sendBuf.appendTagLengthByte(121, AppUtil.getBytes(Build.FINGERPRINT));
		sendBuf.appendTagLengthByte(122, AppUtil.getBytes(Build.HARDWARE));
		sendBuf.appendTagLengthByte(123, AppUtil.getBytes(Build.BOARD));
		
		sendBuf.appendTagLengthInt(0x600,PhoneInfo.netType2);
		
		sendBuf.appendTagLengthInt(0x7D1, StoreInfo.versionCode);
		
		sendBuf.appendTagLengthByte(0x7D3, AppUtil.getBytes(StoreInfo.getPackageName()));
		
		WriteBuffer array = new WriteBuffer();
		WriteBuffer temp = null;
		WriteBuffer realBuf = null;
		// Each wanted type is wrapped twice, a 305 int record inside a 600 record, and the 600
		// records are concatenated as the body of tag 304, the same nesting byteToDomainMap reads
		// back from the 306 record.
		final int [] type = {DOMAIN_DOWNLOADAPK, DOMAIN_USERPROTOCOL, DOMAIN_COMMPROTOCOL};
		for (int element : type) {
			temp = new WriteBuffer();
			temp.appendTagLengthInt(305, element);
			realBuf = new WriteBuffer();
			realBuf.appendTagLengthByte(600, temp.getData());
			array.appendArray(realBuf.getData());
		}
		sendBuf.appendTagLengthByte(304, array.getData());
		return sendBuf;
	}
	
	/**
	 * Reads the 600 entries between offset and dataEnd. Inside each, a 305 record sets the current
	 * type and a later 307 record stores its address under that type. A 307 that comes before any
	 * 305 lands under type 0, and a repeated type keeps the last address. Unknown tags at either
	 * level are skipped by their length.
	 */
	private  SparseArray<String> byteToDomainMap(byte[] buf,int offset,int dataEnd) throws Exception{
		
		SparseArray<String> domainHasMap = new SparseArray<String>(MAX_CDNDOMAIN);
		
		int tag = 0;
		
		int len = 0;
		
		int domainType = 0;
		
		while (offset < dataEnd) {
			
			tag = ReadBuffer.getInt(buf, offset);
			offset += 4;
			len = ReadBuffer.getInt(buf, offset);
			offset += 4;
			
			switch (tag) {
			case 600:
				int dataEnd2 = offset + len;
				
				while (offset < dataEnd2) {
					
					tag = ReadBuffer.getInt(buf, offset);
					offset += 4;
					len = ReadBuffer.getInt(buf, offset);
					offset += 4;
					
					switch (tag) {
					case 305:
						if (len > 0) {
							domainType = ReadBuffer.getInt(buf, offset, true);
							offset += len;
						}
						break;
					case 307:
						if (len > 0) {
							try{
								String domainUrl = new String(buf,offset,len,"utf-8"); 
								int pos = domainUrl.indexOf(":");
								if(pos>-1){
									// part after the scheme separator, e.g. "//host" without a port
									String url = domainUrl.substring(pos + 1);
									if(url.indexOf("//")>-1 && url.indexOf(":")==-1){
										domainUrl = domainUrl + ":" + DEFAULT_PORT ;
									}
								}else{
									domainUrl = domainUrl + ":" + DEFAULT_PORT ;
								}
								domainHasMap.put(domainType, domainUrl);
								offset += len;
							}catch (Exception e) {
								throw e;
							}
						}
						break;
					default:
						offset += len;
					}
				}
				break;

			default:
				offset += len;
			}
		}
		return domainHasMap;
	}
	
	/**
	 * Expects an 8-byte header, a 4-byte status at offset 8, then tag-length records. Input
	 * shorter than 12 bytes or any status other than 2000 yields null, as does a 2000 reply
	 * without a 306 record; if several 306 records arrive, the last one wins.
	 */
	private SparseArray<String> byteToHasMap(byte[] buf) throws Exception {

		if (buf == null || (buf != null && buf.length<12)) {
			return null;
		}
		int offset = 8;
		
		int tag = 0;

		int len = 0;
		
		SparseArray<String> domainHasMap = null;

		// 获取状态码
		int retCode = ReadBuffer.getInt(buf, offset);
		offset += 4;
		switch (retCode) {
		case 2000:
			int dataEnd = buf.length;

			while (offset < dataEnd) {
				// 获取tag
				tag = ReadBuffer.getInt(buf, offset, true);
				offset += 4;
				len = ReadBuffer.getInt(buf, offset, true);
				offset += 4;
				// A negative length, or one running past the end of the buffer, stops parsing and
				// keeps whatever was read so far.
				if (len < 0 || len > dataEnd - offset) {
					break;
				}

				switch (tag) {
				case 306:
					domainHasMap = byteToDomainMap(buf, offset, offset + len);
					offset += len;
					break;
					
				case 100:
					// The session id is stored globally; FeedbackImpl.buildFeedBackBuf sends it
					// back as tag 100 on later requests.
					Constants.sessionId = new byte[len];
					System.arraycopy(buf, offset, Constants.sessionId, 0, len);
					offset += len;
					VLog.v("CheckDomainConfigNew", "get SessionId:" + new String(Constants.sessionId));
					break;
				default:
					offset += len;
				}
			}
		}
		return domainHasMap;
	}
	
	public static SparseArray<String> loadData() throws DataException{
		CdnDomainLoader cdnDomainLoader = new CdnDomainLoader();
		return cdnDomainLoader.run();
	}
	
	/**
	 * A DataException is printed and rethrown to the caller; any other exception is printed and
	 * swallowed, leaving the result null.
	 */
	private SparseArray<String> run() throws DataException {
		
		byte[] buf = null;
		
		WriteBuffer sendBuffer = buildCdnDomainWriteBuffer();
		SparseArray<String> domainHasMap = null;
		try {
			buf = HttpUtil.recvBufFromWebLongConn("/mis/domainConfigNew", sendBuffer);
			domainHasMap = byteToHasMap(buf);
		} catch (DataException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return domainHasMap;
	}
}
