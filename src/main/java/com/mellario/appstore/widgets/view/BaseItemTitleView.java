/*
 * Section header row that shows a node's name. Only when the node id is positive does it show a
 * next arrow and make the title open the node on click. updateView applies the same rules to a new
 * node, and refreshState does nothing.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.clickaction.OnNodeItemClickAction;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.opensky.androidho.ui.R;

/**
 * 普通适配器标题
 */
public class BaseItemTitleView extends RelativeLayout {

    private final TextView title;

    private final ImageView next;

    public BaseItemTitleView(Context context, AbsNode node) {
        super(context);
        this.setTag(Integer.valueOf(10));
        View.inflate(context, R.layout.baseitem_title, this);
        title = (TextView) this.findViewById(R.id.title);
        next = (ImageView) this.findViewById(R.id.next);
        this.setContent(node);
    }

    private void setContent(AbsNode node) {
        title.setText(node.getName());
        // A zero or negative id hides the arrow with GONE and clears the title's listener, so a
        // reused header does not keep an older node's click.
        if (node.getId() > 0) {
            next.setVisibility(View.VISIBLE);
            title.setOnClickListener(new OnNodeItemClickAction(this.getContext()
                    , node, node.getPath()));
        } else {
            next.setVisibility(View.GONE);
            title.setOnClickListener(null);
        }
    }

    public void updateView(AbsNode node) {
        if (node != null) {
            this.setContent(node);
        }
    }

    public void refreshState(AppNode appNode) {

    }
}
