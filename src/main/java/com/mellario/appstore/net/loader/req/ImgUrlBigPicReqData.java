/*
 * Asks for one big picture for a composite node and stores its URL on that node. getRequestBean
 * builds a BigPicItem whose id and picture type depend on the kind of base node. It adds a fixed
 * list client version and the given picture version. transactionEnd branches on the big-picture
 * return code.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.net.loader.req.bean.BigPicItem;
import com.mellario.appstore.net.loader.req.bean.ImgUrlReqBean;
import com.mellario.appstore.net.loader.resp.ImgUrlResponse;

public class ImgUrlBigPicReqData extends ImgUrlReqData {

	CompositeNode baseItemModel = null;
	String itemVersion = null;

	public ImgUrlBigPicReqData(CompositeNode baseItemModel, String itemVersion) {
		// 6 is the image type this class passes to ImgUrlReqData.
		super(6);
		this.baseItemModel = baseItemModel;
		this.itemVersion = itemVersion;
	}

	@Override
	public String getProtocolUrl() {
		// Same path as ImgUrlReqData uses.
		return "/mis/imgurl";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlReqBean requestBean = (ImgUrlReqBean) super.getRequestBean();
		BigPicItem bigPicItem = new BigPicItem();
		// With no base node, or with a base node that is neither AppNode nor ListNode, the id and
		// picture type stay at BigPicItem's defaults.
		if (baseItemModel.getBaseNode() != null) {
			AbsNode baseNode = baseItemModel.getBaseNode();
			if (baseNode instanceof AppNode) {
				// For an app node the id comes from the composite node itself. For a list node it
				// comes from the base node.
				bigPicItem.setId(baseItemModel.getId());
				bigPicItem.setPicType(2);
			} else if (baseNode instanceof ListNode) {
				bigPicItem.setId(baseNode.getId());
				bigPicItem.setPicType(1);
			}

		}
		bigPicItem.setListClinetVersion(1);
		bigPicItem.setPicVersion(itemVersion);
		requestBean.setBigPicItem(bigPicItem);
		return requestBean;
	
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
		ImgUrlResponse responseItem = (ImgUrlResponse) absInPacket;
		// Code 6000 leaves everything unchanged. Code 2000 stores the picture URL on the composite
		// node and attaches the raw response bytes to the packet through setObj. Any other code
		// throws.
		if (responseItem.getBigPicResponseItem().getReturnCode() == 6000) {
			// nothing to update for this return code
		} else if (responseItem.getBigPicResponseItem().getReturnCode() == 2000) {
			baseItemModel.setImageUrl(responseItem.getBigPicResponseItem().getPicURL());
			responseItem.setObj(resData);
		} else {
			throw new Exception("错误的返回值!");

		}
	}
}
