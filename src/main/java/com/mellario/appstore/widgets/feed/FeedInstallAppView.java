/*
 * Builds a feed entry for a game from a GameItem, showing its name, category, icon and an action
 * button. The GameItem is turned into an AppNode and passed through ItemCache.checkVersion. The
 * resulting node is the one object shared by the button's tag, the button label logic, the async
 * icon loader and the icon click handler. Button clicks go to a listener supplied by the caller,
 * which can find the node through the tag. Icon clicks set the node's navigation path and hand it
 * to BriefLauncher. The label reflects the node state once, at construction.
 */
package com.mellario.appstore.widgets.feed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.net.loader.resp.GameItem;
import com.mellario.opensky.androidho.ui.R;

public class FeedInstallAppView extends FrameLayout {

    /**
     * Hosting fragment: its activity is the context for the view, the inflater, the icon loader
     * and the launcher, and its base path heads the node's navigation path.
     */
    private final BaseFragment context;

    private final GameItem recAppInfo;

    private View view;

    private TextView appName;

    private TextView appCategory;

    private Button button;

    private ImageView appIcon;

    /**
     * The node returned by ItemCache.checkVersion, not the raw result of toAppNode; its state
     * drives the button.
     */
    private final AppNode appNode;

    /**
     * Logs the item's fields, sets the node's three-part path, then launches it.
     */
    private final View.OnClickListener appIconOnClickListener = new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View v) {
                                                                      Log.i(
                                                                              "FeedRecAppView",
                                                                              "app:id["
                                                                                      + recAppInfo
                                                                                              .getAppId()
                                                                                      + "] verCode["
                                                                                      + recAppInfo
                                                                                              .getAppVer()
                                                                                      + "] name["
                                                                                      + recAppInfo
                                                                                              .getAppName()
                                                                                      + "] verName["
                                                                                      + recAppInfo
                                                                                              .getAppName()
                                                                                      + "] packageName["
                                                                                      + recAppInfo
                                                                                              .getAppPackage()
                                                                                      + "]");


                                                                      // The first path element comes from the hosting
                                                                      // fragment. If getBasePath throws for any reason,
                                                                      // the catch replaces all three elements with fixed
                                                                      // labels, keeping the app name last.
                                                                      try { 
                                                                          appNode.setPath(context.getBasePath(), "向好友推荐", appNode.getName()); 
                                                                      } catch(Exception e){ 
                                                                          appNode.setPath("动态", "在玩", appNode.getName()); 
                                                                      }

                                                                      
                                                                      BriefLauncher.launch(context.getActivity(),
                                                                              appNode);

                                                                  }
                                                              };

    /**
     * onClickListener is supplied by the caller and is installed on the action button; this class
     * only decides the button's label and whether it is clickable.
     */
    public FeedInstallAppView(BaseFragment context, GameItem recAppInfo,
            View.OnClickListener onClickListener) {
        super(context.getActivity(), null, 0);

        this.context = context;

        // view
        LayoutInflater inflater = LayoutInflater.from(this.context.getActivity());
        if (inflater != null) {
            // Attaches the layout to this FrameLayout; the returned view is this widget itself.
            this.view = inflater.inflate(R.layout.feed_item_install_app, this);

            if (this.view != null) {
                this.button = (Button) this.view.findViewById(R.id.btn);

                this.appIcon = (ImageView) this.view.findViewById(R.id.appIcon);
                this.appIcon.setOnClickListener(appIconOnClickListener);

                this.appName = (TextView) this.view.findViewById(R.id.appName);
                this.appCategory = (TextView) this.view.findViewById(R.id.appCategory);
            }
        }

        // data :
        this.recAppInfo = recAppInfo;
        // Name and category are filled in only when the item and its name are non-null; otherwise
        // the layout's default text stays.
        if ((this.recAppInfo != null) && (this.recAppInfo.getAppName() != null)) {
            this.appName.setText(this.recAppInfo.getAppName());
            this.appCategory.setText(this.recAppInfo.getGameCategory());
        }

        AppNode appnode = this.recAppInfo.toAppNode();
        // checkVersion receives the freshly converted node and may return a different instance;
        // the returned one is kept so later state reads match the cache.
        this.appNode = ItemCache.getInstance().checkVersion(appnode);
        if (this.button != null) {
            // Tagging the button with the node lets one caller-supplied listener tell which app
            // was clicked.
            this.button.setTag(this.appNode);
            this.button.setOnClickListener(onClickListener);

            // Must run after appNode is assigned, since the label is chosen from its state.
            this.setButtonParam();
        }

        if (this.appIcon != null) {
            AsyncImageLoader.getInstance().loadIcon(context.getActivity(), this.appNode,
                    this.appIcon, true);
        }
    }

    /**
     * true makes the button clickable with the selector background; false makes it unclickable
     * with the disabled background.
     */
    private void setButtonParam(Boolean b) {

        if (b) {
            this.button.setClickable(true);
            this.button.setBackgroundResource(R.drawable.button_bg_selector);
        } else {
            this.button.setClickable(false);
            this.button.setBackgroundResource(R.drawable.button_bg_disabled);
        }
    }

    /**
     * Maps the node state to a label and clickability. States -1 and 10 show installing, and 0
     * shows waiting; these three are unclickable. States 1, 2, 3, 4, 5 and 6 are clickable.
     */
    private void setButtonParam() {

        // label and enable the button according to the node's download/install state
        switch (this.appNode.getState()) {
        case -1:
        case 10:
            this.button.setText(R.string.installing);
            this.setButtonParam(false);
            break;
        case 0:
            this.button.setText(R.string.text_wait);
            this.setButtonParam(false);
            break;
        case 1:
            this.button.setText(R.string.downloadlist);
            this.setButtonParam(true);
            break;
        case 2:
        case 4:
            // States 2 and 4 share a branch and are told apart here: for example, state 2 gives
            // resume and state 4 gives continue_install, both clickable.
            this.button.setText(this.appNode.getState() == 2 ? R.string.resume : R.string.continue_install);
            this.setButtonParam(true);
            break;
        case 3:
            this.button.setText(R.string.retry);
            this.setButtonParam(true);
            break;
        case 5:
            this.button.setText(R.string.appupdate);
            this.setButtonParam(true);
            break;
        case 6:
            this.button.setText(R.string.installed);
            this.setButtonParam(true);
            break;
        // An unlisted state leaves the label and background from the layout.
        default:
            break;
        }

    }
}
