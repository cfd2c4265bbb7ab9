/*
 * Displays the signed-in user's account, nickname and the password held in PhoneInfo, links to the
 * password-change screen, and pops reward dialogs chosen from the data center's old mission list.
 * getOldDirtyMissionType looks up a mission by subtype: subtype 1 drives the bean dialog, and
 * subtype 2 drives a follow-up dialog that opens either an identity screen or the mission list.
 * Dialog icons go through the RewardsIconLoader created in onCreate. The loader reports back to
 * OnRewardsIconLoaded, and the target ImageView travels inside the load condition. onCreateView
 * builds the views, fills them, and only then decides which dialog to show.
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
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.data.entity.RewardsItemImageCondition;
import com.mellario.appstore.data.handler.RewardsIconLoader;
import com.mellario.appstore.data.rewards.RewardsDataCenter;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.ArrayList;

public class RegisterSuccessFragment extends WithTitleBaseFragment implements RewardsIconLoader.OnRewardsIconLoadedListener{

	private LinearLayout view;
	private TextView account,nick,password,resetPassword,hint,titleTips;
	
	/**
	 * dialogSeconnd is shared by both subtype-2 dialog variants; the left-button handlers cancel
	 * whichever instance was created last.
	 */
	private CommonDialog dialogFirst,dialogSeconnd;
	
	/**
	 * Set from each subtype-2 dialog's content as it is built, so it points at the image view of
	 * the latest such dialog.
	 */
	private ImageView mRegPhoneDialogImage = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBasePath("注册成功");
		// The loader must exist before onCreateView, because the subtype-2 dialog content calls
		// mAsyncIconLoader.syncLoadRewardsIcon; registering this fragment routes finished icons to
		// OnRewardsIconLoaded.
		this.mAsyncIconLoader = new RewardsIconLoader();
		this.mAsyncIconLoader.registerOnRewardsIconLoadedListener( this );
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		view=(LinearLayout)View.inflate(context, R.layout.register_success, null);
	
		// The inflated layout is placed through setContent, while v, the view from the base class,
		// is what gets returned.
		setContent(view);
		initTitle(R.string.account_success_title);
		
		// initView must run before initContent, which writes into the text views it looks up; the
		// dialog decision comes last so the page content is already filled.
		initView();
		initContent();
	
		initDialog();

		return v;
	}
	
	/**
	 * Scans the old mission list in order and returns the first bean whose subtype equals type, or
	 * null when none matches or the data center throws WrongThreadException. Example: subtypes [2,
	 * 1, 1] with type 1 return the second bean.
	 */
	private RewardsMissionItemBean getOldDirtyMissionType( byte type )
	{
		RewardsMissionItemBean aItemBean = null;
		try {
			ArrayList<RewardsMissionItemBean> aMissionArray = RewardsDataCenter.getInstance(
					this.context ).getOldDirtyRewardsMissionArray();
		
			for( RewardsMissionItemBean aBean : aMissionArray )
			{
				// getSubtype returns a boxed value, so it is unboxed to a byte before comparing.
				if( type == aBean.getSubtype().byteValue() )
				{
					aItemBean = aBean;
					break;
				}
			}
			
		} catch (RewardsDataCenter.WrongThreadException e) {
			e.printStackTrace();
		}
		return aItemBean;
	} 
	
	private void initDialog()
	{
		//Show Register Dialog
		RewardsMissionItemBean aItem = getOldDirtyMissionType( (byte)1 );
		// A subtype-1 mission shows the bean dialog, whose right button repeats the subtype-2
		// check below; otherwise the subtype-2 dialog is considered directly, but only for a user
		// who is not authenticated.
		if( aItem != null )
		{
			showDialogFirst();
		}
		else if( !AccountUtil.isUserAuthenticated() )
		{ 				
			aItem = getOldDirtyMissionType( (byte)2 );
			if( aItem != null )
			{
				// Authentication is read again here: the authenticated branch uses the variant
				// that opens the mission list, the other the variant that opens identity
				// verification. A mission whose state is 1 shows no dialog at all.
				if (AccountUtil.isUserAuthenticated() )
				{
					if( aItem.getState() != 1 )
					{
						showDialogSecond_Ident();// show second
					}
				}
				else
				{		
					//show second 
					if( aItem.getState() != 1 )
					{
						showDialogSecond();
					}
				}
				
			}
		}
	}
	
	private void initView()
	{
		account=(TextView)view.findViewById(R.id.account_register_success);
		nick=(TextView)view.findViewById(R.id.nick_register_success);
		password=(TextView)view.findViewById(R.id.password_register_success);
		resetPassword=(TextView)view.findViewById(R.id.edit_password_register_success);
		hint=(TextView)view.findViewById(R.id.hint_register_success);
		titleTips=(TextView)view.findViewById(R.id.title_hint);
		
		// Passes the password from PhoneInfo as the oldpwd extra, which ResetPasswordFragment
		// reads to prefill its old-password field, then closes this screen.
		resetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("oldpwd", PhoneInfo.passWord);
				FGUtil.launchActivity(context, intent, ResetPasswordFragment.class.getCanonicalName());
				finish();
			}
		});
	}
	private void initContent()
	{
		UserinfoBean userInfo=PhoneInfo.userInfo.getUserinfoBean();
		// The title tip is shown only when a mobile number is present; otherwise it keeps the
		// visibility set in the layout.
		if(userInfo.getMobile()!=null)
		{
			titleTips.setVisibility(View.VISIBLE);
			titleTips.setText(getString(R.string.phonenumber_is_account));
		}
	
		account.setText(userInfo.getGameaccount());
		password.setText(PhoneInfo.passWord);
		
		nick.setText(userInfo.getNickname());
		// The hint concatenates the game account value between two fixed pieces of text.
		hint.setText("小游号代表你是第"+userInfo.getGameaccount()+"位用户");
	}
	
	private void showDialogFirst()
	{
		dialogFirst =new CommonDialog(context, (byte)0);
		dialogFirst.setDialogCallBack(new CommonDialog.DialogInterface() {

			@Override
			public void onRightButtonClick() {
				// Cancels the bean dialog before possibly opening the subtype-2 dialog, so the two
				// are not shown together.
				dialogFirst.cancel();
				if( !AccountUtil.isUserAuthenticated() )
				{				
					//show second 
					RewardsMissionItemBean aItem = getOldDirtyMissionType( (byte)2 );
					if( aItem != null )
					{
						if (AccountUtil.isUserAuthenticated() )
						{
							if( aItem.getState() != 1 )
							{
								showDialogSecond_Ident();// show second
							}
						}
						else
						{						
							//show second 
							if( aItem.getState() != 1 )
							{
								showDialogSecond();
							}
						}
						
					}
				}
			}
			
			@Override
			public void onLeftButtonClick() {
			}
			
			@Override
			public View initContent() {
				// Builds the bean dialog body: title hidden, fixed bean icon, and text formatted
				// from mbean_tips with the reward and its unit; a null unit falls back to the
				// lottery_detail_type_mbeans string. If no subtype-1 mission is found at this
				// point, the layout's default text stays.
				LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_commen, null);
				((TextView) layout.findViewById(R.id.title_common_dialog)).setVisibility(View.GONE);
				((ImageView) layout.findViewById(R.id.image_common_dialog)).setImageResource(R.drawable.icon_bean);
				TextView content = ((TextView) layout.findViewById(R.id.content_common_dialog));
				RewardsMissionItemBean aItem = getOldDirtyMissionType( (byte)1 );
				if( aItem != null )
				{
					String sContent = String.format(getString( R.string.mbean_tips ),
							aItem.getReward() ,
							aItem.getRewardUnit() == null ? getString(
									R.string.lottery_detail_type_mbeans ) : 
										aItem.getRewardUnit() );
					content.setText(sContent);
				}
				return layout;
			}
			@Override
			public String getLeftButtonString() {
				return null;
			}
			@Override
			public String getRightButtonString() {
				return getString(R.string.i_know);
			}
		});
		dialogFirst.show();
	}
	
	private void showDialogSecond()
	{	
		dialogSeconnd = new CommonDialog(context, (byte)1);
		dialogSeconnd.setDialogCallBack(new CommonDialog.DialogInterface() {
			
			@Override
			public void onRightButtonClick() {
				FGUtil.launchActivity(context, new Intent(), IdentityFragment1.class.getCanonicalName());
				finish();
			}
			
			@Override
			public void onLeftButtonClick() {
				dialogSeconnd.cancel();
			}
			
			@Override
			public View initContent() {
			
				LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_commen, null);
				// The body is filled from the subtype-2 mission: details as content, a title
				// formatted from prize_tips with reward and unit (no fallback for a null unit
				// here), and the mission icon.
				RewardsMissionItemBean aItem = getOldDirtyMissionType( (byte)2 );
				if( aItem != null )
				{
			   		TextView aContentView = (TextView)layout.findViewById( R.id.content_common_dialog);
			   		if( aContentView != null )
			   		{
			   			 aContentView.setText( aItem.getDetails() );
			   		}
			   		String sTitle = String.format( getString( R.string.prize_tips ),
			   				aItem.getReward() ,
			   				aItem.getRewardUnit() );
			   		TextView aTitleView = (TextView)layout.findViewById( R.id.title_common_dialog );
			   		if( aTitleView != null )
			   		{
			   			aTitleView.setText( sTitle );
			   		}   
			   		
			   		mRegPhoneDialogImage = 
			   			(ImageView)layout.findViewById( R.id.image_common_dialog );
			   		if( mRegPhoneDialogImage != null )
			   		{  
			   			// The icon is set to 96 by 48 dp, converted to pixels for this screen;
			   			// when the view has no layout params, new ones are built from the context
			   			// with a null attribute set.
			   			ViewGroup.LayoutParams lp = mRegPhoneDialogImage.getLayoutParams();
			   			if( lp == null )
			   			{
			   				lp = new ViewGroup.LayoutParams(
			   						context,
									null );
			   			}
			   			if( lp != null )
			   			{
				   			lp.width = DisplayUtil.dip2px(context,96);
				   			lp.height = DisplayUtil.dip2px(context,48);
				   			mRegPhoneDialogImage.setLayoutParams( lp );
			   			}
			   			String sUrl = aItem.getIcon();
			   			// The condition pairs the icon URL with the target view;
			   			// OnRewardsIconLoaded later reads the view back from it through getTag and
			   			// sets the bitmap.
			   			RewardsItemImageCondition aCodition = new RewardsItemImageCondition( sUrl, 
			   					mRegPhoneDialogImage ) ;
			   			mAsyncIconLoader.syncLoadRewardsIcon( aCodition );
			   			
			   		}
				}
				View tail = layout.findViewById( R.id.tail_dialog);
				// The tail area of the shared dialog layout is hidden for this dialog.
				tail.setVisibility(View.GONE);
				return layout;
			}
			
			@Override
			public String getRightButtonString() {
				return getString(R.string.identity_now);
			}
			
			@Override
			public String getLeftButtonString() {
				return getString(R.string.say_next);
			}
		});
		dialogSeconnd.show();
	}
	

	
	/**
	 * Same dialog body as showDialogSecond, but the right button is labelled prize_get and opens
	 * the mission list, passing this fragment's base path as the path extra.
	 */
	private void showDialogSecond_Ident()
	{
		//终端W礼页面  调用时 只给个dialog，确定即跳道任务救页面  。任务已完成不调用
		
		dialogSeconnd =new CommonDialog(context, (byte)1);
		dialogSeconnd.setDialogCallBack(new CommonDialog.DialogInterface() {
			
			@Override
			public void onRightButtonClick() {
				Intent intent=new Intent();
				intent.putExtra("path", getBasePath() );
				FGUtil.launchActivity(context, intent,RewardsMissionFragment.class.getCanonicalName());
				finish();
			}
			
			@Override
			public void onLeftButtonClick() {
				dialogSeconnd.cancel();
			}
			
			@Override
			public View initContent() {
			
				LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_commen, null);
				RewardsMissionItemBean aItem = getOldDirtyMissionType( (byte)2 );
				if( aItem != null )
				{
			   		TextView aContentView = (TextView)layout.findViewById( R.id.content_common_dialog);
			   		if( aContentView != null )
			   		{
			   			 aContentView.setText( aItem.getDetails() );
			   		}
			   		String sTitle = String.format( getString( R.string.prize_tips ),
			   				aItem.getReward() ,
			   				aItem.getRewardUnit() );
			   		TextView aTitleView = (TextView)layout.findViewById( R.id.title_common_dialog );
			   		if( aTitleView != null )
			   		{
			   			aTitleView.setText( sTitle );
			   		}   
			   		
			   		mRegPhoneDialogImage = (ImageView)layout.findViewById( R.id.image_common_dialog );
			   		if( mRegPhoneDialogImage != null )
			   		{  
			   			ViewGroup.LayoutParams lp = mRegPhoneDialogImage.getLayoutParams();
			   			if( lp == null )
			   			{
			   				lp = new ViewGroup.LayoutParams(
			   						context,
									null );
			   			}
			   			if( lp != null )
			   			{
				   			lp.width = DisplayUtil.dip2px(context,96);
				   			lp.height = DisplayUtil.dip2px(context,48);
				   			mRegPhoneDialogImage.setLayoutParams( lp );
			   			}
			   			String sUrl = aItem.getIcon();
			   			RewardsItemImageCondition aCodition = new RewardsItemImageCondition( sUrl, 
			   					mRegPhoneDialogImage ) ;
			   			mAsyncIconLoader.syncLoadRewardsIcon( aCodition );
			   			
			   		}
				}
				View tail = layout.findViewById( R.id.tail_dialog);
				tail.setVisibility(View.GONE);
				return layout;
			}
			
			@Override
			public String getRightButtonString() {
				return getString(R.string.prize_get);
			}
			
			@Override
			public String getLeftButtonString() {
				return getString(R.string.say_next);
			}
		});
		dialogSeconnd.show();
	
	}
	
	/**
	 * Created and registered in onCreate; used by the subtype-2 dialog bodies to load their icons.
	 */
	private RewardsIconLoader mAsyncIconLoader = null;


	/**
	 * Handles only message code 209, and any other code is ignored. msg.obj must be a
	 * RewardsItemImageCondition. A null holder, tag or bitmap leaves the image unchanged.
	 */
	@Override
	public void OnRewardsIconLoaded(Message msg) {
		switch( msg.what )
		{	
			// icon loaded
			case 209:
			  {
				  RewardsItemImageCondition aHolder  = (RewardsItemImageCondition)msg.obj;
				  if( aHolder != null )
				  {
					   ImageView aImage = (ImageView)aHolder.getTag();
					   if( aImage != null )
					   {
						   Bitmap bm = aHolder.getBitmap();
						   if( bm != null )
						   {
							   aImage.setImageBitmap( bm );
						   }  
					   }
				  }
			  }
			  break;
		}
	}
}
