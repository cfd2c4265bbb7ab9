/*
 * Row that shows up to two apps side by side, taken from the first two sections of a
 * CollectionNode. The constructor inflates baseitem_double, gathers each half's child views into a
 * ViewHolder, then fills both halves. Each half gets a name, subtitle, size, star rating, icon, an
 * optional corner badge and an action button whose text and clickability follow the app's state.
 * Clicking a whole half opens that section's node. refreshState redraws the row only when the
 * given app's id matches an app among the held sections.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.clickaction.OnListButtonClickAction;
import com.mellario.appstore.clickaction.OnNodeItemClickAction;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.opensky.androidho.ui.R;

/**
 * 普通适配器双列时的排列方式
 */
public class BaseItemDoubleView extends LinearLayout {

    /**
     * Left half, bound to section 0; made INVISIBLE when there are no sections.
     */
    private final RelativeLayout layout_left;

    /**
     * Right half, bound to section 1; made INVISIBLE when there are fewer than two sections.
     */
    private final RelativeLayout layout_right;

    private ViewHolder holder_left;

    private ViewHolder holder_right;

    private CollectionNode node;

    public BaseItemDoubleView(Context context, CollectionNode baseNode) {
        super(context);
        this.setTag(Integer.valueOf(11));
        this.node = baseNode;
        View.inflate(context, R.layout.baseitem_double, this);
        layout_left = (RelativeLayout) this.findViewById(R.id.layout_left);
        layout_right = (RelativeLayout) this.findViewById(R.id.layout_right);
        this.setHolder();
        this.setContent();
    }

    /**
     * Builds one holder per half. The right half looks up ids ending in _r, plus
     * corner_icon_right. A view missing from the layout leaves that holder field null.
     */
    private void setHolder() {

        if (layout_left != null) {
            holder_left = new ViewHolder();
            View tempView = layout_left.findViewById(R.id.appname);
            if (tempView != null) {
                holder_left.appname = (TextView) tempView;
            }
            tempView = layout_left.findViewById(R.id.icon);
            if (tempView != null) {
                holder_left.icon = (ImageView) tempView;
            }
            tempView = layout_left.findViewById(R.id.sub_title);
            if (tempView != null) {
                holder_left.sub_title = (TextView) tempView;
            }
            tempView = layout_left.findViewById(R.id.item_size);
            if (tempView != null) {
                holder_left.size = (TextView) tempView;
            }
            tempView = layout_left.findViewById(R.id.install);
            if (tempView != null) {
                holder_left.button = (Button) tempView;
            }
            tempView = layout_left.findViewById(R.id.corner_icon_left);
            if (tempView != null) {
                holder_left.corner_icon = (ImageView) tempView;
            }
            tempView = layout_left.findViewById(R.id.stars);
            if (tempView != null) {
                holder_left.ratingBar = (RatingBar) tempView;
            }
        }

        if (layout_right != null) {
            holder_right = new ViewHolder();
            View tempView = layout_right.findViewById(R.id.appname_r);
            if (tempView != null) {
                holder_right.appname = (TextView) tempView;
            }
            tempView = layout_right.findViewById(R.id.icon_r);
            if (tempView != null) {
                holder_right.icon = (ImageView) tempView;
            }
            tempView = layout_right.findViewById(R.id.sub_title_r);
            if (tempView != null) {
                holder_right.sub_title = (TextView) tempView;
            }
            tempView = layout_right.findViewById(R.id.item_size_r);
            if (tempView != null) {
                holder_right.size = (TextView) tempView;
            }
            tempView = layout_right.findViewById(R.id.install_r);
            if (tempView != null) {
                holder_right.button = (Button) tempView;
            }
            tempView = layout_right.findViewById(R.id.corner_icon_right);
            if (tempView != null) {
                holder_right.corner_icon = (ImageView) tempView;
            }
            tempView = layout_right.findViewById(R.id.stars_r);
            if (tempView != null) {
                holder_right.ratingBar = (RatingBar) tempView;
            }

        }
    }

    /**
     * INVISIBLE rather than GONE keeps both halves' widths, so a lone app stays in the left slot.
     * Sections past index 1 are ignored. Each call sets new click listeners, replacing earlier
     * ones.
     */
    private void setContent() {
        if (node.getSections().size() > 0) {
            layout_left.setVisibility(View.VISIBLE);
            setContent(holder_left, node.getSections().get(0));
            layout_left.setOnClickListener(new OnNodeItemClickAction(this
                    .getContext(), node.getSections().get(0).getBaseNode(),
                    node.getSections().get(0).getPath()));
        } else {
            layout_left.setVisibility(View.INVISIBLE);
        }

        if (node.getSections().size() > 1) {
            layout_right.setVisibility(View.VISIBLE);
            setContent(holder_right, node.getSections().get(1));
            layout_right.setOnClickListener(new OnNodeItemClickAction(this
                    .getContext(), node.getSections().get(1).getBaseNode(),
                    node.getSections().get(1).getPath()));
        } else {
            layout_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws only sections whose base node is an AppNode; any other section leaves the half showing
     * what it held before. The rating halves the star value, so a star value of 9 shows 4.5. Every
     * holder view except corner_icon is used without a null check, so the layout must supply them.
     */
    private void setContent(ViewHolder holder, CompositeNode baseNode) {
        if (holder != null && baseNode != null
                && baseNode.getBaseNode() instanceof AppNode) {
            AppNode appNode = (AppNode) baseNode.getBaseNode();
            holder.appname.setText(appNode.getName());
            holder.sub_title.setText(appNode.getSubTitle());
            holder.size.setText(AppUtil.getAppSize(appNode.getFileSize()));
            holder.ratingBar.setRating(appNode.getStar() / 2.0f);
            this.setButtonParam((AppNode) baseNode.getBaseNode(),
                    holder.button, baseNode.getPath());
            holder.icon.setTag(appNode.getIconKey());
            if (holder.corner_icon != null) {
                // A corner type above zero shows the badge chosen by AppUtil.getCornerResId; zero
                // or below hides it with GONE.
                if (baseNode.getCornerType() > 0) {
                    holder.corner_icon.setImageResource(AppUtil
                            .getCornerResId(baseNode));
                    holder.corner_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.corner_icon.setVisibility(View.GONE);
                }
            }
            AsyncImageLoader.getInstance().loadIcon(this.getContext(),
                    baseNode.getBaseNode(), holder.icon, true);
        }
    }

    /**
     * Makes the button visible, then maps each listed state code to a label and a clickable flag;
     * codes -1, 10 and 0 get a label but no click action. For an unlisted code the button stays
     * visible with whatever text and listener it already had.
     */
    private void setButtonParam(AppNode appNode, TextView button, String path) {
        button.setVisibility(View.VISIBLE);
        // 按应用状态设置按钮文字及是否可点击
        switch (appNode.getState()) {
        case 1:
            button.setText(R.string.downloadlist);
            this.setButtonParam(button, appNode, path, true);
            break;
        case 6:
            button.setText(R.string.installed);
            this.setButtonParam(button, appNode, path, true);
            break;
        case -1:
        case 10:
            button.setText(R.string.installing);
            this.setButtonParam(button, appNode, path, false);
            break;
        case 5:
            button.setText(R.string.appupdate);
            this.setButtonParam(button, appNode, path, true);
            break;
        case 0:
            button.setText(R.string.text_wait);
            this.setButtonParam(button, appNode, path, false);
            break;
        case 2:
            button.setText(R.string.resume);
            this.setButtonParam(button, appNode, path, true);
            break;
        case 3:
            button.setText(R.string.retry);
            this.setButtonParam(button, appNode, path, true);
            break;
        case 4:
            button.setText(R.string.continue_install);
            this.setButtonParam(button, appNode, path, true);
            break;
        default:
            break;
        }
    }

    /**
     * When enabled, the button gets a new OnListButtonClickAction for this app and path. When
     * disabled, it only gets setClickable(false), and any listener set earlier stays attached.
     */
    private void setButtonParam(TextView button, AppNode appNode, String path,
            Boolean enable) {
        if (enable) {
            button.setClickable(true);
            button.setOnClickListener(new OnListButtonClickAction(this
                    .getContext(), appNode, path));
        } else {
            button.setClickable(false);
        }
    }

    /**
     * Ignores null. Otherwise it replaces the held node and redraws both halves; the argument must
     * be a CollectionNode.
     */
    public void updateView(AbsNode node) {
        if (node != null) {
            this.node = (CollectionNode) node;
            this.setContent();
        }
    }

    /**
     * 判断当前显示的内容中是否包含该应用
     * 
     * @param appid
     */
    private Boolean needRefresh(int appid) {
        // Scans the sections in order and returns true at the first AppNode whose app id equals
        // appid. Non-app sections are skipped, and a null node gives false.
        if (node != null) {
            for (CompositeNode pNode : node.getSections()) {
                AbsNode aNode = pNode.getBaseNode();
                if (aNode instanceof AppNode) {
                    if (appid == ((AppNode) aNode).getAppid()) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Redraws from the node already held, so the new state appears only if the AppNode objects in
     * that node carry it; the passed appNode supplies only its id.
     */
    public void refreshState(AppNode appNode) {
        if (appNode != null) {
            if (this.needRefresh(appNode.getAppid())) {
                this.updateView(node);
            }
        }
    }

    /**
     * One half's child views, looked up once in setHolder so that redraws skip repeated
     * findViewById calls.
     */
    private static class ViewHolder {

        public TextView appname;

        public ImageView icon;

        public TextView sub_title;

        public TextView size;

        public RatingBar ratingBar;

        public Button button;

        public ImageView corner_icon;
    }

}
