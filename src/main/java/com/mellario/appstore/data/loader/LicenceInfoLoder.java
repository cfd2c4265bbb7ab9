/*
 * Builds a tag-length request that describes the device, the store client and the caller's current
 * version, posts it to "/mpgamemis/getstring", and parses the reply into a SparseArray keyed by
 * tag. loadData makes an instance that holds the version, and run() builds the buffer, sends it
 * and parses the reply. The static Query methods then read the version, content and checksum from
 * that map, each with a default. Content is kept only when its CRC32 equals the checksum record;
 * otherwise the map comes back empty.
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

public class LicenceInfoLoder
{
	/**
	 * Sent under tag 500005 in the request; the constructor always replaces this initial 0.
	 */
	private Long mVersion = (long) 0;
	
	/**
	 * Initial capacity of the parsed map, one slot per tag the parser keeps (500005, 500006,
	 * 500007, 500010); SparseArray still grows past it.
	 */
	private static final int MAX_LICENCEINFO_COUNT = 4;
	
	public LicenceInfoLoder(Long aVersion)
	{
		mVersion = aVersion;
	}
	
	/**
	 * Brand, model and entryId are appended only when non-empty, and storeId only when positive;
	 * every other field is always sent, tag 53 always as 0.
	 */
	private WriteBuffer buildHelpInfoWriteBuffer()
	{
		WriteBuffer buffer = new WriteBuffer();
		if (!TextUtils.isEmpty(PhoneInfo.brand))
		{
			byte[] hsmanBuf = AppUtil.getBytes(PhoneInfo.brand);
			buffer.appendTagLengthByte(50, hsmanBuf);
		}
		if (!TextUtils.isEmpty(PhoneInfo.model))
		{
			byte[] hstype = AppUtil.getBytes(PhoneInfo.model);
			buffer.appendTagLengthByte(51, hstype);
		}
		
		buffer.appendTagLengthInt(52,
				PhoneInfo.sdk_version_code);
		
		buffer.appendTagLengthInt(53, 0);
		// Width and height are cast to char, so only their low 16 bits are sent.
		buffer.appendTagLengthChar(54,
				(char) PhoneInfo.width);
		buffer.appendTagLengthChar(55,
				(char) PhoneInfo.height);
		buffer.appendTagLengthByte(56,
				PhoneInfo.density);
		buffer.appendTagLengthInt(57,
				PhoneInfo.ramSize);
		buffer.appendTagLengthInt(58,
				PhoneInfo.romSize);
		
		buffer.appendTagLengthByte(59,
				AppUtil.getBytes(PhoneInfo.imsi));
		buffer.appendTagLengthByte(60,
				AppUtil.getBytes(PhoneInfo.imei));
		buffer.appendTagLengthChar(62,
				PhoneInfo.lac);
		buffer.appendTagLengthChar(63,
				PhoneInfo.cell_id);
		buffer.appendTagLengthByte(64,
				AppUtil.getBytes(PhoneInfo.mcc));
		buffer.appendTagLengthByte(65,
				AppUtil.getBytes(PhoneInfo.mnc));
		buffer.appendTagLengthChar(66,
				PhoneInfo.businessType);
		buffer.appendTagLengthChar(75,
				PhoneInfo.netType);
		buffer.appendTagLengthByte(76,
				AppUtil.getBytes(PhoneInfo.mac));
		
		buffer.appendTagLengthShort(80,
				(short) PhoneInfo.client_type);
		if (!TextUtils.isEmpty(PhoneInfo.entryId))
		{
			buffer.appendTagLengthByte(83,
					AppUtil.getBytes(PhoneInfo.entryId));
		}
		if (PhoneInfo.storeId > 0)
		{
			buffer.appendTagLengthInt(84, PhoneInfo.storeId);
		}
		
		buffer.appendTagLengthInt(1536,
				PhoneInfo.netType2);
		
		buffer.appendTagLengthInt(2001, StoreInfo.versionCode);
		
		buffer.appendTagLengthByte(2003,
				AppUtil.getBytes(StoreInfo.getPackageName()));
		
		// The same tag the reply uses for the version, so the server receives the version the
		// caller already holds.
		buffer.appendTagLengthLong(500005, mVersion);
		
		buffer.appendTagLengthInt(500010,
				1);
		
		return buffer;
	}
	
	/**
	 * Parses the response into a tag/value map. The map is emptied when the
	 * content is missing or its CRC32 does not match the sent checksum.
	 * 
	 * @param aByte
	 *            response data
	 * @return parsed values, or null on a short or failed response
	 * @throws Exception
	 */
	private SparseArray<Object> byteToHasMap(byte[] aByte) throws Exception
	{
		// skip the packet header
		int offset = 8;
		
		// Returned empty rather than null when content is missing or the checksum fails, so
		// callers can tell a bad reply (null) from unusable content (empty).
		SparseArray<Object> LicenceHasMap = new SparseArray<Object>(
				MAX_LICENCEINFO_COUNT);
		
		// Needs the 8-byte header plus the 4-byte response code; an 11-byte array returns null.
		if ((aByte == null || aByte.length < offset + 4))
		{
			return null;
		}
		else
		{
			int resp = ReadBuffer.getInt(aByte, offset);
			offset += 4;
			if (resp != 2000)
			{
				return null;
			}
			
			String sValue = null;
			int tag = 0;
			int length = 0;	
			Long checkSum = 0L;
			// Each record is a 4-byte tag, a 4-byte length, then length bytes of value.
			while (offset < aByte.length)
			{
				// Fewer than 8 bytes left cannot hold a record header, so the whole reply is
				// rejected rather than partly parsed.
				if (aByte.length - offset < 8)
				{
					return null;
				}
				tag = ReadBuffer.getInt(aByte, offset);
				offset += 4;
				length = ReadBuffer.getInt(aByte, offset);
				offset += 4;
				// A negative length, or one that runs past the end, rejects the reply before any
				// value is read.
				if (length < 0 || length > aByte.length - offset)
				{
					return null;
				}
				
				if (tag == 500005)
				{
					Long ver = ReadBuffer.getLong(aByte, offset, true);
					LicenceHasMap.put(tag, ver);
				}
				else if (tag == 500006)
				{
					sValue = new String(aByte, offset, length, "utf-8");
					if (sValue != null)
					{
						LicenceHasMap.put(tag, sValue);
					}
				}
				else if (tag == 500007)
				{
					checkSum = ReadBuffer.getLong(aByte, offset, true);
					LicenceHasMap.put(tag, checkSum);
				}
				else if (tag == 500010)
				{
					int type = ReadBuffer.getInt(aByte, offset, true);
					LicenceHasMap.put(tag, type);
				}
				
				// Stepping by the declared length also skips tags not handled above.
				offset += length;
			}
			// When several 500006 records arrive, sValue and the map both hold the last one, and
			// that is the text checked against the checksum.
			if (sValue != null)
			{
				CRC32 crc = new CRC32();
				crc.update(sValue.getBytes("utf-8"));
				// CRC32.getValue gives an unsigned 32-bit value in a long, compared by Long.equals
				// with the 64-bit value read from tag 500007.
				Long Sum = crc.getValue();
				if (!Sum.equals(checkSum))
				{
					LicenceHasMap.clear();
				}
			
			}
			else
			{
				LicenceHasMap.clear();
			}
			return LicenceHasMap;
		}
	}
	
	/**
	 * 获取版本
	 *
	 * @param aSparseArray
	 *            数据集合
	 * @return 版本
	 */
	public static Long QueryLicenceInfoVersion(
			      SparseArray<Object> aSparseArray)
	{
		// Gives 0L when the tag is absent, as in a map cleared by a checksum mismatch.
		return (Long) aSparseArray.get(500005, 0L);

	}
	
	/**
	 * 获取校验和
	 * 
	 * @param aSparseArray
	 *            数据集合
	 * @return 校验和
	 */
	public static Long QueryLicenceInfoCheckSum(
			      SparseArray<Object> aSparseArray)
	{
		return (Long) aSparseArray.get(500007, 0L);
	}
	
	/**
	 * 获取内容
	 * 
	 * @param aSparseArray
	 * @return
	 */
	public static String QueryLicenceInfoContent(
			      SparseArray<Object> aSparseArray)
	{
		// Gives "" when no content was kept.
		return (String) aSparseArray.get(500006, "");
	}
	
	/**
	 * 获取版权页的内容
	 * 
	 * @param aVersion
	 *            当前版本号
	 * @return 数据集合
	 * @throws DataException
	 */
	public static SparseArray<Object> loadData(Long aVersion)
			throws DataException
	{
		// A fresh instance per call keeps each request's version separate.
		LicenceInfoLoder aLicenceInfoLoader = new LicenceInfoLoder(aVersion);
		return aLicenceInfoLoader.run();
	}
	
	/**
	 * Returns null for a short, non-2000 or malformed reply and for any failure other than
	 * DataException; returns an empty map for missing or mismatched content.
	 */
	private SparseArray<Object> run() throws DataException
	{
		byte[] aByte = null;
		
		SparseArray<Object> aHasMap = null;
		WriteBuffer buffer = buildHelpInfoWriteBuffer();
		
		try
		{
			aByte = HttpUtil.recvBufFromWebLongConn(
					"/mpgamemis/getstring", buffer);
			
			aHasMap = byteToHasMap(aByte);
		}
		catch (com.mellario.appstore.common.DataException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			aHasMap = null;
		}
		return aHasMap;
	}
}
