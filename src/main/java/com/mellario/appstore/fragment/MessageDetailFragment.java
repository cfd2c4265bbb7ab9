/*
 * Shows one message: title, HTML body with inline images, validity end and status, a type icon,
 * and for app-linked messages an action button. The caller passes the message in a bundle under
 * the getParamMessage key, plus path and entry-type extras. With ENTER_TYPE_FULL the passed
 * message is drawn at once. With ENTER_TYPE_ID only its id is used to request the full message,
 * and refreshView draws it when MessageLoadedEvent arrives. Event bus handlers keep the download
 * button, the icon and the inline images up to date.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.business.MessageControl;
import com.mellario.appstore.business.html.MessageImageGetter;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.DateUtils;
import com.mellario.appstore.common.UiAndActionUtils;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.data.loader.MessageLoader;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.eventbus.event.MessageLoadedEvent;
import com.mellario.opensky.androidho.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageDetailFragment extends WithTitleBaseFragment {
	private TextView mContent;
	private AsyncImageLoader mAsyncImageLoader;
	private GameMessage mMessage;
	private Button mButton;
	private ImageView mAppIcon;
	/**
	 * Model built from the message by MessageControl; the button and icon paths only use it when
	 * it is not null.
	 */
	private AbsNode mInfo;
	/**
	 * Path taken from this instance's intent.
	 */
	private String mPath;
	private LinearLayout mainLayout;
	private TextView retView;
	private RelativeLayout view ;
	/**
	 * Default entry mode; onCreate overwrites it from the intent.
	 */
	private int enterType = ENTER_TYPE_FULL;
	public static final int ENTER_TYPE_FULL = 0;
	public static final int ENTER_TYPE_ID = 1;
	/**
	 * These keys are shared with MessageCenterFragment, which writes its extras under the same
	 * names.
	 */
	public static String getParamMessage(){
		return "MessageDetail.message";
	}
	public static String getParamPath(){
		return "MessageDetail.path";
	}
	public static String getParamType(){
		return "MessageDetail.type";
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAsyncImageLoader = AsyncImageLoader.getInstance();
		Intent intent = getIntent();
		// Expects a bundle under the "bundle" extra holding the message, as MessageCenterFragment
		// puts it.
		Bundle bundle = intent.getBundleExtra("bundle");
		mMessage = (GameMessage) bundle.getSerializable(getParamMessage());
		mPath = intent.getStringExtra(getParamPath());
		enterType = intent.getIntExtra(getParamType(), ENTER_TYPE_FULL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		view = (RelativeLayout) View.inflate(context, R.layout.message_detail, null);
		setContent(view);
		initView();
		// Registered after initView has looked up the views, because the event handlers use them.
		BusProvider.get().register(this);
		// In id mode the passed message is only used for its id: the content stays hidden and a
		// loading text shows until MessageLoadedEvent.
		if(enterType == ENTER_TYPE_ID){
			mainLayout.setVisibility(View.GONE);
			showLoading();
			MessageLoader.loadSingleMessage(mMessage.getId());
		}else{
			mainLayout.setVisibility(View.VISIBLE);
			hideStateTips();
		}
		updateIcon(true);
		return v;
	}
	private void showLoading(){
		retView.setVisibility(View.VISIBLE);
		retView.setText(R.string.messae_load);
	}
	private void showError(){
		retView.setVisibility(View.VISIBLE);
		retView.setText(R.string.messae_load_error);
	}
	private void hideStateTips(){
		retView.setVisibility(View.GONE);
	}
	private void refreshView(GameMessage message){
		mMessage = message;
		mainLayout.setVisibility(View.VISIBLE);
		hideStateTips();
		// initView runs again so every view and mInfo are rebuilt from the new message, including
		// a fresh button listener.
		initView();
		updateIcon(true);
	}
	private void initView(){
		mainLayout = (LinearLayout) view.findViewById(R.id.layout_content);
		retView = (TextView) view.findViewById(R.id.load_state);
		TextView title = (TextView) view.findViewById(R.id.message_title);
		mContent = (TextView) view.findViewById(R.id.message_content);
		TextView subTitle = (TextView) view.findViewById(R.id.message_title_sub);
		TextView status = (TextView) view.findViewById(R.id.message_status);
		mButton = (Button) view.findViewById(R.id.btn_center);
		mAppIcon = (ImageView) view.findViewById(R.id.img_icon);
		mContent.setText(Html.fromHtml(mMessage.getContent(),
				new MessageImageGetter(context, mAsyncImageLoader, true), null));
		title.setText(mMessage.getTitle());
		// Types that match no case keep this announcement title.
		int wndTitleResId = R.string.announcement;
		switch (mMessage.getType()) {
		case GameMessage.MESSAGE_TYPE_ANNOUNCEMENT:
			wndTitleResId = R.string.announcement;
			break;
		case GameMessage.MESSAGE_TYPE_NOTICE:
			wndTitleResId = R.string.notice;
			break;
		case GameMessage.MESSAGE_TYPE_PROGRAMS:
			wndTitleResId = R.string.programs;
			break;
		case GameMessage.MESSAGE_TYPE_GOOD_NEWS:
			wndTitleResId = R.string.goodnews;
			break;
		case 9:
			wndTitleResId = R.string.invite_list_systemmsg;
			break;
		default:
			break;
		}
		this.initTitle(wndTitleResId);
		// validEnd is read as milliseconds for Date; a value of 0 or less hides both the end time
		// and the valid or expired status.
		if (mMessage.getValidEnd() > 0) {
			subTitle.setVisibility(View.VISIBLE);
			status.setVisibility(View.VISIBLE);
			subTitle.setText(getString(R.string.message_end)
					+ (new SimpleDateFormat(
							"yyyy-MM-dd HH:mm", DateUtils.DEFAULT_DATE_LOCALE))
							.format(new Date(mMessage.getValidEnd())));
			status.setText(MessageControl.getInstance().isValid(mMessage) ? R.string.valid
					: R.string.expired);
		} else {
			subTitle.setVisibility(View.GONE);
			status.setVisibility(View.GONE);
		}
		mButton.setOnClickListener(new OnButtonClick());
		// Hidden by default; only when mInfo is an AppNode does updateRightButtonStatus get the
		// chance to set the button up for the message's action.
		mButton.setVisibility(View.GONE);
		mInfo = MessageControl.getInstance().createBaseItemModelFromMessage(
				mMessage);
		if (mInfo != null && mInfo instanceof AppNode) {
			UiAndActionUtils.updateRightButtonStatus(context, mButton,
					mMessage.getAction(), (AppNode)mInfo);
		}
	}

	private class OnButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ActionLogger.buildMessageJSONObject(getPath(),
					3, mMessage.getId(),
					mMessage.getType(), 1);
			if (mInfo != null) {
				// Action 1 installs the app, 2 sets the path and launches it, and 3 to 5 go
				// through goSet; any other action does nothing beyond the log call above.
				switch (mMessage.getAction()) {
				case 1:
					UiAndActionUtils.doInstall(context, (AppNode)mInfo, getPath());
					break;
				case 2:
					mInfo.setPath(getPath(), ((AppNode)mInfo).getName());
					BriefLauncher.launch(context, (AppNode)mInfo);
					break;
				case 3:
				case 4:
				case 5:
					UiAndActionUtils.goSet(context, mMessage, getPath());
					break;
				default:
					break;
				}
			}
		}
	}

	private void updateIcon(boolean retry) {
		// The loader fetches the app icon only when the message has a positive app id and a model
		// exists; otherwise a drawable is picked by type, with unknown types showing the
		// announcement one.
		if (mMessage.getAppid() > 0 && mInfo != null) {
			mAsyncImageLoader.loadIcon(context, mInfo,
					mAppIcon, retry);
		} else {
			switch (mMessage.getType()) {
			case GameMessage.MESSAGE_TYPE_ANNOUNCEMENT:
				mAppIcon.setImageResource(R.drawable.announcement);
				break;
			case GameMessage.MESSAGE_TYPE_NOTICE:
				mAppIcon.setImageResource(R.drawable.notice);
				break;
			case GameMessage.MESSAGE_TYPE_PROGRAMS:
				mAppIcon.setImageResource(R.drawable.programs);
				break;
			case GameMessage.MESSAGE_TYPE_GOOD_NEWS:
				mAppIcon.setImageResource(R.drawable.goodnews);
				break;
			default:
				mAppIcon.setImageResource(R.drawable.announcement);
				break;
			}
		}
	}

	public void onEventMainThread(DownloadProcessEvent event) {
		Message msg = event.msg;
		AppNode info = (AppNode) msg.obj;
		// Only download progress for the same package as this message's app updates the button.
		if (info != null && mInfo != null && mInfo instanceof AppNode
				&& info.getPackageName()
						.equals(((AppNode)mInfo).getPackageName())) {
			UiAndActionUtils.updateRightButtonStatus(context, mButton,
					mMessage.getAction(), info);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here matches the registration in onCreateView, so a recreated view
		// registers again without doubling up.
		BusProvider.get().unregister(this);
	}

	public void onEventMainThread(ImageLoadedEvent event) {
		switch (event.getState()) {
		// State 202 loads the icon again without retry; state 208 renders the HTML again so newly
		// loaded inline images can appear.
		case 202:
			updateIcon(false);
			break;
		case 208:
			mContent.setText(Html.fromHtml(mMessage.getContent(),
					new MessageImageGetter(context, mAsyncImageLoader,
							true), null));
			break;
		}
	}
	public void onEventMainThread(MessageLoadedEvent event) {
		VLog.i("DEBUG", "MessageLoadedEvent");
		// Only events of type 1 are handled; on failure the error text shows and the main layout
		// stays hidden.
		if(event.getType() == 1){
			if(event.getIsSuccess()){
				refreshView(event.getMessage());
			}else{
				showError();
			}
		}
	}
	private String getPath(){
		return mPath;
	}
}
