/*
 * Carries a failure from data loading either as a numeric response code or as a free detail text.
 * getMessage prefers the detail text and otherwise looks up a string resource for the code through
 * the app context that StoreInfo provides. isNetError singles out the local network code.
 */
package com.mellario.appstore.common;

import android.content.Context;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;

/**
 * 获取数据的过程中发生异常
 * 
 */
public final class DataException extends Exception {

    /**
     * The message is built from the resource code or the detail text, both already carried by the
     * serialized form.
     */
    private static final long serialVersionUID = 1L;

    /** 网络接口返回的错误码 */
    private int mRespCode;

    /** 接口回包不合法（或数据丢失） */
    public static final int ERROR_CODE_NET_DATA_100 = 100;

    /** 本地网络异常 */
    public static final int ERROR_CODE_NET_LOCAL_101 = 101;

    /** 服务器处理错误 */
    public static final int ERROR_CODE_NET_SERV_500 = 500;

    /** 帧处理错误 */
    public static final int ERROR_CODE_DATA_FRAME_1000 = 1000;

    /** 搜索错误 */
    public static final int ERROR_CODE_DATA_SERARH_1002 = 1002;

    /** 资源错误 */
    public static final int ERROR_CODE_DATA_RESOURCE_1003 = 1003;

    /**
     * Leaves the detail text null, so getMessage resolves the text from the code each time it is
     * read.
     */
    public DataException(int respCode) {
        this.mRespCode = respCode;
    }

    /**
     * mRespCode stays 0 here, so getRespCode reports 0 and isNetError returns false.
     */
    public DataException(String detailMessage) {
        super(detailMessage);
    }

    public int getRespCode() {
        return this.mRespCode;
    }

    @Override
    public String getMessage() {
        // A non-null detail text wins; otherwise the text comes from the code, e.g. code 101
        // yields the app_store_errcode_101 resource string.
        return super.getMessage() != null ? super.getMessage() : getErrorMessage(mRespCode);
    }

    public static String getErrorMessage(int errCode) {
        String message = null;
        // Every branch resolves its text through this context, so StoreInfo must already hold one
        // when a message is built.
        Context context = StoreInfo.getContext();

        switch (errCode) {
        case ERROR_CODE_NET_DATA_100:
            message = context.getString(R.string.app_store_errcode_100);
            break;
        case ERROR_CODE_NET_LOCAL_101:
            message = context.getString(R.string.app_store_errcode_101);
            break;
        case ERROR_CODE_NET_SERV_500:
            message = context.getString(R.string.app_store_errcode_500);
            break;
        case ERROR_CODE_DATA_FRAME_1000:
            message = context.getString(R.string.app_store_errcode_1000);
            break;
        case ERROR_CODE_DATA_SERARH_1002:
            message = context.getString(R.string.app_store_errcode_1002);
            break;
        case ERROR_CODE_DATA_RESOURCE_1003:
            message = context.getString(R.string.app_store_errcode_1003);
            break;
        default:
            // A code without its own case gets the unknown-code text with the number appended,
            // e.g. 42 gives that text followed by 42.
            message = context.getString(R.string.app_store_errcode_unknow) + errCode;
            break;
        }
        return message;
    }

    /**
     * 是不是网络错误（本地网络异常）
     */
    public boolean isNetError() {
        // Only code 101 counts; server (500) and bad-response (100) codes do not.
        return ERROR_CODE_NET_LOCAL_101 == mRespCode;
    }

}
