/*
 * Common base for decoded responses, adding a TLV error reason and an untagged page object to
 * AbsInPacket.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public abstract class BaseResponse extends AbsInPacket
{
    /**
     * Error reason text under tag 0x02; obj has no tag, so only code sets it.
     */
    @TLVAttribute(tag = 0x02)
    private String errorReason;
    //页面用Object
    private Object obj;

	public String getErrorReason()
	{
		return errorReason;
	}

	public void setErrorReason(String errorReason)
	{
		this.errorReason = errorReason;
	}
	
	/**
	 * 获取obj
	 * 
	 * @return
	 */
	public Object getObj() {
		return obj;
	}

	/**
	 * 设置obj的值
	 * 
	 */
	public void setObj(Object obj) {
		this.obj = obj;
	}

}
