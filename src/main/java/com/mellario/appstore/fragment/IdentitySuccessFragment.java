/*
 * Confirms that the phone number was bound. For an authenticated user whose reward mission of
 * subtype 2 is not in state 1, it also offers that reward in a dialog. The mission is looked up in
 * RewardsDataCenter's mission list. The dialog builds its text from that mission and starts an
 * icon load whose bitmap comes back through OnRewardsIconLoaded. The right button opens
 * RewardsMissionFragment with this screen's base path and closes this one; the left button only
 * cancels the dialog.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.Dialog.CommonDialog;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.data.entity.RewardsItemImageCondition;
import com.mellario.appstore.data.handler.RewardsIconLoader;
import com.mellario.appstore.data.rewards.RewardsDataCenter;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.ArrayList;
import java.util.Iterator;

/***
 * 认证成功： 该页面用于手机认证成功之后的显示
 * 
 * @see IdentityFragment2
 * 
 */
public class IdentitySuccessFragment extends WithTitleBaseFragment implements RewardsIconLoader.OnRewardsIconLoadedListener {

	private LinearLayout view;
	private CommonDialog dialogSeconnd;
	/**
	 * Created in each onCreateView with this fragment as its listener, so loaded icons are
	 * delivered to OnRewardsIconLoaded.
	 */
	private RewardsIconLoader mAsyncIconLoader = null;
	/**
	 * Holds the dialog's image view so it can be sized and handed to the loader, which returns it
	 * as the condition's tag.
	 */
	private ImageView mRegPhoneDialogImage = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This label is later sent as the "path" extra when the dialog opens
        // RewardsMissionFragment.
        setBasePath("认证成功");
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        
        view = (LinearLayout) View.inflate(context,
                R.layout.identity_success, null);
        setContent(view);
        initTitle("认证成功");
        
        mAsyncIconLoader = new RewardsIconLoader();
        mAsyncIconLoader.registerOnRewardsIconLoadedListener(this);

        // The mission lookup happens only for an authenticated user. A missing mission, or one in
        // state 1, shows no dialog.
        if(AccountUtil.isUserAuthenticated()){
            RewardsMissionItemBean aItem = getOldDirtyMissionType((byte)2);
            if(aItem != null && aItem.getState() != 1){
                this.showDialogSecond();
            }
        }
        return v;
    }
	
	
	 private void showDialogSecond(){
	     dialogSeconnd = new CommonDialog(context, (byte)1);
	        
	        dialogSeconnd.setDialogCallBack(new CommonDialog.DialogInterface(){

	            @Override
	            public void onRightButtonClick() {
	                
	                Intent intent = new Intent();
	                intent.putExtra("path", getBasePath());
	                
	                FGUtil.launchActivity(context, intent, RewardsMissionFragment.class.getCanonicalName());
	                
	                
	                finish();
	            }

	            @Override
	            public void onLeftButtonClick() {
	                dialogSeconnd.cancel();
	            }

	            @Override
	            public View initContent() {
	                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_commen, null);
	                // The mission is looked up again rather than reused from onCreateView. A null
	                // result leaves the layout's default content.
	                RewardsMissionItemBean aItem = getOldDirtyMissionType((byte)2);
	                
	                if(aItem != null){
	        			TextView aContentView = (TextView) layout.findViewById(R.id.content_common_dialog);
	        			if(aContentView != null){
	        				aContentView.setText(aItem.getDetails());
	        			}
	        			// prize_tips receives the reward amount and its unit as its two format
	        			// arguments.
	        			String sTitle = String.format(getString(R.string.prize_tips), aItem.getReward(), aItem.getRewardUnit());
	        			TextView aTitleView = (TextView)layout.findViewById(R.id.title_common_dialog);
	        			if(aTitleView != null){
	        				aTitleView.setText(sTitle);
	        			}
	        			
	        			mRegPhoneDialogImage = (ImageView) layout.findViewById(R.id.image_common_dialog);
	        			if(mRegPhoneDialogImage != null){
	        				// The icon box is fixed at 96x48 dp, converted to pixels by
	        				// DisplayUtil so it scales with screen density. When the view has no
	        				// layout params, new ones are created first.
	        				ViewGroup.LayoutParams lp = mRegPhoneDialogImage.getLayoutParams();
	        				if(lp == null){
	        				    lp = new ViewGroup.LayoutParams(context, null);
	        				}
	        				if(lp != null){
	        				    lp.width = DisplayUtil.dip2px(context, 96);
	        					lp.height = DisplayUtil.dip2px(context, 48);
	        					mRegPhoneDialogImage.setLayoutParams(lp);
	        				}
	        				String sUrl = aItem.getIcon();
	        				RewardsItemImageCondition aCodition = new RewardsItemImageCondition(sUrl, mRegPhoneDialogImage);
	                        
	        				// The bitmap arrives later through OnRewardsIconLoaded, with this
	        				// image view as the condition's tag.
	        				mAsyncIconLoader.syncLoadRewardsIcon(aCodition);
	        			}
	                }
	                // The dialog's tail section is hidden whether or not a mission was found.
	                layout.findViewById(R.id.tail_dialog).setVisibility(View.GONE);
	                return layout;
	            }

	            @Override
	            public String getLeftButtonString() {
	                return getString(R.string.say_next);
	            }

	            @Override
	            public String getRightButtonString() {
	                return getString(R.string.prize_get);
	            }
	        });

	        dialogSeconnd.show();
	    }
	
	@Override
    public void OnRewardsIconLoaded(Message msg) {
        // Only messages whose what is 209 are handled. Missing holders, tags or bitmaps are
        // skipped without error.
        if(209 == msg.what){
            RewardsItemImageCondition aHolder = (RewardsItemImageCondition) msg.obj;
            if(aHolder != null){
                ImageView aImage = (ImageView) aHolder.getTag();
                if(aImage != null){
                    Bitmap bm = aHolder.getBitmap();
                    if(bm != null){
                        aImage.setImageBitmap(bm);
                    }
                }
            }
        }
    }
	
	/**
	 * Returns the first mission in the list whose subtype byte equals type. It returns null when
	 * none matches, or when the data center throws WrongThreadException, whose stack trace is
	 * printed.
	 */
	private RewardsMissionItemBean getOldDirtyMissionType(byte type) {

        RewardsMissionItemBean aItemBean = null;
        
        try {
            ArrayList<RewardsMissionItemBean> aMissionArray = RewardsDataCenter.getInstance(context)
                    .getOldDirtyRewardsMissionArray();
            Iterator<RewardsMissionItemBean> iterator = aMissionArray.iterator();
            while (iterator.hasNext()) {
                RewardsMissionItemBean aBean = iterator.next();
                byte aType = aBean.getSubtype().byteValue();
                if (type == aType) {
                    aItemBean = aBean;
                    break;
                }
            }
        } catch (RewardsDataCenter.WrongThreadException e) {
            e.printStackTrace();
        }
        return aItemBean;
    }

}
