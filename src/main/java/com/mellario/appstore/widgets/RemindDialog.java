/*
 * Shows a reminder popup for one GameMessage, with a left button that dismisses it (and exits the
 * app for type 6 messages) and a right button that runs the message's action. The constructor
 * inflates the layout, wires both buttons and hands the message to update, which can also be
 * called later to rebind the same dialog to another message. Both listeners read mMessage and
 * mInfo at click time, so they follow the latest update. While attached, the dialog listens on the
 * event bus so image-load events can refresh its icon.
 */
package com.mellario.appstore.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.business.MessageControl;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.UiAndActionUtils;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.notification.BaseNotification;
import com.mellario.opensky.androidho.ui.R;

public class RemindDialog extends Dialog {
    private final AsyncImageLoader mImageLoader = AsyncImageLoader.getInstance();
    private Context mContext;
    private TextView content;
    private Button btn_left;
    private Button btn_right;
    private GameMessage mMessage;
    private ImageView mIcon;
    /**
     * Node built from the current message by MessageControl; when it is null, the right button
     * only logs the click.
     */
    private AbsNode mInfo;

    public RemindDialog(Context context, GameMessage message) {
        super(context, R.style.Dialog_Tip);
        setContentView(R.layout.remind_dialog);
        setCanceledOnTouchOutside(true);
        mContext = context;
        mIcon = (ImageView) findViewById(R.id.img_icon);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // type 6: exit reminder, the left button really exits
                if (mMessage.getType() == 6) {
                    BaseNotification.cancelAll();
                    String sPath = mContext.getResources().getString(
                            R.string.RemindDialog_Real_Exit);
                    GlobalData.undoubtedExit(sPath);
                }
            }
        });
        // content must be looked up before update runs, because update writes the message text
        // into it.
        content = (TextView) findViewById(R.id.notice_app);
        update(message);

        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The click is logged before any action runs, with the same path string that the
                // actions receive.
                ActionLogger.buildMessageJSONObject(getPath(),
                        3, mMessage.getId(),
                        mMessage.getType(), 1);
                // With no node, nothing happens after logging and the dialog stays open.
                if (mInfo != null) {
                    // Actions 1 and 2 treat the node as an AppNode and install or launch it, 3 to
                    // 5 open settings for the message, and 6 opens the message content; any other
                    // action only dismisses.
                    switch (mMessage.getAction()) {
                        case 1:
                            UiAndActionUtils.doInstall(mContext, (AppNode) mInfo, getPath());
                            break;
                        case 2:
                            mInfo.setPath(getPath(), ((AppNode) mInfo).getName());
                            BriefLauncher.launch(mContext, (AppNode) mInfo);
                            break;
                        case 3:
                        case 4:
                        case 5:
                            UiAndActionUtils.goSet(mContext, mMessage, getPath());
                            break;
                        case 6:
                            UiAndActionUtils.goMessageContent(mContext, mMessage);
                            break;
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Joins the current tab's name, a reminder label and the message title. Type 6 picks the
     * ':退出提醒:' label and every other type ':启动提醒:', so tab 'Home' with title 'X' and type 6 gives
     * 'Home:退出提醒:X'.
     */
    private String getPath() {
        return mMessage.getType() == 6 ? (FrameControl
                .getInstance().getTabName(HomeTabFragment.sCurrentTabIndex) + ":退出提醒:" + mMessage
                .getTitle()) : (FrameControl.getInstance().getTabName(
                HomeTabFragment.sCurrentTabIndex) + ":启动提醒:" + mMessage.getTitle());
    }

    /**
     * Stores the message, sets its text and the left label (exit for type 6, otherwise the
     * not-install label), rebuilds mInfo, lets UiAndActionUtils set the right button for the
     * action, and loads the icon with retry on.
     */
    public void update(GameMessage message) {
        this.mMessage = message;
        content.setText(message.getContent());
        if (message.getType() == 6) {
            btn_left.setText(R.string.exit);
        } else {
            btn_left.setText(R.string.go_not_install);
        }

        mInfo = MessageControl.getInstance().createBaseItemModelFromMessage(mMessage);
        
        UiAndActionUtils.updateRightButtonStatus(mContext, btn_right, message.getAction(), (AppNode)mInfo);
        updateNoticeIcon(mInfo, true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This register pairs with the unregister in onDetachedFromWindow, so the bus only holds
        // the dialog while it is attached.
        BusProvider.get().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        BusProvider.get().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The bus calls this for image-load events. For an AppNode event with state 202, the icon is
     * reloaded from the event's node with retry off.
     */
    public void onEventMainThread(ImageLoadedEvent event) {
        if (event.isAppNode()) {
            AppNode info = (AppNode) event.getNode();
            switch (event.getState()) {
                case 202:
                    updateNoticeIcon(info, false);
                    break;
            }
        }
    }

    /**
     * A positive app id with a node loads the app icon asynchronously. Otherwise a fixed drawable
     * is chosen by message type, and type 1 and unknown types both get the announcement image.
     */
    private void updateNoticeIcon(AbsNode info, boolean retry) {
        if (mMessage.getAppid() > 0 && null != info) {
            mImageLoader.loadIcon(this.getContext(), info, mIcon, retry);
        } else {
            switch (mMessage.getType()) {
                case 1:
                    mIcon.setBackgroundResource(R.drawable.announcement);
                    break;
                case 2:
                    mIcon.setBackgroundResource(R.drawable.notice);
                    break;
                case 3:
                    mIcon.setBackgroundResource(R.drawable.programs);
                    break;
                case 4:
                    mIcon.setBackgroundResource(R.drawable.goodnews);
                    break;
                default:
                    mIcon.setBackgroundResource(R.drawable.announcement);
                    break;
            }
        }

    }
}
