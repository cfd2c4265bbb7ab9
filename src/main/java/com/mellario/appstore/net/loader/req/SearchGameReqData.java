package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.net.loader.req.bean.SearchGameReqBean;
import com.mellario.appstore.net.loader.resp.SearchGameRspBean;

/**
 * Builds a paged game search request for "/search/game". Each request asks for one 20-entry window
 * beginning at the given offset. Two short constructors feed the full one: the first searches from
 * offset 0 with a keyword type and an associated word, and the second fetches a later page with a
 * search id. Nothing is done when the transaction ends.
 */
public class SearchGameReqData extends AbsReqData {

    private String keyword;
    private byte keywordType;
    private String searchId;
    private String associateWord;

    private int beginOffset;
    private int endOffset;
    private byte classType;

    /**
     * First-page form: offset 0, no search id. For example, it asks for entries 0 to 19.
     */
    public SearchGameReqData(String keyword, byte keywordType, String associateWord) {
        this(keyword, keywordType, 0, associateWord, null);
    }
    
    /**
     * Paging form: keyword type 0 and no associated word. For example, start 20 asks for entries
     * 20 to 39.
     */
    public SearchGameReqData(String keyword, int start, String searchId) {
        this(keyword, (byte) 0, start, null, searchId);
        
    }

    public SearchGameReqData(String keyword, byte keywordType, int start, String associateWord,
                             String searchId) {
        super();
        this.keyword = keyword;
        this.keywordType = keywordType;

        this.beginOffset = start;
        // a page covers 20 entries, end offset is inclusive
        this.endOffset = start + 19;
        // The class type is 1 for every request built here.
        this.classType = 1;

        this.associateWord = associateWord;
        this.searchId = searchId;
    }
    @Override
    public Class<?> getResponseClazz() {
        return SearchGameRspBean.class;
    }

    @Override
    public String getProtocolUrl() {
        return "/search/game";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        // Values left null by the short constructors are still passed to their setters.
        return new SearchGameReqBean().setKeyword(keyword)
                                .setKeywordType(keywordType)
                                .setBeginOffset(beginOffset)
                                .setEndOffset(endOffset)
                                .setClassType(classType)
                                .setAssociateWord(associateWord)
                                .setSearchId(searchId);
    }

    @Override
    public void transactionEnd(byte[] bytes, AbsInPacket obj) throws Exception {

    }
}
