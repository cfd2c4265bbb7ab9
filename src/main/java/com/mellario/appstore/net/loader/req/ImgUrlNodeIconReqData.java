/*
 * Asks for icon URLs for list nodes and writes each returned URL back onto its node.
 * getRequestBean adds a SectionIconItems block, with one item per node, to the device fields from
 * ImgUrlReqData. transactionEnd reads the section part of the ImgUrlResponse and pairs URLs with
 * nodes by index.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.data.listdata.IIconLoader;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.net.loader.req.bean.ImgUrlReqBean;
import com.mellario.appstore.net.loader.req.bean.SectionIconItems;
import com.mellario.appstore.net.loader.resp.ImgUrlCommomRespItem;
import com.mellario.appstore.net.loader.resp.ImgUrlResponse;

import java.util.ArrayList;
import java.util.List;

public class ImgUrlNodeIconReqData extends ImgUrlReqData {

	/**
	 * Every entry must be a ListNode, and the list must keep its order until transactionEnd runs.
	 */
	List<IIconLoader> nodes = null;

	public ImgUrlNodeIconReqData( List<IIconLoader> nodes ) {
		super(0);
		this.nodes = nodes;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlReqBean requestBean = (ImgUrlReqBean) super.getRequestBean();
		SectionIconItems seSectionIconItems = new SectionIconItems();
		ArrayList<SectionIconItem> seSectionIconItemList = new ArrayList<SectionIconItem>();
		for ( IIconLoader node : nodes ) {
			ListNode info = (ListNode) node;
			SectionIconItem si = new SectionIconItem();
			si.setId(info.getId());
			// Each item is sent with type 0, and the block style below is also 0.
			si.setType((byte) 0);
			seSectionIconItemList.add(si);
		}
		seSectionIconItems.setSectionIteList(seSectionIconItemList);
		seSectionIconItems.setStyle((byte) 0);
		requestBean.setSectionItems(seSectionIconItems);
		return requestBean;
	}

	@Override
	public void transactionEnd(byte[] resData, AbsInPacket absInPacket) throws Exception {
		ImgUrlCommomRespItem responseItem = ((ImgUrlResponse)absInPacket).getSectionResponseItem();
		// If the count differs from nodes.size(), DataException is thrown before any node changes.
		// For example, with two nodes the response must report two images.
		if (responseItem.getImageCount() != nodes.size()) {
			throw new DataException("请求数与返回数不匹配!");
		} else {
			ArrayList<String> urlList = responseItem.getImageUrlList();
			// URL i is assigned to node i, and the loop is bounded by the length of the URL list.
			for (int i = 0; i < urlList.size(); i++) {
				nodes.get(i).setImageUrl(urlList.get(i));
			}
		}
	}
}
