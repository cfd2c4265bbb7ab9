/*
 * Builds the push poll request for "/push/push" from device and store details, and parses the
 * binary push reply by hand through buildResponse. The inner PushRequest gathers the values, and
 * getRequestBean copies the ones it needs into a PushGetRequest. A static counter shared by all
 * instances sets the request priority: it counts requests built and is reset when parse sees an
 * unrecognised response code. The parse reads a fixed header and then a sequence of
 * length-prefixed items, each made of tagged fields.
 */
package com.mellario.appstore.net.loader.req;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.net.ReadBuffer;
import com.mellario.appstore.net.loader.req.bean.PushGetRequest;
import com.mellario.appstore.net.loader.resp.PushGetResponse;
import com.mellario.appstore.push.PushBean;
import com.mellario.appstore.push.PushViewItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

public class PushGetData extends AbsReqData{
	
    /**
     * Counts PushRequest objects built since start-up or since the last unrecognised reply.
     * Example with push enabled: the first request gets priority 0 and later ones get priority 1.
     */
    private static final AtomicInteger count = new AtomicInteger(0);
	class PushRequest {
		public byte[] id;
		public byte[] sessionId;
		public int storeId;
		public int versionCode;
		public byte[] entryId;
		public byte[] imsi;
		public byte[] imei;
		public byte priority = 0;
		public byte[] manufacturerCode;
		public byte[] manufacturerType;
		public byte showType;
		public char type;

		/**
		 * Missing values fall back: the entry id becomes "0_", and a blank IMSI or IMEI becomes
		 * "0000" in its own field. storeId and versionCode stay 0 when the source is 0.
		 */
		public PushRequest() {
			String channelId = PhoneInfo.getEntryId();
			if (StringUtils.isBlank(channelId)) {
				channelId = "0_";
			}
			this.priority = 0;
			this.entryId = channelId.getBytes();
			this.type = '\0';

			if (PhoneInfo.getStoreId() != 0) {
				this.storeId = PhoneInfo.getStoreId();
			}

			if (StoreInfo.getVersionCode() != 0) {
				this.versionCode = StoreInfo.getVersionCode();
			}

			if (StringUtils.isNotBlank(PhoneInfo.brand)) {
				this.manufacturerCode = PhoneInfo.brand.getBytes();
			}
			if (StringUtils.isNotBlank(PhoneInfo.model)) {
				this.manufacturerType = PhoneInfo.model.getBytes();
			}

			TelephonyManager tm = (TelephonyManager) StoreInfo.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);

			String imsi = tm.getSubscriberId();
			if (StringUtils.isBlank(imsi)) {
				this.imsi = "0000".getBytes();
			} else {
				this.imsi = imsi.getBytes();
			}

			String imei = tm.getDeviceId();
			if (StringUtils.isBlank(imei)) {
				this.imei = "0000".getBytes();
			} else {
				this.imei = imei.getBytes();
			}

			// The id joins the raw strings returned by the telephony manager, not the "0000"
			// fallbacks stored above.
			this.id = (imsi + imei).getBytes();
			
			// Push disabled always gives priority 2. With push enabled, priority is 0 only while
			// the counter is still 0. The counter is read before it is incremented.
			if (com.mellario.appstore.common.SettingData.isPush) {
				if (PushGetData.count.get() >= 1) {
					priority = 1;
				}
			} else {
				priority = 2;
			}
			PushGetData.count.addAndGet(1);
		}
	}


	@Override
	public Class<?> getResponseClazz() {
		return null;
	}

	@Override
	public String getProtocolUrl() {
		return "/push/push";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		// Only id, density, showType, priority and the non-empty optional fields go into the
		// request. entryId, imsi, imei, storeId and type are gathered but not copied.
		PushRequest bean = new PushRequest();
		PushGetRequest request = new PushGetRequest();
		request.setId(bean.id);
		request.setDensity(PhoneInfo.density);
		request.setShowType(bean.showType);
		request.setPriority(bean.priority);
		if (bean.versionCode != 0)
			request.setVersionCode(bean.versionCode);
		if (bean.manufacturerCode != null && bean.manufacturerCode.length != 0)
			request.setManufacturerCode(bean.manufacturerCode);
		if (bean.manufacturerType != null && bean.manufacturerType.length != 0)
			request.setManufacturerType(bean.manufacturerType);
		
		return request;
	}

	@Override
	public void transactionEnd(byte[] bytes, AbsInPacket obj) throws Exception {
	}
	


	
	/**
	 * The response object is filled with the parsed bean and the response code. The bean is null
	 * when the code was not recognised.
	 */
	public PushGetResponse buildResponse(byte[] data){
		PushGetResponse response = new PushGetResponse();
		response.setObj(parse(response,data));
		VLog.i("SkyPush", "成功获取到push消息,对象是否为空["
				+ (response.getObj()==null) + "]");
		return response;
	}
	

	/**
	 * 解析服务端返回的push协议
	 * 
	 * @param response
	 * @param rst
	 * @return
	 */
	private PushBean parse(PushGetResponse response,byte[] rst) {

		/** 用于计算当前buffer的位置 */
		int position = 8;

		// Parsing skips the first 8 bytes of the reply and reads the response code from offsets 8
		// to 11.
		int respCode = ReadBuffer.getInt(rst, position);
		response.setRespCode(respCode);
		position += 4;

		PushBean bean = null;
		switch (respCode) {
		case 0x1B5A:
			bean = new PushBean();
			// Header after the code, in order: an int that is read and discarded, 4 skipped bytes,
			// a one-byte rate at offset 20, then 8 more skipped bytes. Items start at offset 29.
			ReadBuffer.getInt(rst, position);
			position += 4;
			position += 4;
			int tag2 = rst[position];
			// A day in milliseconds is divided by the rate. For example, a rate of 4 gives
			// 86,400,000 / 4 = 21,600,000 ms. The byte is signed, so values of 128 and above read
			// as negative and leave the interval unset.
			if (tag2 > 0) {
				bean.roundRobinIntervalTime = (int) ((long) 1000 * 60 * 60 * 24)
						/ tag2;
			}
			position += 1;
			position += 4;
			position += 4;

			/**
			 * 所收到的消息列表,逐条进行处理
			 */
			List<PushViewItem> pushList = new ArrayList<PushViewItem>();
			while (position < rst.length) {
				// Each item's length is counted from its own start, including the 8-byte tag and
				// length header and the 5 bytes of id and display type. An item at 29 with length
				// 40 has its fields read until position reaches 69.
				int temPosition = position;

				// 跳过TAG
				position += 4;

				// TAG_DATA_LEN
				int tag_600_len = ReadBuffer.getInt(rst, position);
				position += 4;

				/** 消息第一层循环 */
				// ID域
				int tag_id_str = ReadBuffer.getInt(rst, position);
				position += 4;
				// A single bean holds id and displayType, so after the loop they hold the values
				// of the last item read.
				bean.id = tag_id_str;
				Log.d("SkyPush", "bean.id =" + bean.id);

				// displayType
				byte tag_dis_byte = rst[position];
				position += 1;
				bean.displayType = tag_dis_byte;

				PushViewItem info = new PushViewItem();
				/**
				 * 消息第二层循环,每条push消息所包含的内容域 TAG_type = 内容域的类型
				 * TAG_data_len = 内容的长度 TAGDATA = 内容
				 */
				while (position < (temPosition + tag_600_len)
						&& position <= rst.length - 8) {

					// 消息类型域
					int tmpType = ReadBuffer.getInt(rst, position);
					position += 4;

					int dataL = ReadBuffer.getInt(rst, position);
					position += 4;

					// A negative length or one past the end of the buffer stops parsing. The items
					// completed so far are returned, and the item being read is dropped.
					if (dataL < 0 || dataL > rst.length - position) {
						Log.d("SkyPush", "parse invalid data length =" + dataL);
						bean.setPush(pushList);
						return bean;
					}

					byte[] tempData = new byte[dataL];
					System.arraycopy(rst, position, tempData, 0, dataL);
					// The field bytes are consumed before the switch, so a type the switch does
					// not list is skipped cleanly.
					position += dataL;

					switch (tmpType) {
					case 1641:// 0x0669
						info.typeName = new String(tempData);
						Log.d("SkyPush", "info.typeName =" + info.typeName);
						break;
					case 2000:// 0x7D0 （2000）
						// TAG_APPID
						info.appId = ReadBuffer.getInt(tempData, 0);
						Log.d("SkyPush", "info.appId =" + info.appId);
						break;
					case 2001:// 0x7D1 （2001）
						// TAG_APPVER
						info.appVision = ReadBuffer.getInt(tempData, 0);
						Log.d("SkyPush", "info.appVision =" + info.appVision);
						break;
					case 2002:// 0x07D2 （2002）
						// TAG_APPVERSTR
						info.visionName = new String(tempData);
						Log.d("SkyPush", "info.visionName =" + info.visionName);
						break;
					case 2003:// 0x07D3 （2003）
						// TAG_PKG
						info.packageName = new String(tempData);
						Log.d("SkyPush", "info.packageName ="
								+ info.packageName);
						break;
					case 2004:// 0x07D4 （2004）
						// TAG_APPSIZE
						info.fileSize = ReadBuffer.getInt(tempData, 0);
						Log.d("SkyPush", "info.fileSize =" + info.fileSize);
						break;
					case 2006:// 0x07D6 （2006）
						// TAG_DOWNLOADTIMES
						info.downloadTime = ReadBuffer.getInt(tempData, 0);
						Log.d("SkyPush", "info.downloadTime ="
								+ info.downloadTime);
						break;
					case 2008:// 0x07D8 （2008）
						// TAG_SCORE
						info.score = tempData[0];
						Log.d("SkyPush", "info.score  =" + info.score);
						break;
					case 2013:// 0x07DD （2013）
						// TAG_APPNAME_CN
						info.appName = new String(tempData);
						Log.d("SkyPush", "info.appName =" + info.appName);
						break;
					case 2506:// 0x09CA （2506）
						// TAG_APPPICINFO
						info.picVersion = new String(tempData);
						Log.d("SkyPush", "info.picVersion ="
								+ info.picVersion);
						break;
					case 11202:// 0x2BC2
						// TAG_TITLE
						info.title = new String(tempData);
						Log.d("SkyPush", "info.title =" + info.title);
						break;
					case 11203:// 0x2BC3
						// TAG_TEXT
						info.text = new String(tempData);
						Log.d("SkyPush", "info.text =" + info.text);
						break;
					case 11204:// 0x2BC4
						// TAG_URL_TYPE
						info.urlType = tempData[0];
						Log.d("SkyPush", "info.urlType  =" + info.urlType);
						break;
					case 11205:// 0x2BC5
						// TAG_URL_TEXT
						info.urlText = new String(tempData);
						Log.d("SkyPush", "info.urlText =" + info.urlText);
						break;
					case 11229:// 0x2BDD
						// TAG_AD_PUSH_SOUND
						info.isSound = ReadBuffer.getInt(tempData, 0);
						Log.d("SkyPush", "info.isSound =" + info.isSound);
						break;
					case 11230:// 0x2BDE
						info.installLevel = ReadBuffer.getInt(tempData, 0);
						Log.d("SkyPush", "info.installLevel ="
								+ info.installLevel);
						break;
					case 11231:// 0x2BDF
						info.adOrApp = ReadBuffer.getInt(tempData, 0);
						Log.d("SkyPush", "info.adOrApp =" + info.adOrApp);
						break;
					case 11232:// 0x2BE0
						info.openWay = ReadBuffer.getInt(tempData, 0);
						Log.d("SkyPush", "info.openWay =" + info.openWay);
						break;
					}
				}
				/** 相对对象 添加到 列表中 */
				pushList.add(info);
			}
			bean.setPush(pushList);
			break;
		default:
			Log.d("SkyPush", "parse return null respCode =" + respCode);
			bean = null;
			// An unrecognised code resets the shared counter, so the next request built with push
			// enabled goes back to priority 0.
			count.set(0);
		}
		return bean;
	}

	
	
}
