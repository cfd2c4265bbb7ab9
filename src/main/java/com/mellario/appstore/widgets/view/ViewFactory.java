/*
 * Builds and rebinds the row views of a composite list from CompositeNode items. createView picks
 * a view class from the item's base node type code, and setView later rebinds an existing view of
 * that class for the same code. getViewType maps the base node to one of the VIEWTYPE constants.
 * refreshView reads the Integer tag that views set on themselves and routes an app's state change
 * to the views that can show it, and getLoadingView reuses or makes a loading row; getInstance
 * hands out one shared instance.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellario.appstore.business.ListPageParam;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.data.listdata.TitleNode;

public class ViewFactory {
    private static ViewFactory instance;

    /**
     * Creates the instance lazily on the first call; the second null check inside the lock stops
     * two threads that both saw null from each creating one.
     */
    public static ViewFactory getInstance() {
        if (instance == null) {
            synchronized (ViewFactory.class) {
                if (instance == null) {
                    instance = new ViewFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Each base node type code gives one view class. Codes 2, 3, 4, 5, 7 and 20 cast the base node
     * to CollectionNode, so those items must carry a collection node. Codes 31, 32 and 34 all
     * build a ListBaseItemView from the whole item.
     */
    public View createView(Context context, CompositeNode item, ListPageParam listParam) {
        View temp;
        AbsNode baseNode = item.getBaseNode();
        // The codes here must match those in setView, since setView casts the recycled view to the
        // class chosen here.
        switch (item.getBaseNodeType()) {
            case 20: {
                temp = new BaseItemDoubleView(context, (CollectionNode) baseNode);
                break;
            }
            case 21: {
                temp = new CategoryDoubleView(context, item);
                break;
            }
            case 31:
            case 34: {
                temp = new ListBaseItemView(context, item);
                break;
            }
            case 33: {
                temp = new BaseItemTitleView(context, baseNode);
                break;
            }
            case 1: {
                temp = new BannerView(context, baseNode, true);
                break;
            }
            case 2: {
                temp = new PictureView(context, (CollectionNode) baseNode);
                break;
            }
            case 3: {
                temp = new MessageListView(context, (CollectionNode) baseNode);
                break;
            }
            case 4: {
                temp = new PlayingView(context, (CollectionNode) baseNode);
                break;
            }
            case 5: {
                temp = new FastTopView(context, (CollectionNode) baseNode);
                break;
            }
            case 7: {
                temp = new CategoryView(context, (CollectionNode) baseNode);
                break;
            }
            case 32: {
                temp = new ListBaseItemView(context, item);
                break;
            }
            default: {
                // An unknown code still yields a view, a TextView showing the item's name, so the
                // caller always gets a non-null view; the error is logged.
                VLog.e("Error", "Bad Node,can't create View");
                temp = new TextView(context);
                ((TextView) temp).setText(item.getName());
            }
        }
        return temp;
    }


    public View getLoadingView(Context context, View convertView, Boolean single) {
        // A convertView is reused only when its tag is the loading type. Anything else, a missing
        // tag included, gets a new LoadingView.
        if (convertView != null && Integer.valueOf(VIEWTYPE.VIEW_TYPE_LOADING).equals(convertView.getTag())) {
            return convertView;
        }
        return new LoadingView(context, single);
    }

    /**
     * These values are the view type ids: getViewType returns them, and views such as PictureView
     * and PlayingView store theirs as their tag.
     */
    public class VIEWTYPE {
        public static final int VIEW_TYPE_GALLERY = 0;
        public static final int VIEW_TYPE_PICTURE = 1;
        public static final int VIEW_TYPE_MESSAGE = 2;
        public static final int VIEW_TYPE_PLAYING = 3;
        public static final int VIEW_TYPE_FAST_TOP = 4;
        public static final int VIEW_TYPE_BASE = 5;
        public static final int VIEW_TYPE_APPNODE = 6;
        public static final int VIEW_TYPE_LISTNODE = 7;
        public static final int VIEW_TYPE_CATEGORY = 8;
        public static final int VIEW_TYPE_LOADING = 9;
        public static final int VIEW_TYPE_TITLE = 10;
        public static final int VIEW_TYPE_DOUBLE = 11;
        public static final int VIEW_TYPE_BIGIMAGE = 12;
        public static final int VIEW_TYPE_DOUBLE_CATEGORY = 13;
        /**
         * Equals the count of the ids above it, 0 through 13.
         */
        public static final int VIEW_TYPE_TOTAL = 14;
    }

    /**
     * Any base node that matches no branch, and any collection type not listed, yields
     * VIEW_TYPE_APPNODE. Example: a CollectionNode of type 4 gives VIEW_TYPE_PLAYING, 3, the same
     * value PlayingView puts in its tag.
     */
    public static int getViewType(CompositeNode item) {
        AbsNode baseNode = item.getBaseNode();
        int type = VIEWTYPE.VIEW_TYPE_APPNODE;

        // The instanceof checks run in order, and the first match wins.
        if (baseNode instanceof CollectionNode) {
            switch (((CollectionNode) baseNode).getType()) {
                case 1: {
                    type = VIEWTYPE.VIEW_TYPE_GALLERY;
                    break;
                }
                case 2: {
                    type = VIEWTYPE.VIEW_TYPE_PICTURE;
                    break;
                }
                case 3: {
                    type = VIEWTYPE.VIEW_TYPE_MESSAGE;
                    break;
                }
                case 4: {
                    type = VIEWTYPE.VIEW_TYPE_PLAYING;
                    break;
                }
                case 5: {
                    type = VIEWTYPE.VIEW_TYPE_FAST_TOP;
                    break;
                }
                case 0: {
                    type = VIEWTYPE.VIEW_TYPE_BASE;
                    break;
                }
                case 7: {
                    type = VIEWTYPE.VIEW_TYPE_CATEGORY;
                    break;
                }
                case 20: {
                    type = VIEWTYPE.VIEW_TYPE_DOUBLE;
                    break;
                }
                case 21: {
                    type = VIEWTYPE.VIEW_TYPE_DOUBLE_CATEGORY;
                    break;
                }
            }
        } else if (baseNode instanceof TitleNode) {
            type = VIEWTYPE.VIEW_TYPE_TITLE;
        } else if (baseNode instanceof AppNode) {
            type = VIEWTYPE.VIEW_TYPE_APPNODE;
        } else if (baseNode instanceof ListNode) {
            type = VIEWTYPE.VIEW_TYPE_LISTNODE;
        }
        return type;

    }

    /**
     * convertView must be the view createView built for the same base node type code, or the cast
     * throws ClassCastException. Codes with no case here, including those that fell back to a
     * TextView, leave the view as it is. Code 20 passes the base node uncast.
     */
    public void setView(View convertView, CompositeNode item) {
        AbsNode baseNode = item.getBaseNode();
        switch (item.getBaseNodeType()) {
            case 20: {
                BaseItemDoubleView bView = (BaseItemDoubleView) convertView;
                bView.updateView(baseNode);
                break;
            }
            case 21: {
                CategoryDoubleView bView = (CategoryDoubleView) convertView;
                bView.updateView(item);
                break;
            }
            case 33: {
                BaseItemTitleView appView = (BaseItemTitleView) convertView;
                appView.updateView(baseNode);
                break;
            }
            case 1: {
                BannerView bView = (BannerView) convertView;
                bView.updateView(baseNode);
                break;
            }
            case 2: {
                PictureView picView = (PictureView) convertView;
                picView.updateView((CollectionNode) baseNode);
                break;
            }
            case 3: {
                MessageListView msgView = (MessageListView) convertView;
                msgView.updateView((CollectionNode) baseNode);
                break;
            }
            case 4: {
                PlayingView bView = (PlayingView) convertView;
                bView.updateView((CollectionNode) baseNode);
                break;
            }
            case 5: {
                FastTopView fView = (FastTopView) convertView;
                fView.updateView((CollectionNode) baseNode);
                break;
            }
            case 7: {
                CategoryView cView = (CategoryView) convertView;
                cView.updateView((CollectionNode) baseNode);
                break;
            }
            case 31:
            case 34: {
                ListBaseItemView appView = (ListBaseItemView) convertView;
                appView.updateView(item);
                break;
            }
            case 32: {
                ListBaseItemView listView = (ListBaseItemView) convertView;
                listView.updateView(item);
                break;
            }
        }
    }

    public void refreshView(View convertView, AppNode item) {
        // A tag that is not an Integer makes this cast throw ClassCastException; a null tag means
        // nothing is refreshed.
        Integer type = (Integer) (convertView.getTag());
        if (type != null) {
            // Only the double, playing and app node types react; other tags, such as the picture
            // type 1, are ignored. Each branch relies on a view with that tag being of the cast
            // class. A PlayingView then redraws only when the app is in one of its two slots.
            switch (type) {
                case VIEWTYPE.VIEW_TYPE_DOUBLE: {
                    BaseItemDoubleView itemView = (BaseItemDoubleView) convertView;
                    itemView.refreshState(item);
                    break;
                }
                case VIEWTYPE.VIEW_TYPE_PLAYING: {
                    PlayingView itemView = (PlayingView) convertView;
                    itemView.refreshState(item);
                    break;
                }
                case VIEWTYPE.VIEW_TYPE_APPNODE: {
                    ListBaseItemView itemView = (ListBaseItemView) convertView;
                    itemView.refreshState(item);
                    break;
                }
            }
        }
    }
}
