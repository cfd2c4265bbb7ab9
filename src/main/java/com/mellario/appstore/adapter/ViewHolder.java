/*
 * Public mutable fields hold one list row's widgets together with its AbsNode model, position, tag
 * id and version code; the class has no behavior, so callers set and read every field directly.
 */
package com.mellario.appstore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellario.appstore.data.listdata.AbsNode;

public class ViewHolder {
    public AbsNode mItemModel; // Folder或App的数据模型
    public int mPosition; // 当前item的对应的位置
    public ImageView mIconView;
    public TextView mAppNameView;

    public TextView mDownLoadNum;
    public TextView mFileSize;
    public RatingBar mStarView;

    public TextView mStatusText; // 安装中、下载中等状态

    public ImageView mCornerIcon;
    public ProgressBar mProgressBar;

    public TextView mDescText;

    public TextView mHeaderView;

    public View mCustomCornerView;
    public ImageView mIconCover;

    public View mCustomView;

    public int mTagId;
    public int mVersionCode;
}
