/*
 * Empty response, tagged 2471003 at class level.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@TLVAttribute(tag = 2471003)
public class RecommendGameRspBean extends BaseResponse {

	@Override
	public String toString() {
		// Builds the text by reflection over the object's fields, inherited ones included, in the
		// commons-lang default style.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
	
	
}
