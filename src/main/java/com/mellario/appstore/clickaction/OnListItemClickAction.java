/*
 * Item listener for composite lists. Each tapped row is unwrapped to its base node, given the
 * wrapper's path, and sent by node type to the app detail screen, a list screen or a message
 * detail screen; an unmatched type shows a toast. performClickAction is public, so a node can be
 * dispatched without a row tap. For messages, the message is looked up by id and a stored copy is
 * marked read. The detail fragment is then launched through FGUtil with a type flag saying whether
 * a stored or freshly built message was passed.
 */
package com.mellario.appstore.clickaction;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellario.appstore.adapter.compositelist.AbsListAdapter;
import com.mellario.appstore.business.MessageControl;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.data.listdata.MessageNode;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.fragment.MessageDetailFragment;
import com.mellario.plugin.api.fragment.FGUtil;

public class OnListItemClickAction implements AdapterView.OnItemClickListener {
    private final Context context;
    private final AbsListAdapter adapter;

    public OnListItemClickAction(Context context, AbsListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The bound is the size of the adapter's list, so taps past the last node are ignored.
        if (i < adapter.getList().size()) {
            CompositeNode cNode = adapter.getItem(i);
            AbsNode baseNode = cNode.getBaseNode();
            // The path is copied from the composite wrapper onto the base node before dispatch, so
            // the target screen sees the row's path.
            baseNode.setPath(cNode.getPath());
            performClickAction(baseNode);
        }
    }

    public void performClickAction(AbsNode baseNode) {
        if (baseNode instanceof AppNode) {
            AppUtil.gotoDetailedActivity(context, (AppNode) baseNode);
        } else if (baseNode instanceof ListNode) {
            AppUtil.gotoListAcitivity(context, baseNode);
        } else if (baseNode instanceof MessageNode) {
            gotoMessageActivity((MessageNode) baseNode);
        } else if (baseNode instanceof CollectionNode) {
            AppUtil.gotoListAcitivity(context, baseNode);
        } else {
            // The toast shows the node's toString, so an unhandled type can be identified.
            ToastUtil.showToast("点击类型没匹配上,node:" + baseNode);
        }
    }

    private void gotoMessageActivity(MessageNode mNode) {
        // With a null context the tap on a message row does nothing.
        if (context != null) {
            Intent intent = new Intent();
            GameMessage gMessage = new GameMessage();
            gMessage.setTitle(mNode.getTitle());
            gMessage.setId(mNode.getId());
            // The lookup uses a probe object holding only the node's title and id.
            GameMessage cMessage = MessageControl.getInstance()
                    .getMessageFromId(gMessage);
            if (cMessage != null) {
                MessageControl.getInstance().setMessageRead(cMessage);
                intent.putExtra(MessageDetailFragment.getParamMessage(),
                        cMessage);
                // Type 0 means the stored message was found and marked read. Type 1 below passes
                // the probe object, which holds just the title and id.
                intent.putExtra(MessageDetailFragment.getParamType(),
                        0);
            } else {
                intent.putExtra(MessageDetailFragment.getParamMessage(),
                        gMessage);
                intent.putExtra(MessageDetailFragment.getParamType(),
                        1);
            }

            // The path is built from the message id; id 12, for example, gives
            // "home:messageitem:12".
            intent.putExtra(MessageDetailFragment.getParamPath(),
                    "home:messageitem:" + gMessage.getId());
            FGUtil.launchActivity(context, intent,
                    MessageDetailFragment.class.getCanonicalName());
        }
    }

}
