/*
 * Requests the invite list from a timestamp and offset. getRequestBean sends both values, but
 * transactionEnd leaves the decoded reply unused, so this class posts no event once the reply
 * arrives.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.GetInviteListReqBean;
import com.mellario.appstore.net.loader.resp.GetInviteListRspBean;

public class GetInviteListReqData extends AbsReqData {
    private long time;
    /**
     * Unlike time, offset has package access, so other classes in this package can change it
     * before getRequestBean reads it.
     */
    int offset;


    public GetInviteListReqData(long time, int offset) {
        this.time = time;
        this.offset = offset;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgameurs/getinvitelist"
        );
    }

    /**
     * 返回协议请求对象
     */
    @Override
    public AbsOutPacket getRequestBean() {
        return new GetInviteListReqBean().
                setTime(time).setOffset(offset);
    }

    @Override
    public Class<?> getResponseClazz() {
        return GetInviteListRspBean.class;
    }

    /**
     * 当回应ok后调用此方法。
     *
     * @param responseData 当前回复整个数据
     * @param result       返回协议的对象
     */
    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket result) throws Exception {


    }
}
