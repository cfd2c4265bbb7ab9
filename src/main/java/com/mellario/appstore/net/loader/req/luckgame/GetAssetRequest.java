package com.mellario.appstore.net.loader.req.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.BaseRequest;

/**
 * Asks for the user's assets. uid and token travel in BaseRequest; the game account uses the tag
 * of ExchangeRequest.
 */
public class GetAssetRequest extends BaseRequest {

    @TLVAttribute(tag = 50610004, description = "小游号")
    private long gameAccount;

    public long getGameAccount() {
        return gameAccount;
    }

    public void setGameAccount(long gameAccount) {
        this.gameAccount = gameAccount;
    }
}
