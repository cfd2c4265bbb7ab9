/*
 * Describes one large picture decoded from TLV: its version string, its URL and a return code.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class BigPicResponseItem
{
    /**
     * 版本号
     */
    @TLVAttribute(tag = 2506, description = "图片版本")
    private String picVersion;
    
    /**
     * 图片URL
     */
    @TLVAttribute(tag = 4706, description = "图片URL")
    private String picURL;
    

	/**
     * 返回码
     */
    @TLVAttribute(tag = 0x01, description = "返回码")
    private int returnCode;

	public String getPicVersion()
	{
		return picVersion;
	}

	public void setPicVersion(String picVersion)
	{
		this.picVersion = picVersion;
	}

	public String getPicURL()
	{
		return picURL;
	}

	public void setPicURL(String picURL)
	{
		this.picURL = picURL;
	}

	/**
	 * returnCode is a primitive int under tag 0x01, so it reads 0 until set rather than null.
	 */
	public int getReturnCode()
	{
		return returnCode;
	}

	public void setReturnCode(int returnCode)
	{
		this.returnCode = returnCode;
	}
}
