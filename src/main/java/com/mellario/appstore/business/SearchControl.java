/*
 * Holds the state of the current game search in one process-wide instance: the keyword and its
 * source byte, the paging values (hasNext, searchId, endOffset) and the list of result nodes.
 * buildGameList turns response beans into CompositeNode entries and sets the state to success or
 * no-result. Each entry wraps an AppNode that ItemCache.checkVersion may replace. Setters return
 * this so calls can be chained, and every caller of getInstance shares the unsynchronized fields.
 */
package com.mellario.appstore.business;

import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.net.loader.resp.SearchGameItemBean;

import java.util.ArrayList;
import java.util.List;

public class SearchControl {

	public static final int SEARCH_STATE_NONE = 0;
	
	public static final int SEARCH_STATE_SUCCESS = 1;
	
	public static final int SEARCH_STATE_NORESULT = 2;
	
	public static final int SEARCH_STATE_FAILED = -1;
	
	public static final byte SEARCH_SOURCE_USER_ENTER = 1;
	
	public static final byte SEARCH_SOURCE_METRO = 2;
	
	public static final byte SEARCH_SOURCE_EXPECTED = 3;
	
	public static final byte SEARCH_SOURCE_ASSOCIATE = 4;
	
	/**
	 * Declared volatile so the double-checked lazy creation in getInstance gives other threads a
	 * fully constructed object.
	 */
	private static volatile SearchControl instance;
	
	/**
	 * buildGameList only ever writes SEARCH_STATE_SUCCESS or SEARCH_STATE_NORESULT here; any other
	 * value comes from outside callers of setSearchState.
	 */
	private int searchState;
	
	private List<CompositeNode> gameList;
	
	private String keyWord;
	
	/**
	 * Any byte is accepted by the setter; the SEARCH_SOURCE_* constants are the values declared
	 * for it.
	 */
	private byte keyWordType;
	
	private boolean hasNext;
	
	private String searchId;
	
	private int endOffset;
	
	public static SearchControl getInstance() {
		
		if (instance == null) {
			
			synchronized (SearchControl.class) {
				
				if (instance == null) {
					
					instance = new SearchControl();
				}
			}
		}
		
		return instance;
	}
	
	public SearchControl setSearchState(int state) {
		
		this.searchState = state;
		return this;
	}

	public int getSearchState() {
		
		return searchState;
	}
	
	public List<CompositeNode> getGameList() {
		
		return gameList;
	}

	public SearchControl setKeyWord(String keyWord) {
		
		this.keyWord = keyWord;
		return this;
	}

	public String getKeyWord() {
		
		return keyWord;
	}

	public void setKeyWordType(byte keyWordType) {
		this.keyWordType = keyWordType;
	}

	public byte getKeyWordType() {
		return keyWordType;
	}

	public SearchControl setHasNext(boolean hasNext) {
		
		this.hasNext = hasNext;
		return this;
	}

	public boolean getHasNext() {
		
		return hasNext;
	}
	
	public SearchControl setSearchId(String searchId) {
		
		this.searchId = searchId;
		return this;
	}

	public String getSearchId() {
		
		return searchId;
	}
	
	public SearchControl setEndOffset(int endOffset) {
		
		this.endOffset = endOffset;
		return this;
	}

	public int getEndOffset() {
		
		return endOffset;
	}
	
	/**
	 * 由搜索结果生成游戏列表并更新搜索状态
	 * @param beans
	 * @param keyWord
	 */
	public void buildGameList(List<SearchGameItemBean> beans, String keyWord) {
		
		// Null or empty input clears gameList but leaves keyWord untouched, so getKeyWord still
		// returns the keyword of the last successful build.
		if (beans == null || beans.size() == 0) {
			
			setSearchState(SEARCH_STATE_NORESULT);
			this.gameList = null;
			return;
		}
		
		List<CompositeNode> gameList = new ArrayList<CompositeNode>();
		
		for (SearchGameItemBean bean : beans) {
			
			CompositeNode node = new CompositeNode();
			
			AppNode item = new AppNode(bean.getPackageName(), bean.getVersionCode());
			item.setAppid(bean.getAppid());
			// The cache's return value replaces the item, so the setters below act on whichever
			// node it hands back, not necessarily the one just created.
			item = ItemCache.getInstance().checkVersion(item);
			item.setVersionName(bean.getVersionName());
			item.setFileSize(bean.getSize());
			item.setSort(bean.getSort());
			item.setDownloadCount(bean.getDownloadCount());
			item.setCommentCount(bean.getCommentCount());
			item.setStar(bean.getStar());
			
			// The composite node keeps the raw name, while the AppNode gets it passed through
			// AppUtil.escapeBrace.
			node.setName(bean.getName());
			item.setName(AppUtil.escapeBrace(bean.getName()));
			
			node.setBaseNode(item);
			node.setBaseNodeType(34);
			gameList.add(node);
		}
		
		// The field is assigned only after every bean is converted, so an exception inside the
		// loop leaves the previous list and state in place.
		this.gameList = gameList;
		setKeyWord(keyWord);
		setSearchState(SEARCH_STATE_SUCCESS);
	}
}
