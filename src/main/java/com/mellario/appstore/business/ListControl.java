/*
 * Converts network list responses into the ListData and CompositeNode tree that list screens use.
 * toList copies paging and display fields, then toCompositeNodes passes each response item through
 * parseBaseNode, which builds an app, collection, message or list node tagged with a numeric
 * base-node type. Items carrying an apk or list node are pooled into one temporary collection and
 * flattened back by resetCollectNode, either one per row or paired into two-column rows. Category
 * nodes in two-column lists are paired separately by rePackageCategoryList. Apart from the lazily
 * created singleton, the class keeps no state between calls.
 */
package com.mellario.appstore.business;

import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.ListData;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.data.listdata.MessageNode;
import com.mellario.appstore.data.listdata.TitleNode;
import com.mellario.appstore.data.listdata.UserNode;
import com.mellario.appstore.net.loader.resp.ListCompositeNodeResponse;
import com.mellario.appstore.net.loader.resp.ListResponse;
import com.mellario.appstore.net.loader.resp.ListUserResponse;
import com.mellario.appstore.net.loader.resp.PersonPageRecommendListResponseItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * File use for : convert the list response data define to app list data define
 *
 *
 */

public class ListControl {

	/**
	 * Created lazily by getInstance; the class has no other fields.
	 */
	private static ListControl instance;
	
	private ListControl(){
		
	}
	
	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each building one.
	 */
	public static ListControl getInstance(){
		if(null == instance){
			synchronized (ListControl.class){
				if(null == instance){
					instance = new ListControl();
				}
			}
		}
		return instance;
	}
	/**
	 *
	 * 取得list, 将网络响应交给list框架
	 * @param listID
	 * @param listResponse
	 * @return
	 */
	public ListData toList(int listID, ListResponse listResponse) { 
		// A ListData is returned even for a null response, with default fields and null nodes.
		ListData list = new ListData();

		if (listResponse != null) {
			list.setEndOffset(listResponse.getEndOffset());
			list.setHasNextPage(listResponse.isHasNextPage());
			list.setStartOffset(listResponse.getStartOffset());
			list.setVersion(listResponse.getListVer());
			list.setListId(listID);
			// Show type 2 is what isDouble treats as two-column; list type 5 overrides it to 1
			// just below.
			list.setShowType(listResponse.getShowType().byteValue());
			list.setListType(listResponse.getListType());
			//列表类型为5时强制单列显示
			if(list.getListType().byteValue() == 5){
				list.setShowType(1);
			}
			list.setDescripe(listResponse.getDescripe());
			// The response capacity is stored as the extended description.
			list.setDescripeEx(listResponse.getCapacity());
			list.setBigImgUrl(listResponse.getBigImgUrl());
		}
		// A null response, a null item list and an empty item list all leave nodes null rather
		// than empty, so callers must null-check getNodes.
		if (listResponse == null || listResponse.getListResponseItems() == null || listResponse.getListResponseItems().size() == 0) {
			list.setNodes(null);
			VLog.i("dev.listtrace","listid:"+listID+" item null!");
		
		}else{
			list.setNodes(toCompositeNodes(listResponse));
			VLog.i("dev.listtrace","listid:"+listID+",startoffset:"+list.getStartOffset()+",endOffset:"+list.getEndOffset()+",version:"+list.getVersion());
	
		} 
		return list;
	} 
	/**
	 * Checks the raw response, not the parsed node: an item with an apk or list node is pooled by
	 * toCompositeNodes instead of being added directly.
	 */
	private Boolean isBase( ListCompositeNodeResponse item){
		Boolean ret = false;
        if(item.getApk()!=null || item.getListNode()!=null){
               ret = true;
        }
        return ret;
	}
	/**
	 * For base type 4, keeps only the first two sections, e.g. five sections become sections 0 and
	 * 1; two or fewer are left alone. The cast relies on type 4 always wrapping a CollectionNode.
	 */
	private void reducePlayingList(CompositeNode node){
		    if(node.getBaseNodeType() == 4){
	            CollectionNode baseNode = (CollectionNode) node.getBaseNode();
	            if(baseNode.getSections()!=null && baseNode.getSections().size() > 2){
	                    List<CompositeNode> newList = new ArrayList<CompositeNode>();
	                    newList.add(baseNode.getSections().get(0));
	                    newList.add(baseNode.getSections().get(1));
	                    baseNode.setSections(newList);
	            }
	    			
	    	}
	}
	/**
	 * Base type 7 marks a category node.
	 */
	private Boolean isCategory(CompositeNode node){
		Boolean ret = false;
		if(node.getBaseNodeType()==7){
			ret = true;
		}
		return ret;
	}
	/**
	 * Two-column only when show type is 2 and list type is not 5, matching the single-column
	 * override in toList.
	 */
	private Boolean isDouble(Byte showType, Byte listType){
		Boolean ret = false;
		if(showType == ((byte)0x02) && listType.byteValue()!=5){
            ret = true;
    	}
		return ret;
	}
	/**
	 * Appends the sections of collectNode's CollectionNode to compositeNodes. Does nothing if
	 * either list argument is null or the base node is not a CollectionNode.
	 */
	private void resetCollectNode(List<CompositeNode>compositeNodes, CompositeNode collectNode, Boolean doubleType,Boolean saveID,Boolean needTitle){
		if(compositeNodes == null || collectNode == null || 
  		   !(collectNode.getBaseNode() instanceof CollectionNode)){
            return;
    	}

    	CollectionNode cNode = (CollectionNode) collectNode.getBaseNode();
        // The title row gets base type 33 and the collection name; it gets the collection id only
        // when saveID is set.
        if(needTitle){
        	CompositeNode titleCNode = new CompositeNode();
        	TitleNode titleNode = new TitleNode();
        	titleNode.setName(cNode.getName());
        	if(saveID){
                  titleNode.setId(cNode.getId());
        	}
        	titleCNode.setName(titleNode.getName());
            titleCNode.setId(titleNode.getId());
        	titleCNode.setBaseNode(titleNode);
        	titleCNode.setBaseNodeType(33);
        	compositeNodes.add(titleCNode);
        }
    	// Example sections [app A, app B, message M, app C]: i=0 pairs A and B into one type-20
    	// row and i jumps to 2; M is added unchanged; C at i=3 has no partner and gets a one-item
    	// type-20 row. If an app's neighbour is not an app, the neighbour is added first and the
    	// app follows alone in its own type-20 row.
    	if(doubleType){
    		// 相邻的两个应用节点合并为一个双列节点
    		for(int i=0; i<cNode.getSections().size(); i++){
     			CompositeNode itemNode = cNode.getSections().get(i);
     			if(!(itemNode.getBaseNode() instanceof AppNode)){
                   compositeNodes.add(itemNode);
     			}else{
     			   List<CompositeNode> forCollectionNodes = new ArrayList<CompositeNode> ();
     			   forCollectionNodes.clear();
     			   forCollectionNodes.add(itemNode);
    				if(i+1 < cNode.getSections().size()){
    		             itemNode = cNode.getSections().get(i+1);
    					if(!(itemNode.getBaseNode() instanceof AppNode)){
    	                   compositeNodes.add(itemNode);
    					}else{
      			           forCollectionNodes.add(itemNode);
    					}
    					// Skips the neighbour, which has already been used, whether it was paired
    					// or added on its own.
    					i++;
    				}
    				CollectionNode doubleNode = new CollectionNode(forCollectionNodes);
    				doubleNode.setType(20);
    				CompositeNode doubleCNode = new CompositeNode();
    				doubleCNode.setBaseNode(doubleNode);
    				doubleCNode.setBaseNodeType(20);
    				compositeNodes.add(doubleCNode);
     			}
     		 }
         }else{
     		// Single-column: each section is appended unchanged, in order.
     		for(int i=0; i<cNode.getSections().size(); i++){
     			CompositeNode sinlgeCNode = cNode.getSections().get(i);
        	    compositeNodes.add(sinlgeCNode);
     		}
         }
	}
	public List<CompositeNode> toCompositeNodes(ListResponse listResponse) {
		ArrayList<ListCompositeNodeResponse> listCompositeNodeResponses = listResponse
				.getListResponseItems();
		List<CompositeNode> compositeNodes = new ArrayList<CompositeNode>();
		List<CompositeNode> forCollectionNodes = new ArrayList<CompositeNode> ();
		List<CompositeNode> categoreCollectionNodes = new ArrayList<CompositeNode> ();
		// Set if any item has a collection, even one that parseBaseNode later drops as empty. It
		// controls both the pooled node's showTitle and whether resetCollectNode adds a title row.
		Boolean hasCollection = false;
		for(ListCompositeNodeResponse item: listCompositeNodeResponses){
			if(item.getCollection()!=null){
				hasCollection = true;
				break;
			}
		}
		for (ListCompositeNodeResponse listCompositeNodeResponse : listCompositeNodeResponses) {
			CompositeNode compositeNode = parseBaseNode(listCompositeNodeResponse);
			// Items that parseBaseNode rejects are skipped.
			if (compositeNode == null) {
				continue;
			}
	    	// Direct nodes keep response order. The category pairs are appended after them, then
	    	// the pooled base-node rows.
	    	if(isBase(listCompositeNodeResponse)){
	    		forCollectionNodes.add(compositeNode);
	    	}else if(isCategory(compositeNode) && isDouble(listResponse.getShowType(), listResponse.getListType())){
	    		categoreCollectionNodes.add(compositeNode);
	    	}else{
	    		// Only nodes added directly are trimmed by reducePlayingList.
	    		reducePlayingList(compositeNode);
		    	compositeNodes.add(compositeNode);
			    	
	    	}
		}
		if(categoreCollectionNodes.size()>0){
			rePackageCategoryList(compositeNodes,categoreCollectionNodes);	
		}
		if(forCollectionNodes.size()>0){
		    // Wrapper used only to pass the pooled nodes to resetCollectNode. It is never added to
		    // compositeNodes itself, and its base type is not set, because resetCollectNode checks
		    // only the base node's class.
		    CompositeNode compositeNode = new CompositeNode();
		    compositeNode.setName( listResponse.getTitle());
		    CollectionNode node = new CollectionNode(forCollectionNodes);
		    node.setShowTitle(hasCollection);
		    node.setName( listResponse.getTitle());
		    node.setShowType(listResponse.getShowType().byteValue());
           	node.setType(0);
		    compositeNode.setBaseNode(node);
		    // saveID is false, so the title row carries no id.
		    this.resetCollectNode(compositeNodes, compositeNode, this.isDouble(listResponse.getShowType(), listResponse.getListType()),false, hasCollection);
		}
		return compositeNodes;
	} 
	/**
	 * Pairs category nodes two at a time into type-21 rows, e.g. three categories give rows
	 * [c0,c1] and [c2]. The index advances by two for a full pair and by one for a trailing
	 * single.
	 */
	private void rePackageCategoryList( List<CompositeNode>compositeNodes,List<CompositeNode>categoreCollectionNodes){
		for(int i=0; i<categoreCollectionNodes.size();){
			List<CompositeNode> forCollectionNodes = new ArrayList<CompositeNode> ();
			forCollectionNodes.clear();
			forCollectionNodes.add(categoreCollectionNodes.get(i));
			if(i+1 < categoreCollectionNodes.size()){
	             forCollectionNodes.add(categoreCollectionNodes.get(i+1));
	             i++;
			}
			i++;
			CollectionNode doubleNode = new CollectionNode(forCollectionNodes);
			doubleNode.setType(21);
			CompositeNode doubleCNode = new CompositeNode();
			doubleCNode.setBaseNode(doubleNode);
			doubleCNode.setBaseNodeType(21);
			compositeNodes.add(doubleCNode);
		}
	}
	/**
	 * Works like the ListResponse overload but does no category pairing and no reducePlayingList
	 * trimming. List type is passed as 0, so the two-column layout depends only on show type 2.
	 */
	public List<CompositeNode> toCompositeNodes(PersonPageRecommendListResponseItemBean listResponse) {
		ArrayList<ListCompositeNodeResponse> listCompositeNodeResponses = listResponse
				.getListResponseItems();
		List<CompositeNode> compositeNodes = new ArrayList<CompositeNode>();
		List<CompositeNode> forCollectionNodes = new ArrayList<CompositeNode> ();
		Boolean hasCollection = false;
		for(ListCompositeNodeResponse item: listCompositeNodeResponses){
			if(item.getCollection()!=null){
				hasCollection = true;
				break;
			}
		}
		for (ListCompositeNodeResponse listCompositeNodeResponse : listCompositeNodeResponses) {
			CompositeNode compositeNode = parseBaseNode(listCompositeNodeResponse);
			if (compositeNode == null) {
				continue;
			}
	    	if(isBase(listCompositeNodeResponse)){
	    		forCollectionNodes.add(compositeNode);
	    	}else{
		    	compositeNodes.add(compositeNode);
	    	}
		}
		if(forCollectionNodes.size()>0){
		    CompositeNode compositeNode = new CompositeNode();
		    compositeNode.setName( listResponse.getTitle());
		    CollectionNode node = new CollectionNode(forCollectionNodes);
		    node.setShowTitle(hasCollection);
		    node.setName( listResponse.getTitle());
		    node.setShowType(listResponse.getShowType().byteValue());
           	node.setType(0);
		    compositeNode.setBaseNode(node);
		    this.resetCollectNode(compositeNodes, compositeNode, this.isDouble(listResponse.getShowType(), new Byte((byte) 0x00)),false, hasCollection);
		}
		return compositeNodes;
	}
	/**
	 * 
	 * 将列表中所有item转化
	 * @param listCompositeNodeResponses
	 * @return
	 */
	public List<CompositeNode> toCompositeNodes(
			ArrayList<ListCompositeNodeResponse> listCompositeNodeResponses) {
		// A null input gives null; an empty input gives an empty list.
		if (listCompositeNodeResponses == null) {
			return null;
		}
		List<CompositeNode> compositeNodes = new ArrayList<CompositeNode>();

		for (ListCompositeNodeResponse listCompositeNodeResponse : listCompositeNodeResponses) {
			// Nothing is flattened here, so collection nodes stay nested.
			CompositeNode compositeNode = parseBaseNode(listCompositeNodeResponse);
			if (compositeNode == null) {
				continue;
			}
			compositeNodes.add(compositeNode);
		}

		return compositeNodes;
	}
	/**
	 * 
	 * 取到点node
	 * @param listCompositeNodeResponse
	 * @return
	 */
	private CompositeNode parseBaseNode(
			ListCompositeNodeResponse listCompositeNodeResponse) {
		// Id and name are set before the payload check, so every returned node carries the item's
		// node id and name.
		CompositeNode compositeNode = new CompositeNode();
		compositeNode.setId(listCompositeNodeResponse.getNodeId());
		compositeNode.setName(listCompositeNodeResponse.getNodeName());
		// When an item has several payloads, the apk wins, then the collection, then the message,
		// then the list node.
		if (listCompositeNodeResponse.getApk() == null
				&& listCompositeNodeResponse.getCollection() == null
				&& listCompositeNodeResponse.getMessage() == null
				&& listCompositeNodeResponse.getListNode() == null) {
			VLog.e("DEBUG", "ERROR, no info comp node");
			return null;
		} else if (listCompositeNodeResponse.getApk() != null) {
			AppNode appNode = new AppNode();
			appNode.setPackageName(listCompositeNodeResponse.getApk()
					.getPackageName());
			appNode.setAppid(listCompositeNodeResponse.getApk().getAppid());
			appNode.setVersionCode(listCompositeNodeResponse.getApk()
					.getVersionCode());
			appNode.setState(1);
			// The node returned by the cache replaces the one built above. Fields set from here on
			// apply to whichever node it returns.
			appNode = ItemCache.getInstance().checkVersion(appNode);
			appNode.setName(listCompositeNodeResponse.getApk().getName());
			appNode.setFileSize(listCompositeNodeResponse.getApk().getSize());
			appNode.setSort(listCompositeNodeResponse.getApk().getSort());
			appNode.setVersionName(listCompositeNodeResponse.getApk()
					.getVersionName());
			appNode.setCommentCount(listCompositeNodeResponse.getApk()
					.getCommentCount());
			appNode.setDownloadCount(listCompositeNodeResponse.getApk()
					.getDownloadCount());
			appNode.setStar(listCompositeNodeResponse.getApk().getStar());

			compositeNode.setBaseNode(appNode);
			compositeNode.setUsers(UserResponsesToUserNodes(listCompositeNodeResponse
					.getApk().getUsers()));
			compositeNode.setBaseNodeType(31);
		} else if (listCompositeNodeResponse.getCollection() != null) {

			// Collection items are converted through the list overload, which calls parseBaseNode
			// again, so nested collections are handled recursively.
			CollectionNode collectionNode = new CollectionNode(
					toCompositeNodes(listCompositeNodeResponse.getCollection()
							.getItems()));
			// A collection with no convertible items is dropped entirely, including when all of
			// its items were rejected.
			if(collectionNode.getSections()==null || collectionNode.getSections().size()==0){
				return null;
			}
			collectionNode.setName(listCompositeNodeResponse.getNodeName());
			collectionNode.setType(listCompositeNodeResponse.getCollection()
					.getType());
			collectionNode.setId(listCompositeNodeResponse.getCollection()
					.getId());
			collectionNode.setPlayingID(listCompositeNodeResponse
					.getCollection().getPlayingID());
			collectionNode.setDescripe(listCompositeNodeResponse.getCollection().getDescripe());
			compositeNode.setBaseNode(collectionNode);
			// The base type is copied from the server's collection type, so isCategory (7) and
			// reducePlayingList (4) act on that value.
			compositeNode.setBaseNodeType(collectionNode.getType());
		} else if (listCompositeNodeResponse.getMessage() != null) {
			MessageNode messageNode = new MessageNode();
			messageNode.setId(listCompositeNodeResponse.getMessage()
					.getMessageId());
			messageNode.setTitle(listCompositeNodeResponse.getMessage()
					.getTitle());
			compositeNode.setBaseNode(messageNode);
			compositeNode.setBaseNodeType(3);

		} else if (listCompositeNodeResponse.getListNode() != null) {
			ListNode listNode = new ListNode();
			listNode.setId(listCompositeNodeResponse.getListNode().getListId());
			listNode.setName(listCompositeNodeResponse.getNodeName());
			listNode.setListType(listCompositeNodeResponse.getListNode().getListType());
			listNode.setDescription(listCompositeNodeResponse.getListNode().getDescribe());
			compositeNode.setBaseNode(listNode);
			compositeNode.setBaseNodeType(32);
		} 
		return compositeNode;
		}

	/**
	 * Returns null rather than an empty list when there are no users.
	 */
	private List<UserNode> UserResponsesToUserNodes(
			List<ListUserResponse> userResponses) {
		if (userResponses == null || userResponses.size() == 0) {
			return null;
		}
		VLog.i("DEBUG", "UserResponsesToUserNodes");
		List<UserNode> userNodes = new ArrayList<UserNode>();
		for (ListUserResponse userResponse : userResponses) {
			UserNode node = new UserNode();
			node.setPicId(userResponse.getPicId());
			node.setUserId(userResponse.getUserId());
			node.setNickName(userResponse.getNickName());
			userNodes.add(node);
		}
		return userNodes;
	}
}
