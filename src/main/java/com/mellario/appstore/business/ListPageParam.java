/*
 * Holds paging state for a list request: whether a next page exists, the list id, the version, the
 * end index, the request URL and the single or double column mode. Every setter except
 * setRequestUrl returns this, so calls can be chained.
 */
package com.mellario.appstore.business;

public class ListPageParam {
	private Boolean hasNext = false;
	private int listID = 0;
	private String listVersion;
	private int endIndex = 0;
	private int doubleType = 1;  // 1: single,  2:  double
	private String requestUrl;
	public Boolean getHasNext() {
		return hasNext;
	}
	public ListPageParam setHasNext(Boolean hasNext) {
		this.hasNext = hasNext;
		return this;
	}
	public int getListID() {
		return listID;
	}
	public ListPageParam setListID(int listID) {
		this.listID = listID;
		return this;
	}
	public String getListVersion() {
		return listVersion;
	}
	public ListPageParam setListVersion(String listVersion) {
		this.listVersion = listVersion;
		return this;
	}
	public int getEndIndex() {
		return endIndex;
	}
	public ListPageParam setEndIndex(int endIndex) {
		this.endIndex = endIndex;
		return this;
	}
	
	public int getDoubleType() {
		return doubleType;
	}
	public ListPageParam setDoubleType(int doubleType) {
		this.doubleType = doubleType;
		return this;
	}
	public String getRequestUrl() {
		return requestUrl;
	}
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
    /**
     * Only doubleType 2 counts as two-column; the default 1 and any other value mean
     * single-column.
     */
    public Boolean isDouble(){
    	if(this.getDoubleType() == 2){
    		return true;
    	}else{
    		return false;
    	}
    }
}
