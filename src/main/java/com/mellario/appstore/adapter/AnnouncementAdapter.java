/*
 * Supplies one full-page announcement view per GameMessage to a ViewFlow inside a dialog. Each
 * page shows the title, the HTML content, a close control that dismisses the dialog, and an action
 * button only when MessageControl can turn the message into a node. The adapter registers on the
 * event bus when built and handles DownloadProcessEvent to refresh the page button whose tag
 * matches the app's icon key. destroy() must be called to unregister it. A button click logs the
 * action and then dispatches on the message's action code.
 */
package com.mellario.appstore.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.business.MessageControl;
import com.mellario.appstore.business.html.MessageImageGetter;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.UiAndActionUtils;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.fragment.MessageDetailFragment;
import com.mellario.appstore.widgets.ViewFlow;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.List;

public class AnnouncementAdapter extends AbsAdapter {

    private final LayoutInflater mInflater;

    /**
     * Kept by reference, not copied; getCount and getItem read the caller's list directly.
     */
    private final List<GameMessage> mList;

    /**
     * Searched by icon-key tag when a download event arrives, to find the button it belongs to.
     */
    private final ViewFlow mViewFlow;

    private final Dialog mDialog;

    public AnnouncementAdapter(final Dialog dialog, final ViewFlow flow, final Context context, final List<GameMessage> list) {
        super(context);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList = list;
        this.mViewFlow = flow;
        this.mDialog = dialog;
        // Registering here must be paired with destroy(), which is the only place that
        // unregisters.
        BusProvider.get().register(this);
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public GameMessage getItem(final int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View contentView, final ViewGroup parent) {
        ViewHolder holder = null;
        View view = contentView;

        // A view is inflated only when none is recycled; its child views are cached in a
        // ViewHolder stored as the tag, so reused pages skip findViewById.
        if (null == contentView) {

            holder = new ViewHolder();
            view = this.mInflater.inflate(R.layout.global_notify, null);

            holder.title = (TextView) view.findViewById(R.id.dialog_title);
            holder.content = (TextView) view.findViewById(R.id.dialog_content);
            holder.button = (Button) view.findViewById(R.id.btn_center);
            holder.close = (ImageView) view.findViewById(R.id.close);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();

        }

        holder.title.setText(this.getItem(position).getTitle());

        // The content is parsed as HTML, and any images in it are fetched through
        // MessageImageGetter.
        holder.content.setText(Html.fromHtml(this.getItem(position).getContent(),
                new MessageImageGetter(this.context, null, false), null));

        // The listener is reattached on every bind and dismisses only while the dialog is still
        // showing.
        holder.close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (AnnouncementAdapter.this.mDialog.isShowing()) {
                    AnnouncementAdapter.this.mDialog.dismiss();
                }
            }
        });

        GameMessage msg = this.getItem(position);

        // A null model means the message offers nothing to act on, so the button is hidden below.
        AbsNode model = MessageControl.getInstance().createBaseItemModelFromMessage(msg);

        holder.info = model;
        holder.message = msg;

        if (null != model) {
            holder.button.setVisibility(View.VISIBLE);
            // Tagging the button with the icon key lets onEventMainThread find it later through
            // findViewWithTag.
            holder.button.setTag(model.getIconKey());
            holder.button.setOnClickListener(new OnButtonClick(msg, model, this.getPath(position, msg.getTitle())));

            if (model instanceof AppNode) {
                UiAndActionUtils.updateRightButtonStatus(this.getContext(), holder.button, msg.getAction(), (AppNode) model);
            }

        } else {
            holder.button.setVisibility(View.GONE);
        }

        // Margins of 20dp on each side and 55dp top and bottom are converted to pixels on each
        // bind and inset the page inside the flow.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        params.leftMargin = DisplayUtil.dip2px(this.getContext(), 20);
        params.rightMargin = DisplayUtil.dip2px(this.getContext(), 20);
        params.topMargin = DisplayUtil.dip2px(this.getContext(), 55);
        params.bottomMargin = DisplayUtil.dip2px(this.getContext(), 55);

        view.setLayoutParams(params);

        return view;
    }

    /**
     * Builds the click path as tab name, ":公告:", position, ":", title; position 2 with title "X"
     * ends in ":公告:2:X".
     */
    private String getPath(final int position, final String title) {
        StringBuilder path = new StringBuilder();
        path.append(FrameControl.getInstance().getTabName(HomeTabFragment.sCurrentTabIndex)).append(":公告:")
                .append(position).append(":").append(title);
        return path.toString();
    }

    /**
     * Runs on the main thread for each DownloadProcessEvent and expects msg.obj to be an AppNode
     * or null. The lookup finds nothing when no page carries that icon key. The button is
     * refreshed with action code 1.
     */
    public void onEventMainThread(final DownloadProcessEvent event) {
        Message msg = event.msg;
        AppNode info = (AppNode) msg.obj;
        if (null != info) {
            Button button = (Button) this.mViewFlow.findViewWithTag(info.getIconKey());
            UiAndActionUtils.updateRightButtonStatus(this.getContext(), button, 1, info);
        }
    }

    @Override
    public void destroy() {
        BusProvider.get().unregister(this);
    }

    /**
     * Captures the message, node and path at bind time, so a click acts on the page as it was
     * bound.
     */
    private class OnButtonClick implements View.OnClickListener {

        private final GameMessage message;
        private final AbsNode info;
        private final String path;

        public OnButtonClick(final GameMessage msg, final AbsNode node, final String path) {
            this.message = msg;
            this.info = node;
            this.path = path;
        }

        @Override
        public void onClick(final View v) {
            if (null == this.info && null == this.message) {
                return;
            }

            // Logs the click with the path, code 3, the message id and type, and 1 before any
            // action runs.
            ActionLogger.buildMessageJSONObject(this.path, 3, this.message.getId(), this.message.getType(), 1);

            // Action 1 installs the node and action 2 sets its path and launches it, both only for
            // an AppNode. Actions 3 to 5 go through goSet, and 6 opens the message detail. Any
            // other code does nothing.
            switch (this.message.getAction()) {

            case 1: {
                if (this.info instanceof AppNode) {
                    UiAndActionUtils.doInstall(AnnouncementAdapter.this.getContext(), (AppNode) this.info, this.path);
                }
                break;
            }

            case 2: {

                if (this.info instanceof AppNode) {
                    this.info.setPath(this.path, ((AppNode) this.info).getName());
                    BriefLauncher.launch(AnnouncementAdapter.this.getContext(), (AppNode) this.info);

                }

            }
                break;

            case 3:
            case 4:
            case 5: {
                UiAndActionUtils.goSet(AnnouncementAdapter.this.getContext(), this.message, this.path);
                break;
            }
            // Opens MessageDetailFragment in an activity, passing the message and type 0 under the
            // fragment's own parameter keys.
            case 6: {
                Intent intent = new Intent();
                intent.putExtra(MessageDetailFragment.getParamMessage(), this.message);
                intent.putExtra(MessageDetailFragment.getParamType(), 0);
                FGUtil.launchActivity(AnnouncementAdapter.this.getContext(), intent, MessageDetailFragment.class.getCanonicalName());
                break;
            }

            default:
                break;

            }

        }
    }

    /**
     * Caches a page's child views together with the message and node last bound to them.
     */
    class ViewHolder {
        TextView title;
        TextView content;
        Button button;
        ImageView close;

        AbsNode info;
        GameMessage message;
    }

}
