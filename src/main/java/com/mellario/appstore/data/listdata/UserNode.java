package com.mellario.appstore.data.listdata;

/**
 * A player shown under an app in a list row (CompositeNode.getUsers), built by ListControl from
 * ListUserResponse. Clicking one opens that user's page. The portrait is a local resource
 * picked by PicId, so unlike the AbsNode types it loads no image.
 */
public class UserNode {
    private int picId;
    private String userId;
    private String nickName;

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
