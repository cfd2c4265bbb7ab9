/*
 * Builds the start request that describes the device, the client and store identifiers, the
 * session, an optional frame version, and the store's own version and package. It only fills and
 * returns a WriteBuffer; sending is left to the caller.
 */
package com.mellario.appstore.data.loader;

import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.download.WriteBuffer;

class MenuInfosLoader 
{
	/**
	 * Device tags 50 to 76 follow the same order and conditions as LicenceInfoLoder's request. A
	 * null or zero-length frameVersion leaves out tag 1501.
	 */
	static WriteBuffer buildStartWriteBuffer(byte[] frameVersion)
	{
		WriteBuffer temp = new WriteBuffer();
		if (! TextUtils.isEmpty(PhoneInfo.brand))
		{
			byte[] hsmanBuf = AppUtil.getBytes(PhoneInfo.brand);
			temp.appendTagLengthByte(50, hsmanBuf);
		}
		if (! TextUtils.isEmpty(PhoneInfo.model))
		{
			byte[] hstype = AppUtil.getBytes(PhoneInfo.model);
			temp.appendTagLengthByte(51, hstype);
		}
		temp.appendTagLengthInt(52,
				PhoneInfo.sdk_version_code);
		temp.appendTagLengthInt(53, 0);
		// Width and height are cast to char, so only their low 16 bits are sent.
		temp.appendTagLengthChar(54,
				(char) PhoneInfo.width);
		temp.appendTagLengthChar(55,
				(char) PhoneInfo.height);
		temp.appendTagLengthByte(56,
				PhoneInfo.density);
		temp.appendTagLengthInt(57,
				PhoneInfo.ramSize);
		temp.appendTagLengthInt(58,
				PhoneInfo.romSize);
		byte[] imsi = AppUtil.getBytes(PhoneInfo.imsi);
		temp.appendTagLengthByte(59, imsi);
		byte[] imei = AppUtil.getBytes(PhoneInfo.imei);
		temp.appendTagLengthByte(60, imei);
		temp.appendTagLengthChar(62, PhoneInfo.lac);
		temp.appendTagLengthChar(63,
				PhoneInfo.cell_id);
		byte[] mcc = AppUtil.getBytes(PhoneInfo.mcc);
		temp.appendTagLengthByte(64, mcc);
		byte[] mnc = AppUtil.getBytes(PhoneInfo.mnc);
		temp.appendTagLengthByte(65, mnc);
		temp.appendTagLengthChar(66,
				PhoneInfo.businessType);
		temp.appendTagLengthChar(75,
				PhoneInfo.netType);
		temp.appendTagLengthByte(76,
				AppUtil.getBytes(PhoneInfo.mac));

		temp.appendTagLengthShort(80,
				(short) PhoneInfo.client_type);
		if (! TextUtils.isEmpty(PhoneInfo.entryId))
		{
			temp.appendTagLengthByte(83,
					AppUtil.getBytes(PhoneInfo.entryId));
		}

		// storeId is sent only when positive, and the session id only when it is non-null.
		if (PhoneInfo.storeId > 0)
		{
			temp.appendTagLengthInt(84, PhoneInfo.storeId);
		}
		if (Constants.sessionId != null)
		{
			temp.appendTagLengthByte(100,
					Constants.sessionId);
		}
		if (frameVersion != null && frameVersion.length > 0)
		{
			temp.appendTagLengthByte(1501,
					frameVersion);
		}
		temp.appendTagLengthInt(1536,
				PhoneInfo.netType2);

		temp.appendTagLengthInt(2001, StoreInfo.versionCode);

		temp.appendTagLengthByte(2003,
				AppUtil.getBytes(StoreInfo.getPackageName()));

		return temp;
	}
}
