/*
 * Builds a modal confirmation dialog with an icon, content text and two buttons from a given
 * layout, and reports clicks and key presses to one NotifyDialogListener. Every static factory
 * goes through createNotifyDialog. It constructs the dialog, which binds the views by layout, then
 * applies the type, wires the buttons and the optional subtitle, and fills in the texts. The type
 * starts as DT_NORMAL, becomes DT_CLICK_SUBTITLE only through setType, and becomes DT_GRID_VIEW
 * only through setAdapter, which also reveals the grid row that setType hid. Button clicks do not
 * dismiss the dialog; the listener must do that itself.
 */
package com.mellario.appstore.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.adapter.DialogGridViewAdapter;
import com.mellario.appstore.widgets.newWidget.RowGridView;
import com.mellario.opensky.androidho.ui.R;

/****
 * 
 * 提示对话框（含取消、确认键）
 * 
 */
public class CustomNotifyDialog extends Dialog {

	private int type = DIALOGTYPE.DT_NORMAL;
	private Button mDialogLeftBtn;

	private ImageView mIcon;

	private LinearLayout subtitle_layout;

	private ImageView subtitle_icon;

	private TextView mDialogContent;

	private Button mDialogRightBtn;

	private NotifyDialogListener listener;

	private LinearLayout gridview_layout;
	private RowGridView gridview;
	private DialogGridViewAdapter adapter;

	/**
	 * Plain int constants; setType compares against them but nothing checks a passed type against
	 * a range.
	 */
	public class DIALOGTYPE {
		public static final int DT_NORMAL = 0;
		public static final int DT_CLICK_SUBTITLE = 1;
		public static final int DT_GRID_VIEW = 2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hidden soft input keeps the keyboard closed when the dialog opens, and adjust-pan shifts
		// the window instead of resizing it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Sets no content view, so every view field stays null.
	 */
	public CustomNotifyDialog(Context context) {
		super(context);
	}

	public CustomNotifyDialog(Context context, int layoutid) {
		super(context, R.style.dialog_style);

		// The about layout is bound with a separate set of ids and leaves gridview null, so
		// setAdapter on such a dialog only changes the row's visibility.
		if (layoutid == R.layout.about) {
			setContentView(layoutid);
			mIcon = (ImageView) findViewById(R.color.white);
			mDialogContent = (TextView) findViewById(R.color.color_tab_bottom);
			mDialogLeftBtn = (Button) findViewById(R.color.logoTextColor);
			mDialogRightBtn = (Button) findViewById(R.color.more_item_desc);
			subtitle_layout = (LinearLayout) findViewById(R.color.color_tab_head);
			subtitle_icon = (ImageView) findViewById(R.color.transparent);
			gridview_layout = (LinearLayout) findViewById(R.color.font_normal);


		} else {
			setContentView(layoutid);
			mIcon = (ImageView) findViewById(R.id.icon);
			mDialogContent = (TextView) findViewById(R.id.dialog_content);
			mDialogLeftBtn = (Button) findViewById(R.id.dialog_left_btn);
			mDialogRightBtn = (Button) findViewById(R.id.dialog_right_btn);
			subtitle_layout = (LinearLayout) findViewById(R.id.subtitle_layout);
			subtitle_icon = (ImageView) findViewById(R.id.subtitle_icon);
			gridview_layout = (LinearLayout) findViewById(R.id.list_layout);
			gridview = (RowGridView) findViewById(R.id.gridview);
		}
	}
	
	public RowGridView getGridView() {
		return gridview;
	}

	/**
	 * Uses a fixed layout and warning icon and no subtitle icon (0).
	 */
	public static CustomNotifyDialog confirmNormalDialog(Context mContext,String content,
			String lefttext, String righttext, NotifyDialogListener listener) {

		return createNotifyDialog(DIALOGTYPE.DT_NORMAL, mContext,
				R.layout.dialog_app_confirm, R.drawable.icon_warning, listener,
				true, content, lefttext, righttext, 0);

	}

	/**
	 * Same wiring as above, on the about layout with the banner image as its icon.
	 */
	public static CustomNotifyDialog confirmNET_WORKDialog(Context mContext,String content,
			String lefttext, String righttext, NotifyDialogListener listener) {

		return createNotifyDialog(DIALOGTYPE.DT_NORMAL, mContext,
				R.layout.about, R.drawable.banner_default, listener,
				true, content, lefttext, righttext, 0);

	}
	
	/****
	 * 
	 * @param type
	 *            (DIALOGTYPE_DT_NORMAL,DIALOGTYPE_DT_CLICK_SUBTITLE,DIALOGTYPE_DT_GRID_VIEW)
	 * @param layoutid
	 *            (布局)
	 * @param iconid
	 *            （图像资源ID）
	 * @param subtitleicon
	 *            (副标题图像资源ID)
	 * @param content
	 *            （文字内容）
	 * @param lefttext
	 *            (左键)
	 * @param righttext
	 *            (右键)
	 */
	public static CustomNotifyDialog confirmDialog(int type, Context mContext,
			int layoutid, int iconid, int subtitleicon, String content,
			String lefttext, String righttext, NotifyDialogListener listener) {
		// subtitleicon is used only when type is DT_CLICK_SUBTITLE and the value is positive.
		return createNotifyDialog(type, mContext, layoutid, iconid, listener,
				true, content, lefttext, righttext, subtitleicon);
	}

	private static CustomNotifyDialog createNotifyDialog(int type,
			Context mContext, int layoutid, int iconid,
			final NotifyDialogListener listener, boolean confirm, String content,
			String lefttext, String righttext, int subtitleicon) {
		final NotifyDialogListener dialoglistener = listener;
		CustomNotifyDialog customdialog = new CustomNotifyDialog(mContext,
				layoutid);
		// Touches outside the dialog do not close it.
		customdialog.setCanceledOnTouchOutside(false);
		customdialog.setListener(listener);
		// setType must run before the isClickSubTitle check below, since it is the only place that
		// records DT_CLICK_SUBTITLE.
		customdialog.setType(type);
		// An icon id of 0 or less, or any other type, leaves the subtitle with no icon and no
		// click handler.
		if (subtitleicon > 0 && customdialog.isClickSubTitle()) {
			customdialog.setSubTitleIcon(subtitleicon);
			customdialog.subtitle_layout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onClickSubtitle();
							}
						}
					});
		} else if (customdialog.isGridView()) {
		}

		// set the dialog icon
		if (iconid > 0) {
			customdialog.mIcon.setImageResource(iconid);
		}

		// Every factory shown passes true for confirm, so their buttons are always wired.
		if (confirm) {
			// Handlers only call the listener; the dialog stays open until the listener dismisses
			// it.
			customdialog.mDialogLeftBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (dialoglistener != null) {
						dialoglistener.onLeftClick();
					}
				}
			});

			customdialog.mDialogRightBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (dialoglistener != null) {
						dialoglistener.onRightClick();
					}
				}
			});
			// Null or empty labels keep the layout's default text; the same holds for content
			// below.
			if (!TextUtils.isEmpty(lefttext)) {
				customdialog.mDialogLeftBtn.setText(lefttext);
			}
			if (!TextUtils.isEmpty(righttext)) {
				customdialog.mDialogRightBtn.setText(righttext);
			}
		}
		if (!TextUtils.isEmpty(content)) {
			customdialog.mDialogContent.setText(content);
		}
		return customdialog;
	}

	public DialogGridViewAdapter getAdapter() {
		return adapter;
	}

	/**
	 * A null adapter is ignored. Otherwise the type switches to DT_GRID_VIEW and the grid row is
	 * shown, so this must run after createNotifyDialog, whose setType hides that row.
	 */
	public void setAdapter(DialogGridViewAdapter adapter) {
		if (adapter != null) {
			type = DIALOGTYPE.DT_GRID_VIEW;
			this.adapter = adapter;
			gridview_layout.setVisibility(View.VISIBLE);
			if (gridview != null) {
				gridview.setAdapter(adapter);
			}
			
		}		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Default handling runs first, so back still cancels as usual; the listener's boolean
		// result is ignored and super's result is returned.
		boolean ret = super.onKeyDown(keyCode, event);
		if (listener != null) {
			listener.onKey(keyCode, event);
		}
		return ret;
	}

	public NotifyDialogListener getKeyListener() {
		return listener;
	}

	public void setListener(NotifyDialogListener listener) {
		this.listener = listener;
	}

	private int getType() {
		return type;
	}

	private Boolean isClickSubTitle() {
		return getType() == DIALOGTYPE.DT_CLICK_SUBTITLE ? true : false;
	}

	private Boolean isGridView() {
		return getType() == DIALOGTYPE.DT_GRID_VIEW ? true : false;
	}

	/**
	 * Only DT_CLICK_SUBTITLE is stored; any other value leaves type as it was, which is DT_NORMAL
	 * unless setAdapter ran. Without a subtitle_layout nothing changes, not even the grid row's
	 * visibility.
	 */
	private void setType(int type) {
		if (subtitle_layout != null) {
			if (type == DIALOGTYPE.DT_CLICK_SUBTITLE) {
				this.subtitle_layout.setVisibility(View.VISIBLE);
				this.type = type;
			} else {
				this.subtitle_layout.setVisibility(View.GONE);
			}
			this.gridview_layout.setVisibility(View.GONE);
		}
	}

	public void setSubTitleIcon(int iconid) {
		if (subtitle_icon != null) {
			this.subtitle_icon.setImageResource(iconid);
		}
	}
	
	
	/**
	 * Sets the subtitle icon, exactly as setSubTitleIcon does.
	 */
	public void setGridView(int iconid) {
		if (subtitle_icon != null) {
			this.subtitle_icon.setImageResource(iconid);
		}
	}

	/**
	 * onClickSubtitle fires only for DT_CLICK_SUBTITLE dialogs created with a positive subtitle
	 * icon; onKey receives every key-down the dialog gets.
	 */
	public interface NotifyDialogListener {
		public void onLeftClick();

		public void onRightClick();

		public void onClickSubtitle();

		public boolean onKey(int key, KeyEvent event);
	}
}
