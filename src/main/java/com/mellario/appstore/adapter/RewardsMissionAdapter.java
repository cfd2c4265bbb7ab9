/*
 * Shows reward missions as list rows, each with an icon, title, reward amount, description and a
 * button whose label and clickability follow the mission's state. The constructor copies the given
 * missions, creates a RewardsIconLoader and registers this adapter as its listener. Each bind
 * takes the icon from ImageCache or asks the loader, whose result comes back through
 * OnRewardsIconLoaded. Button clicks send a signed-out user to login, and otherwise act on the
 * mission through RewardsDataCenter according to its state. destroy() unregisters from the loader
 * and drops it, after which binds no longer request icons.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.entity.RewardsItemImageCondition;
import com.mellario.appstore.data.handler.RewardsIconLoader;
import com.mellario.appstore.data.rewards.RewardsDataCenter;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.fragment.LoginFragment;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for reward missions. Each row's icon loads asynchronously through a
 * RewardsIconLoader that reports back to this adapter, and destroy() undoes that registration.
 */
public class RewardsMissionAdapter extends AbsAdapter implements RewardsIconLoader.OnRewardsIconLoadedListener{

    /**
     * Fragment that owns the list; it is passed to RewardsDataCenter on clicks and supplies the
     * base path when claiming a reward.
     */
    private BaseFragment baseFragment = null;
    private final Context mContext;
    /**
     * Becomes null in destroy(), and setupConvertView checks this before starting any icon
     * request.
     */
    private RewardsIconLoader mAsyncIconLoader = null;
    /**
     * The adapter's own list: setRewardsMissionArray copies the caller's entries in, so later
     * changes to the caller's list are not seen here.
     */
    private final List<RewardsMissionItemBean> mRewardsMissionArray = new ArrayList<RewardsMissionItemBean>();
    protected LayoutInflater mInflater = null;

    /**
     * 构造函数
     */
    public RewardsMissionAdapter(BaseFragment aContext, List<RewardsMissionItemBean> aArray) {
        // The fragment must be attached when this runs, because its activity is the context for
        // inflating rows, toasts and launching screens.
        super(aContext.getActivity());
        mContext = aContext.getActivity();
        baseFragment = aContext;
        setRewardsMissionArray(aArray);
        mInflater = LayoutInflater.from(mContext);
        mAsyncIconLoader = new RewardsIconLoader();
        // Registration is what routes finished icon loads to OnRewardsIconLoaded; destroy() must
        // be called to undo it.
        mAsyncIconLoader.registerOnRewardsIconLoadedListener(this);
    }

    /**
     * 设置mRewardsMissionArray数据
     *
     * @param aArray
     *            任务数据列表
     */
    public void setRewardsMissionArray(List<RewardsMissionItemBean> aArray) {
        // Replaces the contents rather than the list, so the final field stays valid. aArray must
        // not be null, since addAll would throw. This method does not refresh the list view
        // itself.
        mRewardsMissionArray.clear();
        mRewardsMissionArray.addAll(aArray);
    }

    @Override
    public int getCount() {
        int iSize = 0;
        if (mRewardsMissionArray != null) {
            iSize = mRewardsMissionArray.size();
        }
        return iSize;
    }

    @Override
    public Object getItem(int position) {
        return mRewardsMissionArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        long lId = 0;
        // A null entry in the list gives id 0 instead of throwing.
        RewardsMissionItemBean aBean = mRewardsMissionArray.get(position);
        if (aBean != null) {
            lId = aBean.getId();
        }
        return lId;
    }

    /**
     * Opens the login screen by handing LoginFragment's canonical class name to FGUtil, with the
     * new-task flag set on the intent.
     */
    private void startLoginActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FGUtil.launchActivity(mContext, intent, LoginFragment.class.getCanonicalName());
    }

    /**
     * Carries the mission bound to a row. It is set as the tag of both the button and the row
     * view, so the click handler can find the mission the button shows now.
     */
    private class ViewHolder {
        private final RewardsMissionItemBean mBean;

        public ViewHolder(RewardsMissionItemBean aBean) {
            mBean = aBean;
        }

        public RewardsMissionItemBean getRewardsMissionItemBean() {
            return mBean;
        }
    }

    /**
     * Creates a new listener on each bind. It reads the mission from the clicked view's tag when
     * the click happens, so a recycled row acts on the mission it currently shows.
     */
    private View.OnClickListener getBtnOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login check comes first, so no mission request is ever sent for a signed-out
                // user.
                if (!AccountUtil.isUserLoggedIn()) {
                    startLoginActivity();
                } else {
                    onClickMission(v);
                }
            }

            private void onClickMission(View v) {
                ViewHolder aHolder = (ViewHolder) v.getTag();
                if (aHolder != null) {
                    try {
                        RewardsDataCenter aCenter = RewardsDataCenter.getInstance(mContext);
                        if (aCenter != null) {
                            RewardsMissionItemBean aMisBean = aHolder.getRewardsMissionItemBean();
                            if (aMisBean != null) {
                                // Only states 0, 2 and 3 lead to a request; any other state does
                                // nothing here. Binding makes buttons for states 1 and 4
                                // unclickable. The returned flag only decides which toast is
                                // shown.
                                switch (aMisBean.getState()) {
                                    case 0: {
                                        // 未做任务
                                        boolean bPost = aCenter.doRewardsMission(baseFragment, aMisBean);
                                        if (bPost) {
                                            ToastUtil.showToast(mContext, R.string.rewards_mission_do_post_success);
                                        } else {
                                            ToastUtil.showToast(mContext, R.string.rewards_mission_do_failed);
                                        }
                                        break;
                                    }
                                    case 2: {
                                        // 做完任务，可以领取奖励
                                        boolean bGetRewards = aCenter.postFinishRewardsMission(aMisBean,baseFragment.getBasePath());
                                        if (bGetRewards) {
                                            ToastUtil.showToast(mContext, R.string.rewards_mission_getting);
                                        } else {
                                            ToastUtil.showToast(mContext, R.string.rewards_mission_get_failed);
                                        }
                                        break;
                                    }
                                    case 3: {
                                        // 无效任务
                                        boolean bPost = aCenter.doRewardsMission(baseFragment, aMisBean);
                                        if (bPost) {
                                            ToastUtil.showToast(mContext, R.string.rewards_mission_processing);
                                        } else {
                                            ToastUtil.showToast(mContext, R.string.rewards_mission_do_failed);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (RewardsDataCenter.WrongThreadException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void setupConvertView(View convertView, RewardsMissionItemBean aBean) {
        if ((null != convertView) && (null != aBean)) {
            ImageView aImage = (ImageView) convertView.findViewById(R.id.rewardsIcon);

            if (mAsyncIconLoader != null) {
                String sUrl = aBean.getIcon();
                // The requested URL is kept on the ImageView so that OnRewardsIconLoaded can tell
                // whether a finished load still belongs to this row.
                aImage.setTag(sUrl);

                RewardsItemImageCondition aCodition = new RewardsItemImageCondition(sUrl, aImage);
                String key = aCodition.getKey();
                // A cache hit is shown at once; a miss shows the gray placeholder and asks the
                // loader, and the image arrives later through the listener.
                Bitmap map = ImageCache.getInstance().getBitmap(key);
                if (map == null) {
                    aImage.setImageResource(R.drawable.button_bg_gray);
                    mAsyncIconLoader.syncLoadRewardsIcon(aCodition);
                } else {
                    aImage.setImageBitmap(map);
                }
            }

            TextView aMissionName = (TextView) convertView.findViewById(R.id.MissionName);
            aMissionName.setText(aBean.getTitle());

            TextView aMissionValue = (TextView) convertView.findViewById(R.id.amountValue);
            aMissionValue.setText(Integer.toString(aBean.getReward()));

            TextView aMissionDesc = (TextView) convertView.findViewById(R.id.MissionDesc);
            aMissionDesc.setText(aBean.getDetails());

            Button btnCommit = (Button) convertView.findViewById(R.id.btnCommit);
            // Sets the button label from the state; any state not listed, such as 0, shows the
            // mission's own tips text.
            switch (aBean.getState()) {
                case 2: {
                    // 做完任务，可以领取奖励
                    btnCommit.setText(R.string.prize_get);
                    break;
                }
                case 1: {
                    // 做完任务，并且奖励已经领取
                    btnCommit.setText(R.string.rewards_done);
                    break;
                }
                case 3: {
                    // 无效任务
                    btnCommit.setText(R.string.valid);
                    break;
                }
                case 4: {
                    // 领取任务
                    btnCommit.setText((R.string.getting));
                    break;
                }
                default: {
                    String sTips = aBean.getTips();
                    btnCommit.setText(sTips);
                    break;
                }
            }
            ViewHolder aHolder = new ViewHolder(aBean);
            btnCommit.setTag(aHolder);
            btnCommit.setOnClickListener(getBtnOnClickListener());
            // States 1 and 4 make the button unclickable, but only state 1 switches to the
            // disabled background; state 4 keeps the normal selector look.
            boolean bClickable = true;
            if ((aBean.getState() == 1)
                    || (aBean.getState() == 4)) {
                bClickable = false;
            }
            btnCommit.setClickable(bClickable);
            btnCommit
                    .setBackgroundResource((aBean.getState() == 1) ? R.drawable.button_bg_disabled
                            : R.drawable.button_bg_selector);

            convertView.setTag(aHolder);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflates a row only when none is offered for reuse, without attaching it to the
            // parent.
            convertView = mInflater.inflate(R.layout.rewardsitem, null);
        }
        if (null != convertView) {
            // A null entry leaves the view as it was inflated or last bound.
            RewardsMissionItemBean aBean = mRewardsMissionArray.get(position);
            if (null != aBean) {
                setupConvertView(convertView, aBean);
            }
        }
        return convertView;
    }

    @Override
    public void destroy() {
        // Safe to call twice, because the second call finds the loader already null. After this,
        // later icon results are not delivered to this adapter.
        if (null != mAsyncIconLoader) {
            mAsyncIconLoader.unregisterOnRewardsIconLoadedListener(this);
            mAsyncIconLoader = null;
        }
    }

    @Override
    public void OnRewardsIconLoaded(Message msg) {
        // 209: 图标下载完成的消息
        if (209 == msg.what) {
            // The condition carries the URL, the target ImageView as its tag, and the loaded
            // bitmap.
            RewardsItemImageCondition aHolder = (RewardsItemImageCondition) msg.obj;

            if (null != aHolder) {
                String sUrl = aHolder.getUrl();
                ImageView aImage = (ImageView) aHolder.getTag();

                if (null != aImage) {
                    String aImageViewUrl = (String) aImage.getTag();

                    // Stale results are dropped. For example, a row asks for icon URL a, is then
                    // recycled and rebound to URL b, and the load for a finishes afterwards: the
                    // view's tag is now b, so that bitmap is ignored.
                    if ((null != sUrl) && (sUrl.equals(aImageViewUrl))) {
                        Bitmap bm = aHolder.getBitmap();
                        // A finished load with no bitmap puts the gray placeholder back.
                        if (null == bm) {
                            // 图标未下载处理
                            aImage.setImageResource(R.drawable.button_bg_gray);
                        } else {
                            aImage.setImageBitmap(bm);
                        }
                    }
                }
            }
        }
    }
}
