/*
 * Shows a list of messages as full-screen swipeable pages with a circle indicator, and is built
 * only through createAnnouncement. Each time a page is shown, its message's last show time is
 * stored and a dwell event is logged with a path built by getPath. The first page is recorded in
 * the constructor and later pages by the switch listener. The adapter is destroyed on dismiss or
 * on detach, whichever comes first, and then set to null so the second call does nothing.
 */
package com.mellario.appstore.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mellario.appstore.adapter.AnnouncementAdapter;
import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.business.MessageControl;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告dialog
 */
public class AnnouncementDialog extends Dialog {
    private ViewFlow mViewFlow;
    private AnnouncementAdapter mAdapter;
    // 数据源
    private final List<GameMessage> mMessages = new ArrayList<GameMessage>();

    private AnnouncementDialog(final Context context, List<GameMessage> msgs) {
        super(context, R.style.DialogAnnouncementStyle);
        setContentView(R.layout.announcement_layout);
        setCanceledOnTouchOutside(true);

        // The caller's list is copied, so later changes to it don't affect the pages; a null list
        // makes addAll throw.
        mMessages.clear();
        mMessages.addAll(msgs);

        mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
        mAdapter = new AnnouncementAdapter(this, mViewFlow, context, mMessages);
        mViewFlow.setAdapter(mAdapter);
        // 循环指示器
        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        mViewFlow.setFlowIndicator(indic);
        // 页面切换动作
        mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

            @Override
            public void onSwitched(View view, int position) {
                // Guards against a position past the end of the copied list.
                if (position < mMessages.size()) {
                    GameMessage msg = mMessages.get(position);
                    MessageControl.getInstance().setLastShowTime(msg);
                    // 页面停留行为统计
                    ActionLogger.buildMessageJSONObject(getPath(position, msg.getTitle()),
                            2, msg.getId(), msg.getType(), 0);
                }
            }
        });

        // 记录第一屏行为
        if (msgs.size() > 0) {
            // Runs only for a non-empty list; the first page is recorded here directly.
            MessageControl.getInstance().setLastShowTime(msgs.get(0));
            // 页面停留行为统计
            ActionLogger.buildMessageJSONObject(getPath(0, msgs.get(0).getTitle()),
                    2, msgs.get(0).getId(), msgs.get(0).getType(), 0);
        }

        // 全屏
        Window w = getWindow();
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != mAdapter)
                    mAdapter.destroy();
                // 避免泄漏
                mAdapter = null;
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mAdapter)
            mAdapter.destroy();
        mAdapter = null;
    }

    private String getPath(int pos, String title) {
        StringBuilder sb = new StringBuilder();
        // Example: current tab "Games", position 2 and title "New" give "Games:公告:2:New"; the tab
        // name is read at logging time.
        sb.append(FrameControl.getInstance().getTabName(HomeTabFragment.sCurrentTabIndex))
                .append(":公告:").append(pos).append(":").append(title);

        return sb.toString();
    }

    /**
     * Factory for the private constructor; the dialog is built but not shown.
     */
    public static AnnouncementDialog createAnnouncement(Context context, List<GameMessage> msgs) {
        AnnouncementDialog mNotifyDialog = new AnnouncementDialog(context, msgs);
        return mNotifyDialog;
    }

}
