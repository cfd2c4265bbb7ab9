/*
 * Request body whose only own field is an int version number, sent under TLV tag 5080001, which
 * stays 0 until set.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class GetRewardsMissionBean extends BaseRequest{
      
	@TLVAttribute(tag=5080001,description="列表的更新版本号")
	private int version;	
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}



}
