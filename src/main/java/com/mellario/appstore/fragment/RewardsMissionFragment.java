/*
 * Lists rewards missions kept by RewardsDataCenter. onCreate copies the center's current list into
 * mMissionArray and clears the new-mission count; onCreateView shows either that list or a
 * tappable empty view. Tapping the empty view asks the center to sync from the server, and the
 * answer arrives as a RewardsMissionUpdateEvent; a RewardsMissionStateChangedEvent makes the
 * fragment re-read the center. Both events are received only between registration in onCreateView
 * and unregistration in onDestroyView.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mellario.appstore.adapter.RewardsMissionAdapter;
import com.mellario.appstore.data.rewards.RewardsDataCenter;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.RewardsMissionStateChangedEvent;
import com.mellario.appstore.eventbus.event.RewardsMissionUpdateEvent;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.ArrayList;
import java.util.List;

public class RewardsMissionFragment extends WithTitleBaseFragment  {

	private RewardsDataCenter mRewardsDataCenter = null;
	private ListView  mListView = null;
	private ProgressBar mProgressBar = null;
	private View mEmptyView = null;
	
	/**
	 * The same list object is handed to the adapter and to setRewardsMissionArray, so every
	 * refresh replaces its contents with clear and addAll rather than assigning a new list.
	 */
	private final List<RewardsMissionItemBean> mMissionArray = 
		new ArrayList<RewardsMissionItemBean>();
	private RewardsMissionAdapter mRewardsMissionAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBasePathWithPre("江湖漂漂");
		try {
			mRewardsDataCenter = RewardsDataCenter.getInstance( this.context );
			List<RewardsMissionItemBean> aMissionArray = 
				mRewardsDataCenter.getRewardsMissionArray();
			
			//掩盖旧的数据
			mMissionArray.clear();
			mMissionArray.addAll( aMissionArray );
			
		} catch (RewardsDataCenter.WrongThreadException e) {
			e.printStackTrace();
		}	
		// Runs after the snapshot is taken, resetting the center's count of new missions once this
		// screen has read them.
		mRewardsDataCenter.CleanNewMissionCount();
		
	}

	 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		initTitle( R.string.rewardsmissiontitle );
		View vContent = getLayoutInflater().inflate( R.layout.rewardsmission, null );
		setContent(vContent);
		mListView  = (ListView)vContent.findViewById( R.id.RewardsList );
		mProgressBar = (ProgressBar)vContent.findViewById( R.id.progressBar );
		mEmptyView  = vContent.findViewById( R.id.emptyTip );
		// A tap starts one sync: clicks are disabled and the progress bar is shown until an update
		// event comes; the empty-state branches make the view clickable again.
		mEmptyView.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEmptyView.setClickable(false);
				mProgressBar.setVisibility( View.VISIBLE );
				mRewardsDataCenter.SyncRewardsMissionFromServer();	
			}
		});
		//Register All
		BusProvider.get().register( this );
		
		// Items already cached give the list with its adapter right away; otherwise the empty view
		// is shown and left clickable to start a sync.
		if( mMissionArray != null && mMissionArray.size() > 0 )
		{
			mListView.setVisibility( View.VISIBLE );
			mEmptyView.setVisibility( View.INVISIBLE );
			mProgressBar.setVisibility( View.INVISIBLE );
			mRewardsMissionAdapter = 
				new RewardsMissionAdapter(this,mMissionArray);
			mListView.setAdapter( mRewardsMissionAdapter );
		}
		else
		{   //1. Not get from server /  2. invalid 
			mListView.setVisibility( View.INVISIBLE );
			mEmptyView.setVisibility( View.VISIBLE );
			mProgressBar.setVisibility( View.INVISIBLE );
			mEmptyView.setClickable( true );
		}
		
		return v;
	}
	
	public void onEventMainThread( RewardsMissionUpdateEvent event ){
		 
		// A nonzero mission code with no array counts as a failed sync. On failure, and also on
		// success with an empty array, the empty view is shown only when nothing is held, so an
		// earlier list stays visible. Example: code 3 with a null array and 4 items held leaves
		// the screen unchanged; code 0 with 2 items replaces the list.
		if( ( event.getMissionCode() != 0 )
			&& event.getRewardsMissionArray() == null )
		{
			//avoid previous one
			if( mMissionArray.size() <= 0 )
			{
				mListView.setVisibility( View.INVISIBLE );
				mProgressBar.setVisibility( View.INVISIBLE );
				mEmptyView.setVisibility( View.VISIBLE );
				mEmptyView.setClickable( true );
			}
		}
		else
		{	
			mListView.setVisibility( View.VISIBLE );
			mProgressBar.setVisibility( View.INVISIBLE );
			mEmptyView.setVisibility( View.INVISIBLE );
			
			List<RewardsMissionItemBean> aMissionArray = 
				event.getRewardsMissionArray();
			
			if( aMissionArray != null && aMissionArray.size() > 0 )
			{
				mMissionArray.clear();
				mMissionArray.addAll( aMissionArray );
				// The adapter is created here if the first items arrive by event rather than from
				// the snapshot in onCreate.
				if( mRewardsMissionAdapter == null )
				{
					mRewardsMissionAdapter = 
						new RewardsMissionAdapter(this,mMissionArray);
					mListView.setAdapter( mRewardsMissionAdapter );
				}
				else
				{
					mRewardsMissionAdapter.setRewardsMissionArray(  mMissionArray );
				}
				if( mRewardsMissionAdapter != null )
				{ 
					mRewardsMissionAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				//avoid previous one
				if( mMissionArray.size() <= 0 )
				{
					mListView.setVisibility( View.INVISIBLE );
					mProgressBar.setVisibility( View.INVISIBLE );
					mEmptyView.setVisibility( View.VISIBLE );
					mEmptyView.setClickable( true );
				}
			}
		}
	}
	
	
	public void onEventMainThread( RewardsMissionStateChangedEvent event ){
		
		//Update List UI ,  //Get from data Center
		try {
			// A null array from the center keeps the items held so far. The screen is updated only
			// when an adapter exists; an empty list then switches to the clickable empty view.
			List<RewardsMissionItemBean> aMissionArray = 
				mRewardsDataCenter.getRewardsMissionArray();
			
			if( aMissionArray != null )
			{
				mMissionArray.clear(); //clear old array
				mMissionArray.addAll( aMissionArray );
			}
			if( mRewardsMissionAdapter != null )
			{
				if( mMissionArray.size() <= 0 )
				{
					mListView.setVisibility( View.INVISIBLE );
					mProgressBar.setVisibility( View.INVISIBLE );
					mEmptyView.setVisibility( View.VISIBLE );
					mEmptyView.setClickable( true );
				}
				else
				{
					mRewardsMissionAdapter.setRewardsMissionArray(  mMissionArray );
					//When Adapter Changed, Should change the List!
					mRewardsMissionAdapter.notifyDataSetChanged();
					
				}
			}
			
		} catch (RewardsDataCenter.WrongThreadException e) {
			e.printStackTrace();
		}
		
		
	}


	@Override
	public void onDestroy() {
		// The adapter is destroyed before the base class tears down the fragment.
		if( mRewardsMissionAdapter != null )
		{
			mRewardsMissionAdapter.destroy();
		}
		super.onDestroy();
	 
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusProvider.get().unregister( this );
	}


	@Override
	protected void leftButtonEvent() {
		// When this is the only activity on the stack, the home tab is launched before finishing
		// so the app still has a screen to show.
		if (ActivityStack.getActivityStack().size() <= 1) {
			FGUtil.launchActivity(context, new Intent(),
					HomeTabFragment.class.getCanonicalName());
		} 
		finish();
	}
	
}
