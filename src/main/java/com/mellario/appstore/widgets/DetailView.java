/*
 * Builds the app-detail screen for one ProductBrief: the header with icon, name, badges, rating
 * and version data, a description cut to a few lines with a more/less toggle, a preview-image
 * gallery, an optional rewards-mission row and a grid of recommended apps. The constructor
 * inflates the layout and binds views through initView, then builds the preview adapter. Each
 * attach to a window registers the view on the event bus, fills the content, reloads icon and
 * recommendations, and refreshes the bottom bar. Each detach unregisters and destroys both
 * adapters, so the next attach rebuilds them. Recommendations arrive asynchronously through the
 * DataController callback, and rewards and icon updates arrive as main-thread bus events.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellario.appstore.adapter.PreviewAdapter;
import com.mellario.appstore.adapter.RecommendAdapter;
import com.mellario.appstore.business.DataConverter;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.PixValue;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.handler.DataController;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.IIconLoader;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.data.rewards.RewardsDataCenter;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.eventbus.event.RewardsMissionStateChangedEvent;
import com.mellario.appstore.eventbus.event.RewardsMissionUpdateEvent;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.fragment.PreviewFragment;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：应用详情业务UI
 *
 */
public class DetailView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, DataController.Callback{

	/* static fields */
    protected static final int STATUS_INIT    = 0;
    /**
     * Loading states for the recommended-apps area, passed to changeGuessLoadingState;
     * onDataLoaded and loadRecommendApps choose between RIGHT, RIGHT_EMPTY and ERROR.
     */
    protected static final int STATUS_LOADING = 1;
    protected static final int STATUS_RIGHT   = 2;
    protected static final int STATUS_RIGHT_EMPTY = 3;
    protected static final int STATUS_ERROR   = 4;
    /**
     * Label prefixes joined to the version, last update time and developer values in initContent.
     */
    private static final String  versionPreff    = "版本：";
    private static final String  updatetimePreff = "最近更新：";
    private static final String  developPreff    = "开发商：";

    // check alpha punct
    private AlphaPunctChecker apc = null;

    /* constructors */
    public DetailView(BaseFragment context, ProductBrief brf) {
        // The view is built on the fragment's activity, so the fragment must already be attached
        // to an activity when this runs.
        super(context.getActivity());
        brief = brf;

        this.context = context.getActivity();
        baseFragment = context;
        mFirstPath=context.getBasePath();
        // initView reads brief.appNode for the bottom bar, so brief must be set before this call.
        initView();
        setPreview();
    }

    public DetailView(BaseFragment frag) {
        this(frag, null);
    }

     @Override
     protected void onAttachedToWindow() {
         super.onAttachedToWindow();
         // Registration makes the onEventMainThread methods below receive rewards and image-loaded
         // events while the view is on screen; onDetachedFromWindow undoes it.
         BusProvider.get().register(this);

         initContent();
         // On a first attach this reuses the adapter built in the constructor; after a detach has
         // nulled it, a new PreviewAdapter is built here.
         setPreview();

         loadRecommendApps();
         initIcon();
         bottom.showStatus();
     }

     @Override
     protected void onDetachedFromWindow() {
         BusProvider.get().unregister(this);

         if(mRecommendAdapter != null) {
             mRecommendAdapter.destroy();
         }
         // Nulling the adapters lets setPreview and onDataLoaded create fresh ones on the next
         // attach instead of reusing destroyed ones.
         mRecommendAdapter = null;

         if(mPreviewAdapter != null) {
             // The preview adapter is recycled before it is destroyed.
             mPreviewAdapter.recycle();
             mPreviewAdapter.destroy();
         }
         mPreviewAdapter = null;

         super.onDetachedFromWindow();
     }

    /**
     * Created in initView with this view as its callback, so loadData results come back through
     * onDataLoaded.
     */
    private DataController dataLoader;

    /* fields */
    private final ProductBrief brief;
    private final Context context;
    private final BaseFragment baseFragment;

    private ImageView iconImageView;
    private TextView titleTextView;
    private LinearLayout layout_safe;
    private LinearLayout layout_official;
    private LinearLayout layout_ad_free;
    private TextView gameCategoryTextView;
    private RatingBar ratingBar;
    private TextView versionTextView;
    private TextView updateTimeTextView;
    private TextView gamePublishState;
    private TextView developerTextView;
    private TextView briefDetailTextView;
    private GridView gusessGridView;
    private TextView recommendTip;

    private View task;

    /**
     * Holds the truncated description produced by measureText, so moreOnclick can switch back to
     * it after showing the full text.
     */
    private CharSequence cDesc;

    private LinearLayout detailLayout;

    private View loadingFrame;

    /**
     * Preview conditions built from the large thumbnail keys; onItemClick passes them to the
     * full-screen preview through GlobalData.
     */
    private PreviewImageCondition[] mPreviewCondition;
    private SkyGallery thumb;
    private DetailBottomBar bottom;
    private ImageView more;
    private RecommendAdapter mRecommendAdapter;
    private PreviewAdapter mPreviewAdapter;

    private TextView policeButton;

    private LinearLayout guessLike;

    public void initView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated into this LinearLayout itself (attachToRoot true), so later
        // findViewById calls on this and on view search the same tree.
        View view = inflater.inflate(R.layout.detail, this, true);

        titleTextView = (TextView) view.findViewById(R.id.appname);
        iconImageView = (ImageView) view.findViewById(R.id.icon);
        layout_safe = (LinearLayout) view.findViewById(R.id.layout_secure);
        layout_official = (LinearLayout) view.findViewById(R.id.layout_official);
        layout_ad_free = (LinearLayout) view.findViewById(R.id.layout_no_ad);
        gameCategoryTextView = (TextView) view
                .findViewById(R.id.some_information);
        ratingBar = (RatingBar) view.findViewById(R.id.star);
        versionTextView = (TextView) view.findViewById(R.id.version);
        gamePublishState = (TextView)view.findViewById(R.id.new_sign);
        updateTimeTextView = (TextView) view.findViewById(R.id.update_time1);
        developerTextView = (TextView) view.findViewById(R.id.developer);
        briefDetailTextView = (TextView) view.findViewById(R.id.detail_content);
        briefDetailTextView.setOnClickListener(this);
        gusessGridView = (GridView) view.findViewById(R.id.grid1);
        gusessGridView.setOnItemClickListener(this);
        policeButton = (TextView) view.findViewById(R.id.report);
        policeButton.setOnClickListener(this);

        recommendTip = (TextView) this.findViewById(R.id.recommend_note);
        // Underlines the recommendation tip; changeGuessLoadingState replaces this flag when there
        // is nothing to recommend.
        recommendTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        recommendTip.setOnClickListener(this);

        loadingFrame = this.findViewById(R.id.loading);

        detailLayout = (LinearLayout) this.findViewById(R.id.detail_layout);
        detailLayout.setOnClickListener(this);

        thumb = (SkyGallery) findViewById(R.id.skygallery);
        thumb.setOnItemClickListener(this);
        // Both the recommendation grid and this gallery report clicks to onItemClick, which tells
        // them apart by whether the parent argument is null.
        thumb.setCircle(false);
        bottom = (DetailBottomBar) findViewById(R.id.bottom);
        more = (ImageView) findViewById(R.id.more_detail);
        more.setOnClickListener(this);

        bottom.setInfo(brief.appNode);

        apc = new AlphaPunctChecker();

        task = findViewById(R.id.task);

        dataLoader = new DataController(this);

        guessLike = (LinearLayout) findViewById(R.id.guess_like);
        // The recommendation section stays hidden until onDataLoaded first receives a list.
        guessLike.setVisibility(View.GONE);
    }
    /**
     * Helper for measureText that finds where a run of Latin letters ends, so a word is measured
     * and wrapped as a whole.
     */
    class AlphaPunctChecker {
        String alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String punct = "?\uff1f\uff1a:\uff01!\uff07'\uff0c,\u3002 \u3000.\uff1b;\uff0d-_#$%&<=>()*+@[]^\uff3e\uff40`{}\uff5b\uff5d\uff5c|\uff5e~\u201c\u201d\"\\/";
        // returns the index of the last char of the alphabetic run starting at i
        int checAlphaPunct(CharSequence txt,int i){
            char c = txt.charAt(i);
            // A non-letter at i returns i itself; a letter recurses to i + 1 until it meets a
            // non-letter or the last index.
            if( -1 != alpha.indexOf(c)){

                // For "ab c" from index 0 this recurses to 1 and then 2, and returns 2, the space
                // after the word; a run that reaches the end of the text returns the last index.
                if(i<txt.length()-1){
                    return checAlphaPunct(txt, i+1);
                }

            }
            return i;
        }
    }

    /**
     * Base path of the owning fragment; onItemClick uses it as the first part of the path set on a
     * launched recommended app.
     */
    protected String mFirstPath="";
    public void initContent() {
        if (brief.appName != null)

            titleTextView.setText(brief.appName);

        if(brief.isSafes) {
            layout_safe.setVisibility(View.VISIBLE);
        }else {
            layout_safe.setVisibility(View.GONE);
        }
        if(brief.isAd) {
            layout_ad_free.setVisibility(View.VISIBLE);
        }else {
            layout_ad_free.setVisibility(View.GONE);
        }
        if(brief.isOfficial) {
            layout_official.setVisibility(View.VISIBLE);
        }else {
            layout_official.setVisibility(View.GONE);
        }
        gameCategoryTextView.setText(brief.getSubTitle());
        // The brief's star value is halved for the RatingBar, so 7 shows as 3.5 stars.
        ratingBar.setRating((brief.appCommentStars) / 2.0f);

        versionTextView.setText(versionPreff+brief.appVersionName);

        // A gameType of 0 shows a "newest" badge only when isNewest is set; any other type always
        // shows the badge with a publish stage of 0, 1 or 2, and any other stage leaves the badge
        // text as the layout had it.
        if(brief.gameType == 0) {
            if(brief.isNewest) {
                gamePublishState.setVisibility(View.VISIBLE);
                gamePublishState.setText(R.string.detail_newest);
            }else {
                gamePublishState.setVisibility(View.GONE);
            }
        }else {
            gamePublishState.setVisibility(View.VISIBLE);
            switch(brief.publishState) {
                case 0:
                    gamePublishState.setText(getContext().getString(R.string.detail_publish_alpha));
                    break;
                case 1:
                    gamePublishState.setText(getContext().getString(R.string.detail_publish_beta));
                    break;
                case 2:
                    gamePublishState.setText(getContext().getString(R.string.detail_publish_release));
                    break;
                default:
                    break;
            }
        }
        updateTimeTextView.setText(updatetimePreff+brief.lastUpdateTime);
        developerTextView.setText(developPreff+brief.appAuthorName);

        // truncate the description to a few lines, with a "more" toggle
        if(measureText(briefDetailTextView,brief.appDescribe)){
            cDesc = briefDetailTextView.getText();
            more.setVisibility(View.VISIBLE);
        } else {
            more.setVisibility(View.GONE);
        }

        initRewardsTaskView();
     }


    private void initRewardsTaskView(){
        try {
            // Only the first mission listed for this app id is shown; a null or empty list hides
            // the whole task row.
            List<RewardsMissionItemBean> aMissionArray = RewardsDataCenter.getInstance(context).getAppMissionArrayByAppId(brief.appId);
            if (aMissionArray == null || aMissionArray.size() == 0){
                task.setVisibility(View.GONE);
                return;
            }
            RewardsMissionItemBean aItem = aMissionArray.get(0);

            task.setVisibility(View.VISIBLE);

            if (aItem == null)
                return;

            TextView aMissionName = (TextView)DetailView.this.findViewById(R.id.MissionName);
            if (aMissionName != null)
                aMissionName.setText(aItem.getTitle());
            TextView aValue = (TextView)DetailView.this.findViewById(R.id.amountValue);
            if (aValue != null)
                aValue.setText(Integer.toString(aItem.getReward()));
            Button btnCommit = (Button)DetailView.this.findViewById(R.id.btnCommit);
            if (btnCommit != null){
                // State 1, 2, 3 and 4 map to fixed labels; any other state shows the mission's own
                // tips text.
                switch (aItem.getState()){
                    case 1:
                        btnCommit.setText(R.string.rewards_done);
                        break;
                    case 2:
                        btnCommit.setText(R.string.prize_get);
                        break;
                    case 3:
                        btnCommit.setText(R.string.valid);
                        break;
                    case 4:
                        btnCommit.setText(R.string.getting);
                        break;
                    default:
                        btnCommit.setText(aItem.getTips());
                } // end switch

                // The button can be clicked in every state except 1 and 4, but only state 1 gets
                // the disabled background.
                boolean bClickable = !((aItem.getState() == 1) ||
                        (4 == aItem.getState()));
                btnCommit.setClickable(bClickable);
                btnCommit.setBackgroundResource((aItem.getState() == 1 ?
                        R.drawable.button_bg_disabled :
                        R.drawable.button_bg_selector));
                // The bean stored as the tag lets the click handler and the state-changed event
                // find which mission this button stands for.
                btnCommit.setTag(aItem);
                btnCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            RewardsDataCenter aCenter = RewardsDataCenter.getInstance(context);
                            if (aCenter != null){
                                RewardsMissionItemBean aMisBean = (RewardsMissionItemBean)v.getTag();
                                // The tagged bean is swapped for the data center's current copy by
                                // id, so the action follows the latest state, not the one shown at
                                // setup.
                                aMisBean = aCenter.getMissionItem(aMisBean.getId());
                                if (aMisBean != null){
                                    switch (aMisBean.getState()){
                                        // States 0 and 3 start the mission and state 2 asks to
                                        // claim the reward; each shows a success or failure toast
                                        // according to the boolean result.
                                        case 0:
                                            if (aCenter.doRewardsMission(baseFragment, aMisBean))
                                                ToastUtil.showToast(context, R.string.rewards_mission_do_post_success);
                                            else
                                                ToastUtil.showToast(context, R.string.rewards_mission_do_failed);
                                            break;
                                        case 2:
                                            if (aCenter.postFinishRewardsMission(aMisBean, baseFragment.getBasePath()))
                                                ToastUtil.showToast(context, R.string.rewards_mission_getting);
                                            else
                                                ToastUtil.showToast(context, R.string.rewards_mission_get_failed);
                                            break;
                                        case 3:
                                            if (aCenter.doRewardsMission(baseFragment, aMisBean))
                                                ToastUtil.showToast(context, R.string.rewards_mission_processing);
                                            else
                                                ToastUtil.showToast(context, R.string.rewards_mission_do_failed);
                                            break;
                                        default:
                                    }
                                }
                            }
                        } catch (RewardsDataCenter.WrongThreadException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } // end if (btnCommit != null)
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(RewardsMissionUpdateEvent event){
        // A mission update rebuilds the whole row, including the tagged bean and the click
        // handler.
        initRewardsTaskView();
    }

    public void onEventMainThread(RewardsMissionStateChangedEvent event){
        Button btnCommit = (Button)DetailView.this.findViewById(R.id.btnCommit);
        // If the rewards row was never filled, the button has no tag and the event is ignored.
        RewardsMissionItemBean aMisBean = (RewardsMissionItemBean)btnCommit.getTag();
        if (aMisBean == null)
            return;
        RewardsMissionItemBean aEventBean = event.getRewardsMissionItem();
        // Events for other missions are ignored; the ids are compared as values.
        if (aEventBean == null || aEventBean.getId() != aMisBean.getId())
            return; // not the mission item.
        switch (aEventBean.getState()){
            case 1:
                btnCommit.setText(R.string.rewards_done);
                break;
            case 2:
                btnCommit.setText(R.string.prize_get);
                break;
            case 3:
                btnCommit.setText(R.string.valid);
                break;
            case 4:
                btnCommit.setText(R.string.getting);
                break;
            default:
                btnCommit.setText(aEventBean.getTips());
        } // end switch
        // Uses the same label, clickable and background rules as initRewardsTaskView, but reads
        // the state from the event's bean.
        boolean bClickable = !((aEventBean.getState() == 1) ||
                (4 == aEventBean.getState()));
        btnCommit.setClickable(bClickable);
        btnCommit.setBackgroundResource((aEventBean.getState() == 1 ?
                R.drawable.button_bg_disabled :
                R.drawable.button_bg_selector));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ImageLoadedEvent event) {
        switch (event.getState()) {

        // State 202 is the only case handled; the icon reloads only when the loaded key equals the
        // key stored as the icon view's tag, so images for other items are ignored.
        case 202:
            IIconLoader itemInfo = event.getNode();
            String key = itemInfo.getIconKey();
            if (key.equals(iconImageView.getTag()))
                AsyncImageLoader.getInstance().loadIcon(context, itemInfo,
                        iconImageView, false);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.detail_content:
        case R.id.more_detail:
            // Tapping the description or the arrow both toggle between the short and full
            // description.
            moreOnclick();
            break;
        case R.id.report:
            // Shows the report dialog and falls into default, which does nothing more.
            baseFragment.showDialog(R.string.report);
        default:
            break;
        }
    }

    private void initIcon() {
        // An installed app shows the icon from the package manager; if the package is not found,
        // the view keeps its current image.
        if (brief.appNode.getIsInstall()) {
            PackageManager pm = context.getPackageManager();
            Drawable icon;
            try {
                icon = pm.getApplicationIcon(brief.appNode.getPackageName());
                iconImageView.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {

            }
        } else {
            // An app that is not installed gets its icon from the async loader, and a later
            // ImageLoadedEvent can refresh it.
            AsyncImageLoader.getInstance().loadIcon(context, brief.appNode,
                    iconImageView, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Recommend
        if (parent != null) {
            // Only items of view type 5 in the grid are opened; other types are ignored.
            int type = ((Adapter) parent.getAdapter()).getItemViewType(position);
            if (type == 5) {
                AppNode info = ((AppNode) ((Adapter) parent.getAdapter())
                        .getItem(position));
                        // The path records the base path, the "maybe like" title, the grid
                        // position and the app name before the detail of the chosen app is
                        // launched.
                        info.setPath(mFirstPath, getContext().getString(R.string.tv_maybe_like),
                                Integer.toString(position), info.getName());
                BriefLauncher.launch(
                        context,info);
            }
            return;
        } else { // Preview
            // A null parent is treated as a click in the preview gallery, and the child is found
            // by position minus the first visible position.
            View c = thumb.getChildAt(position - thumb.getFirstVisiblePosition());
            // The full-screen preview opens when AppUtil.spareFlux() is false, when the child is
            // off screen, or when the child has no tag under R.id.icon.
            if (!AppUtil.spareFlux()
                    || c == null || null == c.getTag(R.id.icon)) {

                GlobalData.previewConditions = mPreviewCondition;
                // The clicked position travels as the "pos" extra, while the conditions travel
                // through GlobalData.
                FGUtil.launchActivity(context, new Intent().putExtra("pos", position), PreviewFragment.class.getCanonicalName());
            }
        }

    }


    // Shows at most the first lines of txt; returns true if it was cut short.
    private boolean measureText(TextView tv, CharSequence txt) {

        // Returned only through the truncation path; reaching the end of the text returns false.
        boolean result = true;

        Paint paint = tv.getPaint();
        // The available line width is Config.getWidth() minus 10 dp converted to pixels.
        int maxWidth = Config.getWidth() - PixValue.dip.valueOf(10.0f);
        float currWidth = 0;
        int curLine = 0;
        boolean bNewline = false;
        
        boolean isOverWidth = false;
        if(txt != null){
        // With null text the loop is skipped and the view gets null text and is not clickable.
        for (int i = 0; i < txt.length()-1; i++) {
            bNewline = (txt.charAt(i) == '\n');
            
            // A run of letters is measured from i up to punctEnd as one word, so words are wrapped
            // whole; any other character is measured alone.
            int punctEnd = apc.checAlphaPunct(txt,i);
            if (bNewline == false) {
                currWidth += paint.measureText(txt, i, (i == punctEnd ? i + 1 : punctEnd));
                isOverWidth = (currWidth >= maxWidth);
            }
            // A newline or a line that reaches maxWidth counts as a new line; at the fourth one
            // the text is cut just before index i and true is returned.
            if (bNewline || isOverWidth) {
                curLine++;
                // For "a\nb\nc\nd\ne" the fourth newline sits at index 7, so the view shows
                // "a\nb\nc\nd".
                if (curLine == 4) {
                    tv.setClickable(true);
                    tv.setOnClickListener(this);
                    tv.setText(txt.subSequence(0, i));
                    return result;
                }
                currWidth = 0;

                if (isOverWidth) {
                    if(punctEnd - i > 1){
                        // After an overflow, i steps back by three for a word or two for a single
                        // character before the loop adds one, so the next line is measured from a
                        // few characters before the overflow point.
                        i -= 3;
                    } else {
                        i -= 2;
                    }
                }
            }

            if(bNewline == false && isOverWidth == false) {
                if (i != punctEnd) {
                    // After a word that fits, i jumps to the word's last letter so the loop
                    // continues just past it.
                    i = punctEnd - 1;
                }
            }
        }
        }
        tv.setText(txt);
        tv.setClickable(false);
        return false;
    }

    @Override
    public void onDataLoaded(Object data, int requestCode, int resultCode) {
        switch (requestCode) {
        // Request code 3 carries the recommended-apps result; -1 means an error, -2 means an empty
        // result, and anything else must be a List to be shown.
        case 3: {
            if (-1 == resultCode) {
                changeGuessLoadingState(STATUS_ERROR);
            } else if (-2 == resultCode) {
                changeGuessLoadingState(STATUS_RIGHT_EMPTY);
            } else {
                if(data instanceof List) {
                    changeGuessLoadingState(STATUS_RIGHT);
                    // The adapter is built only on the first list received after an attach; that
                    // is also when the section becomes visible.
                    if (mRecommendAdapter == null) {
                        guessLike.setVisibility(View.VISIBLE);
                        mRecommendAdapter = new RecommendAdapter(context,
                                DataConverter.getInstance().changeListType(
                                        (ArrayList) data));
                    }
                    mRecommendAdapter.isDetail = true;
                    gusessGridView.setAdapter(mRecommendAdapter);
                    setRecommendColumn();
                }
            }
            break;
        }
        default:
            break;
        }
    }

    private void loadRecommendApps() {
        try {
            // Recommendations are asked for by the app's id and version code; a failure to start
            // the request shows the error tip.
            dataLoader.loadData(new RecommendAppsCondition(brief.appId,
                    brief.appVersionCode));
        } catch (Exception e) {
            changeGuessLoadingState(STATUS_ERROR);
        }
    }

    private void changeGuessLoadingState(int status) {
        switch (status) {
        case STATUS_LOADING:
            recommendTip.setVisibility(View.GONE);
            loadingFrame.setVisibility(View.VISIBLE);
            break;
        case STATUS_RIGHT:
            loadingFrame.setVisibility(View.GONE);
            recommendTip.setVisibility(View.GONE);
            break;
        // The empty case swaps the underline for a plain flag, shows the no-data text and makes
        // the tip unclickable, then falls into the ERROR case to show the tip and hide the loading
        // frame.
        case STATUS_RIGHT_EMPTY:
            recommendTip.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
            recommendTip.setText(R.string.no_data);
            recommendTip.setClickable(false);
        case STATUS_ERROR:
            recommendTip.setVisibility(View.VISIBLE);
            loadingFrame.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    private void setPreview() {
        if (mPreviewAdapter == null) {
            mPreviewAdapter = new PreviewAdapter(context,
                    makePreviewCondition());
        }
        // The adapter and gallery are linked both ways: the gallery shows the adapter and the
        // adapter keeps the gallery.
        thumb.setAdapter(mPreviewAdapter);
        mPreviewAdapter.setSkyGallery(thumb);
    }

    private PreviewImageCondition[] makePreviewCondition(){
        List<String> nodes = brief.thumbSmallKey;
        PreviewImageCondition[] conditions = null;
        // With no small thumbnail keys both arrays stay unset and null is returned as the
        // gallery's conditions.
        if (nodes != null && nodes.size() != 0) {
        int size = nodes.size();
        conditions = new PreviewImageCondition[size];
        mPreviewCondition = new PreviewImageCondition[size];
        List<String> thumbs = brief.thumbKey;
        // The large keys are used only when their count matches the small keys; with 3 small keys
        // and 2 large keys, both arrays use the small keys.
        if(thumbs == null || thumbs.size() != size) {
            thumbs = nodes;
        }
        for (int i = 0; i < size; i++) {
            // Every condition holds the whole key list, and its start index picks which image it
            // begins at.
            conditions[i] = new PreviewImageCondition(nodes, brief.appId,
                    brief.appVersionCode);
            conditions[i].start = i;

            mPreviewCondition[i] = new PreviewImageCondition(thumbs, brief.appId,
                    brief.appVersionCode);
            mPreviewCondition[i].start = i;
        }
    }
        return conditions;
    }

    public void moreOnclick() {
        // The tag doubles as the toggle state: null means the short text is showing, and 0 means
        // the full text is showing.
        if (briefDetailTextView.getTag() == null) {
            briefDetailTextView.setTag(0);
            briefDetailTextView.setText(brief.appDescribe);
            more.setImageResource(R.drawable.desc_less);
        } else {
            briefDetailTextView.setTag(null);
            briefDetailTextView.setText(cDesc);
            more.setImageResource(R.drawable.desc_more);
        }
    }

    private void setRecommendColumn() {
        if (mRecommendAdapter != null) {
            // Columns are half the shown item count, rounded up, with the count first capped at
            // Constants.COUNT_GRID_RECOMMAND; with a cap of at least 5, 5 items give (5+1)/2 = 3
            // columns and 4 items give (4+1)/2 = 2.
            gusessGridView.setNumColumns((Math
                    .min(mRecommendAdapter.getCount(),
                            Constants.COUNT_GRID_RECOMMAND) + 1) / 2);
        }
    }

}
