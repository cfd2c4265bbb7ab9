/*
 * Shows and edits the signed-in user's profile held in PhoneInfo.userInfo: account, nickname, sex,
 * portrait, identity status and hobbies. The nickname and the free-form hobbies are edited on
 * separate screens launched for result with request codes 0 and 1, and their results return
 * through onActivityResult. Sex, the portrait picked through setHeadPicture and the eight preset
 * hobbies in the favourite map are held in fields until onDestroy. There submitEditInfo compares
 * them with the stored bean and, if the portrait, sex or hobbies differ, sends a modified copy
 * through DataService. The success event only shows a toast.
 */
package com.mellario.appstore.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.Dialog.EditpersonInformationDialog;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.EditPersonInformationEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.IOnActivityResult;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.HashMap;

/**
 * 用户信息编辑页面实现类
 * 
 * @description 个人信息编辑界面功能实现类，包含获取当前个人信息、编辑保存、显示认证情况等
 *
 */

public class PersonalInfoEditFragment extends WithTitleBaseFragment implements
		View.OnClickListener, IOnActivityResult {
	
	/**昵称编辑请求码*/
	private static final int NICKNAME_EDITOR_ID = 0;
	
	/**喜好编辑请求码*/
	private static final int FAVOURITE_EDITOR_ID = 1;

	/**最上层布局*/
	private LinearLayout content;
	
	/** 编辑头像 */
	private LinearLayout editHeadPicture;
	/*** 头像修改弹窗 */
	private Dialog editHeadPicDialog;
	
	/** 修改昵称按钮 */
	private TextView nicknameButton;

	/*********** 个人信息编辑 ********************/
	/** 用户账号 */
	private TextView gameAccount;
	/** 修改密码按钮 */
	private TextView passwordEdit;
	/** 昵称 */
	private EditText nicknameEdit;
	/** 用户头像 */
	private ImageView headImage;
	/** 性别设置(男) */
	private TextView man;
	/** 性别设置(女) */
	private TextView woman;
	/** 认证信息 */
	private TextView identity;
	/** 跳转认证 */
	private TextView goto_identity;
	/*********** 个人信息编辑 ********************/

	/*********** 玩家喜好设置 ********************/
	/**喜好类型*/
	private final String[] favouriteKey = { "休闲", "跑酷", "消除", "益智", "角色", "设计",
			"棋牌", "动作" };
	/**存储用户选择的喜好信息*/
	private final HashMap<String, Favourite> favourite = new HashMap<String, PersonalInfoEditFragment.Favourite>();
	/**编辑喜好界面按钮*/
	private TextView favouriteEdit;
	/**其它喜好界面按钮*/
	private LinearLayout otherFavourite;
	/** 我的喜好TextView*/
	private TextView favourite1;
	/**
	 * Like favourite1; the eight fields are bound to like1..like8 in initView and listed in that
	 * order by initFavourite.
	 */
	private TextView favourite2;
	private TextView favourite3;
	private TextView favourite4;
	private TextView favourite5;
	private TextView favourite6;
	private TextView favourite7;
	private TextView favourite8;
	/**自定义喜好，系统默认的主喜好，以 isSelected 为选中状态*/
	class Favourite {
		/**是否被选中*/
		public boolean isSelected;
		/**喜好的类型*/
		public String like;
		/**主要喜好展示TextView*/
		public TextView textView;
	}
	/**临时数组，用于遍历主喜好*/
	private TextView[] views;
	/*********** 玩家喜好设置 ********************/
	
	/**性别标识*/
	private byte sex;
	/**头像标识*/
	private int selectedId = -1;
	/**玩家自定义混合喜好*/
	private String favouriteGame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Registered here and unregistered in onDestroyView.
		BusProvider.get().register(this);
		content = (LinearLayout) View.inflate(context,
				R.layout.edit_person_information, null);
		setContent(content);
		initTitle("个人资料");
		initTitleBar();
		// The order matters: initView must find favourite1..8 before initFavourite reads them, and
		// initFavourite must fill the map before initContent looks hobbies up in it.
		initView();
		initFavourite();
		initContent();
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// modifiedNickname is set only after the nickname screen returns RESULT_OK; until then the
		// stored nickname is shown again each time the screen resumes.
		if (modifiedNickname == null || modifiedNickname.length() == 0) {
			nicknameEdit.setText(PhoneInfo.userInfo.getUserinfoBean().getNickname());
		} else {
			nicknameEdit.setText(modifiedNickname);
		}
		initIdentityView(PhoneInfo.userInfo.getUserinfoBean());
	}

	/**
	 * 初始化玩家喜好选项
	 */
	private void initFavourite() {
		// Index i pairs favouriteKey[i] with like(i+1); the array must hold at least as many views
		// as there are keys.
		views = new TextView[] { favourite1, favourite2, favourite3,
				favourite4, favourite5, favourite6, favourite7, favourite8 };
		for (int i = 0; i < favouriteKey.length; i++) {
			Favourite temp = new Favourite();
			temp.isSelected = false;
			temp.like = favouriteKey[i];
			// The label text also serves as the map key, since favouriteChange looks entries up by
			// getText().
			views[i].setText(favouriteKey[i]);
			temp.textView = views[i];
			favourite.put(favouriteKey[i], temp);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		
		editHeadPicture = (LinearLayout) content
				.findViewById(R.id.edit_image_layout);
		editHeadPicture.setOnClickListener(this);
		headImage = (ImageView) content.findViewById(R.id.edit_image);

		// 编辑部分
		gameAccount = (TextView) content.findViewById(R.id.game_account);
		passwordEdit = (TextView) content.findViewById(R.id.password_edit);
		passwordEdit.setOnClickListener(this);
		nicknameEdit = (EditText) content.findViewById(R.id.game_nick_edit);
		// Not focusable, so it can't be typed into; the nickname only changes through the nickname
		// screen.
		nicknameEdit.setFocusable(false);
		nicknameEdit.setFocusableInTouchMode(false);
		nicknameEdit.setOnClickListener(this);
		nicknameButton = (TextView) content.findViewById(R.id.edit_nick);
		nicknameButton.setOnClickListener(this);
		man = (TextView) content.findViewById(R.id.man_edit);
		man.setOnClickListener(this);
		woman = (TextView) content.findViewById(R.id.woman_edit);
		woman.setOnClickListener(this);
		identity = (TextView) content.findViewById(R.id.identity_edit);
		favouriteEdit = (TextView) content.findViewById(R.id.edit_like);
		favouriteEdit.setOnClickListener(this);
		goto_identity = (TextView) content.findViewById(R.id.goto_identity_edit);
		goto_identity.setOnClickListener(this);
		otherFavourite = (LinearLayout) content.findViewById(R.id.other_edit);
		otherFavourite.setOnClickListener(this);

		// 喜好选项
		favourite1 = (TextView) content.findViewById(R.id.like1);
		favourite1.setOnClickListener(this);
		favourite2 = (TextView) content.findViewById(R.id.like2);
		favourite2.setOnClickListener(this);
		favourite3 = (TextView) content.findViewById(R.id.like3);
		favourite3.setOnClickListener(this);
		favourite4 = (TextView) content.findViewById(R.id.like4);
		favourite4.setOnClickListener(this);
		favourite5 = (TextView) content.findViewById(R.id.like5);
		favourite5.setOnClickListener(this);
		favourite6 = (TextView) content.findViewById(R.id.like6);
		favourite6.setOnClickListener(this);
		favourite7 = (TextView) content.findViewById(R.id.like7);
		favourite7.setOnClickListener(this);
		favourite8 = (TextView) content.findViewById(R.id.like8);
		favourite8.setOnClickListener(this);
	}
	
	/**
	 * 初始化界面信息，填充信息
	 */
	public void initContent() {
		UserinfoBean userinfo = PhoneInfo.userInfo.getUserinfoBean();
		gameAccount.setText(userinfo.getGameaccount());
		nicknameEdit.setText(userinfo.getNickname());
		// Only 1 counts as male; any other value, such as 0, selects female and sets sex to 2,
		// which checkIsModified then sees as a change.
		if (userinfo.getSex() == 1) {
			man.setBackgroundResource(R.drawable.round_green);
			man.setTextColor(getResources().getColor(R.color.white));
			woman.setBackgroundResource(R.drawable.round_gray);
			woman.setTextColor(getResources().getColor(
					R.color.module_msg_list_title_color));
			sex = 1;
		} else {
			woman.setBackgroundResource(R.drawable.round_green);
			woman.setTextColor(getResources().getColor(R.color.white));
			man.setBackgroundResource(R.drawable.round_gray);
			man.setTextColor(getResources().getColor(
					R.color.module_msg_list_title_color));
			sex = 2;
		}
		initIdentityView(userinfo);
		// Hobbies are stored comma-separated. Preset names get a check mark, and the rest are
		// joined back for favouriteEdit; e.g. "休闲,X,Y" checks 休闲 and shows "X,Y".
		if (userinfo.getHobby() != null&& userinfo.getHobby().length() != 0) {
			String[] myFavourite = userinfo.getHobby().split(",");
			String others = null;
			for (String each : myFavourite) {
				Favourite temp = favourite.get(each);
				if (temp != null) {
					Drawable drawable = getResources().getDrawable(R.drawable.checked);
					// setCompoundDrawables uses the drawable's bounds as given, so an 18dp square
					// is set first.
					drawable.setBounds(0, 0, DisplayUtil.dip2px(context, 18), DisplayUtil.dip2px(context, 18));
					temp.textView.setCompoundDrawables(drawable, null, null, null);
					temp.isSelected = true;
				} else {
					if (others == null) {
						others = each;
					} else {
						others = new StringBuilder(others).append(",")
								.append(each).toString();
					}
				}
			}
			if (others != null) {
				favouriteEdit.setText(others);
			}
		}
		headImage.setImageResource(AccountUtil.getUserHeadResourceId(userinfo.getPortraitid()));
	}

	/**
	 * 初始化认证信息
	 */
	private void initIdentityView(UserinfoBean userinfo) {
		// A non-null mobile counts as verified; gotoIdentity makes the same test to choose its
		// target screen.
		if (userinfo.getMobile() != null) {
			identity.setText(R.string.auther);
			goto_identity.setText("重新认证");
		} else {
			identity.setText(R.string.un_auther);
			goto_identity.setText("马上认证");
		}
	}
	
	/**
	 * 点击事件处理器
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// Dispatches on view id; ids not listed, including the nickname field's, fall through
			// to default and do nothing.
			case R.id.edit_image_layout:
				editPicture();
				break;
			case R.id.password_edit:
				gotoEditPassword();
				break;
			case R.id.edit_nick:
				goToNickEditPage();
				break;
			case R.id.man_edit:
				man.setBackgroundResource(R.drawable.round_green);
				man.setTextColor(getResources().getColor(R.color.white));
				woman.setBackgroundResource(R.drawable.round_gray);
				woman.setTextColor(getResources().getColor(
						R.color.module_msg_list_title_color));
				sex = 1;
				break;
			case R.id.woman_edit:
				woman.setBackgroundResource(R.drawable.round_green);
				woman.setTextColor(getResources().getColor(R.color.white));
				man.setBackgroundResource(R.drawable.round_gray);
				man.setTextColor(getResources().getColor(
						R.color.module_msg_list_title_color));
				sex = 2;
				break;
			case R.id.goto_identity_edit:
				gotoIdentity();
				break;
			case R.id.like1:
				favouriteChange(favourite1);
				break;
			case R.id.like2:
				favouriteChange(favourite2);
				break;
			case R.id.like3:
				favouriteChange(favourite3);
				break;
			case R.id.like4:
				favouriteChange(favourite4);
				break;
			case R.id.like5:
				favouriteChange(favourite5);
				break;
			case R.id.like6:
				favouriteChange(favourite6);
				break;
			case R.id.like7:
				favouriteChange(favourite7);
				break;
			case R.id.like8:
				favouriteChange(favourite8);
				break;
			case R.id.other_edit:
			// Both the other-hobbies row and its text open the hobby editor.
			case R.id.edit_like:
				goToLikeEditPage();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 跳转昵称修改页
	 */
	private void goToNickEditPage() {
		Intent intent = new Intent();
		// NickEditFragment fills its input from this "nick" extra and returns the edited value
		// under the same key.
		intent.putExtra("nick", nicknameEdit.getText().toString());
		FGUtil.launchActivityForResult(getActivity(), intent, NickEditFragment.class.getCanonicalName(), NICKNAME_EDITOR_ID);
	}
	
	private void goToLikeEditPage() {
		Intent intent = new Intent();
		// The free-form hobbies go out under "mylike", and onActivityResult reads the same key
		// back.
		intent.putExtra("mylike", favouriteEdit.getText().toString());
		FGUtil.launchActivityForResult(getActivity(), intent, LikeEditFragment.class.getCanonicalName(), FAVOURITE_EDITOR_ID);
	}

	/**
	 * 编辑头像按钮监听
	 */
	private void editPicture() {
		editHeadPicDialog = new EditpersonInformationDialog(this,R.style.dialog_transparent);
		Window win = editHeadPicDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Window offsets for the avatar dialog.
		params.x = 12;
		params.y = -80;
		win.setAttributes(params);
		editHeadPicDialog.setCanceledOnTouchOutside(true);
		editHeadPicDialog.show();
	}

	/**
	 * 跳转实名认证功能界面
	 */
	private void gotoIdentity() {
		Intent intent = new Intent();
		// No mobile opens first-time identity verification; otherwise it opens rebinding.
		if (PhoneInfo.userInfo.getUserinfoBean().getMobile() == null) {
			FGUtil.launchActivity(context, intent, IdentityFragment1.class.getCanonicalName());
		} else {
			FGUtil.launchActivity(context, intent, ReBindFragment.class.getCanonicalName());
		}
	}
	
	/**
	 * 我的喜好信息维护
	 * @param selected 被点击的喜好选项
	 */
	private void favouriteChange(TextView selected) {
		// The lookup uses the label set in initFavourite, then toggles the check mark and
		// isSelected together.
		Favourite temp = favourite.get(selected.getText());
		if (favourite != null) {
			if (temp.isSelected) {
				temp.textView.setCompoundDrawables(null, null, null, null);
				temp.isSelected = false;
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.checked);
				drawable.setBounds(0, 0, DisplayUtil.dip2px(context, 18), DisplayUtil.dip2px(context, 18));
				temp.textView.setCompoundDrawables(drawable, null, null, null);
				temp.isSelected = true;
			}
		}
	}
	
	/**
	 * 提交确认修改信息
	 */
	private void submitEditInfo() {
		// Sends only when checkIsModified reports a portrait, sex or hobby change; the nickname is
		// copied from the field but is not among the compared values.
		if (checkIsModified()) {
			UserinfoBean userinfoBean = AccountUtil.copyUserInfo(PhoneInfo.userInfo.getUserinfoBean());
			userinfoBean.setNickname(nicknameEdit.getText().toString());
			userinfoBean.setSex(sex);
			userinfoBean.setHobby(favouriteGame);
			// selectedId stays -1 until setHeadPicture runs, so otherwise the copied portrait id
			// is kept.
			if (selectedId >= 0) {
				userinfoBean.setPortraitid(selectedId);
			}
			DataService.getInstance().modifyUserInfo(userinfoBean);
		}
	}
	
	/**
	 * 验证内容是否已修改
	 * @return 头像、性别或喜好有修改时返回 true
	 */
	private boolean checkIsModified() {
		UserinfoBean userinfo = PhoneInfo.userInfo.getUserinfoBean();
		// Must run first: it builds favouriteGame, which the comparison below and submitEditInfo
		// both use.
		getMyFavourite();
		if (userinfo == null) {
			return false;
		} else {
			if (selectedId >= 0 && selectedId != userinfo.getPortraitid()) {
				return true;
			} else if (sex != userinfo.getSex()) {
				return true;
			} else if (!favouriteGame.equals(userinfo.getHobby())) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/***
	 * 记录游戏的爱好混合数据
	 */
	public void getMyFavourite() {
		StringBuilder tempLike = new StringBuilder();
		// Free-form text comes first, then each checked preset; e.g. "X" with 休闲 checked gives
		// "X,休闲", and empty text gives no leading comma.
		tempLike.append(favouriteEdit.getText().toString());
		for (Favourite each : favourite.values()) {
			if (each.isSelected) {
				tempLike.append(tempLike.length() > 0 ? "," : "").append(each.like);
			}
		}
		favouriteGame = tempLike.toString();
	}

	public void onEventMainThread(EditPersonInformationEvent editPersonEvent) {
		TipDialog.dissmissTip();
		// arg1 == 1 marks success; other outcomes show nothing here.
		if (editPersonEvent.msg.arg1 == 1) {
			ToastUtil.showToast("信息保存成功");
		}
	}

	@Override
	public void onDestroy() {
		// Changes are saved at destruction, so submitEditInfo runs before the superclass teardown.
		submitEditInfo();
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onCreateView.
		BusProvider.get().unregister(this);
	}
	
	/**
	 * 跳转修改密码界面
	 */
	private void gotoEditPassword() {
		Intent intent = new Intent();
		FGUtil.launchActivity(context, intent, ResetPasswordFragment.class.getCanonicalName());
	}

	/**
	 * 获取用户设置头像数据回调
	 * @param id 头像标识
	 */
	public void setHeadPicture(int id) {
		// Any id ≥ 0 marks a pending portrait change for checkIsModified and submitEditInfo.
		headImage.setImageResource(AccountUtil.getUserHeadResourceId(id));
		selectedId = id;
	}
	
	/** 修改后的昵称 */
	private String modifiedNickname;

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The request codes match those passed by goToNickEditPage and goToLikeEditPage.
		if (requestCode == NICKNAME_EDITOR_ID) {
			if (resultCode == Activity.RESULT_OK) {
				// Kept in a field so onResume shows it instead of the stored nickname.
				modifiedNickname = data.getStringExtra("nick");
				nicknameEdit.setText(modifiedNickname);
			}
		} else if (FAVOURITE_EDITOR_ID == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// Replaces the free-form hobby text, which getMyFavourite puts at the front of the
				// saved string.
				String like = data.getStringExtra("mylike");
				favouriteEdit.setText(like);
			}
		}
	}
}
