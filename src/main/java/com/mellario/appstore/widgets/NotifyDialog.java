/*
 * Builds one app-wide modal notification dialog through a family of static createNotifyDialog
 * factories, and keeps only the latest one in the static mNotifyDialog slot. Each factory first
 * calls ReleasePreNotifyDialog. If a higher-priority dialog is showing, the factory returns null;
 * otherwise any held dialog is dismissed, dropped and replaced. The new dialog is built from the
 * dialog_notify layout, the caller's NotifyDialogKeyListener is attached to the buttons and key
 * events, and the text, icon or caller view is filled in. No factory calls show(), so callers
 * must. Key presses reach the listener through onKeyDown, together with the dialog's which id.
 */
package com.mellario.appstore.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.PixValue;
import com.mellario.opensky.androidho.ui.R;

public class NotifyDialog extends Dialog {

	// create弹出框方法的优先级，低优先级不能覆盖高优先级的弹出框。

	public enum ENUM_DIALOG_PRI {
		/**
		 * ReleasePreNotifyDialog compares ordinal values, so the order of the constants is the
		 * priority order. NORMAL is 0 and HIGH is 1, and any new level must be placed by rank.
		 */
		DIALOG_PRI_NORMAL, DIALOG_PRI_HIGH,
	}

	/**
	 * Priority of the dialog held in mNotifyDialog. It is overwritten on every successful release,
	 * before the new dialog is built.
	 */
	private static ENUM_DIALOG_PRI mNotifyDialogPri = ENUM_DIALOG_PRI.DIALOG_PRI_NORMAL;
	/**
	 * Holds at most one dialog. Each factory call that passes the priority check drops the
	 * previous reference.
	 */
	private static NotifyDialog mNotifyDialog = null;

	/**
	 * Returns false only when the held dialog is showing and its ordinal is strictly greater than
	 * aPri. For example, a showing HIGH dialog (1) blocks a NORMAL request (0), while equal
	 * priorities replace each other. A held dialog that is not showing is discarded without
	 * dismiss, whatever its priority.
	 */
	private static synchronized boolean ReleasePreNotifyDialog(ENUM_DIALOG_PRI aPri) {
		if (null != mNotifyDialog) {
			if (mNotifyDialog.isShowing()) {
				if (mNotifyDialogPri.ordinal() > aPri.ordinal()) {
					return false;
				}
				// A failing dismiss is only printed, so the replacement still goes ahead and the
				// slot is cleared.
				try {
					mNotifyDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mNotifyDialog = null;
		}
		mNotifyDialogPri = aPri;
		return true;
	}

	/**
	 * Same as the priority overload below, at NORMAL priority.
	 */
	public static NotifyDialog createNotifyDialog(Context mContext, final int which, int iconResId, CharSequence notiText,
			CharSequence descriText, CharSequence sure_text, CharSequence cancel_text,
			final NotifyDialogKeyListener listener) {
		return createNotifyDialog(ENUM_DIALOG_PRI.DIALOG_PRI_NORMAL, mContext, which, iconResId, notiText, descriText,
				sure_text, cancel_text, listener);
	}

	/**
	 * Icon, title and subtitle variant. Release runs before the null checks, so a call with a null
	 * notiText or listener still dismisses the previous dialog, leaves the slot null and returns
	 * null.
	 */
	public static NotifyDialog createNotifyDialog(ENUM_DIALOG_PRI aPri, Context mContext, final int which, int iconResId,
			CharSequence notiText, CharSequence descriText, CharSequence sure_text, CharSequence cancel_text,
			final NotifyDialogKeyListener listener) {
		if (ReleasePreNotifyDialog(aPri) && notiText != null && listener != null) {
			mNotifyDialog = new NotifyDialog(mContext, which);
			mNotifyDialog.sureBtn.setOnClickListener(listener);
			mNotifyDialog.cancelBtn.setOnClickListener(listener);
			mNotifyDialog.setKeyListener(listener);
			mNotifyDialog.textView.setText(notiText);
			if (descriText != null) {
				mNotifyDialog.subTextView.setVisibility(View.VISIBLE);
				mNotifyDialog.subTextView.setText(descriText);
			} else {
				mNotifyDialog.subTextView.setVisibility(View.GONE);
			}
			// Resource ids of 0 or less hide the icon, and a null descriText hides the subtitle,
			// so the layout collapses around the missing parts.
			if (iconResId > 0) {
				mNotifyDialog.iconView.setVisibility(View.VISIBLE);
				mNotifyDialog.iconView.setImageResource(iconResId);
			} else {
				mNotifyDialog.iconView.setVisibility(View.GONE);
			}
			// When both labels are null the whole button bar is hidden. Otherwise only the buttons
			// with a label are shown.
			mNotifyDialog.setBottonButton(sure_text, cancel_text);
			return mNotifyDialog;
		}
		return null;
	}

	/**
	 * Replaces the default center area with the caller's view. Only the key listener is attached
	 * here, so button clicks are not sent to the listener.
	 */
	public static NotifyDialog createNotifyDialog(ENUM_DIALOG_PRI aPri, Context mContext, final int which, View centerView,
			CharSequence sure_text, CharSequence cancel_text, final NotifyDialogKeyListener listener) {
		if (!ReleasePreNotifyDialog(aPri)) {
			return null;
		}
		mNotifyDialog = new NotifyDialog(mContext, which);
		mNotifyDialog.setKeyListener(listener);
		// Clears the layout's default center children so that only centerView remains.
		mNotifyDialog.mCenterView.removeAllViews();
		mNotifyDialog.mCenterView.addView(centerView);
		mNotifyDialog.setBottonButton(sure_text, cancel_text);
		return mNotifyDialog;
	}

	public static NotifyDialog createNotifyDialog(Context mContext, final int which, final NotifyDialogKeyListener listener,
			CharSequence dialog_text) {
		return createNotifyDialog(ENUM_DIALOG_PRI.DIALOG_PRI_NORMAL, mContext, which, listener, null, null, dialog_text);
	}

	/**
	 * Single-message variant. The buttons keep the labels defined in the layout.
	 */
	public static NotifyDialog createNotifyDialog(ENUM_DIALOG_PRI aPri, Context mContext, final int which,
			final NotifyDialogKeyListener listener, String title, CharSequence dialog_text) {
		if (!ReleasePreNotifyDialog(aPri)) {
			return null;
		}
		mNotifyDialog = new NotifyDialog(mContext, which);
		TextView text = mNotifyDialog.textView;
		text.setVisibility(View.VISIBLE);
		mNotifyDialog.setWhich(which);
		mNotifyDialog.sureBtn.setOnClickListener(listener);
		mNotifyDialog.cancelBtn.setOnClickListener(listener);
		mNotifyDialog.setKeyListener(listener);

		if (null != dialog_text) {
			WindowManager.LayoutParams lp = mNotifyDialog.getWindow().getAttributes();
			// Measures the message in pixels with the TextView's own paint. It wraps when the
			// width exceeds the window width minus a 55dip margin. For example, on a 720px window
			// where the margin converts to 110px the threshold is 610, so a 650px message wraps.
			int len = (int) text.getPaint().measureText(dialog_text.toString());
			// Before setP runs, lp.width usually holds MATCH_PARENT (-1) or WRAP_CONTENT (-2), so
			// the screen width is used instead. Wrapping is decided only here, and calling setP
			// later does not re-evaluate it.
			int winWidth = lp.width > 0 ? lp.width : mContext.getResources().getDisplayMetrics().widthPixels;
			if (len > winWidth - PixValue.dip.valueOf(55.0F)) {
				text.setSingleLine(false);
				// Adds 15px of extra spacing with a multiplier of 1. Long text is left-aligned,
				// while single-line text is centered.
				text.setLineSpacing(15, 1.0f);

				text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else {
				text.setSingleLine(true);
				text.setGravity(Gravity.CENTER);
			}
			text.setText(dialog_text);
		}

		return mNotifyDialog;
	}

	public static NotifyDialog createNotifyDialog(Context mContext, final int which, final NotifyDialogKeyListener listener,
			CharSequence sure_text, CharSequence cancel_text, CharSequence dialog_text) {
		return createNotifyDialog(ENUM_DIALOG_PRI.DIALOG_PRI_NORMAL, mContext, which, listener, sure_text, cancel_text,
				dialog_text);
	}

	/**
	 * Same as the single-message variant, but sets the button labels. Unlike setBottonButton, a
	 * null label keeps the layout's default text and visibility rather than hiding the button.
	 */
	public static NotifyDialog createNotifyDialog(ENUM_DIALOG_PRI aPri, Context mContext, final int which,
			final NotifyDialogKeyListener listener, CharSequence sure_text, CharSequence cancel_text, CharSequence dialog_text) {
		if (!ReleasePreNotifyDialog(aPri)) {
			return null;
		}
		mNotifyDialog = new NotifyDialog(mContext, which);
		TextView text = mNotifyDialog.textView;
		text.setVisibility(View.VISIBLE);
		mNotifyDialog.setWhich(which);
		mNotifyDialog.sureBtn.setOnClickListener(listener);
		mNotifyDialog.cancelBtn.setOnClickListener(listener);
		mNotifyDialog.setKeyListener(listener);

		if (null != cancel_text) {
			mNotifyDialog.cancelBtn.setText(cancel_text);
		}
		if (null != sure_text) {
			mNotifyDialog.sureBtn.setText(sure_text);
		}

		if (null != dialog_text) {
			WindowManager.LayoutParams lp = mNotifyDialog.getWindow().getAttributes();
			int len = (int) text.getPaint().measureText(dialog_text.toString());
			int winWidth = lp.width > 0 ? lp.width : mContext.getResources().getDisplayMetrics().widthPixels;
			if (len > winWidth - PixValue.dip.valueOf(55.0F)) {
				text.setSingleLine(false);
				text.setLineSpacing(15, 1.0f);

				text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else {
				text.setSingleLine(true);
				text.setGravity(Gravity.CENTER);
			}
			text.setText(dialog_text);
		}

		return mNotifyDialog;
	}

	/**
	 * The layout is inflated with no parent, so the root's layout_ attributes are not applied
	 * until it is added to contentView.
	 */
	public static NotifyDialog createNotifyDialog(Context mContext, final int which, final NotifyDialogKeyListener listener,
			int centerResId, String title) {
		View centerView = LayoutInflater.from(mContext).inflate(centerResId, null);
		return createNotifyDialog(mContext, which, listener, centerView, title, true);
	}

	public static NotifyDialog createNotifyDialog(Context mContext, final int which, final NotifyDialogKeyListener listener,
			View centerView, String title) {
		return createNotifyDialog(mContext, which, listener, centerView, title, true);
	}

	/**
	 * Defaults are isHeadGone false and bgId -1. A bgId of -1 skips the background change.
	 */
	public static NotifyDialog createNotifyDialog(Context mContext, final int which, final NotifyDialogKeyListener listener,
			View centerView, String title, boolean isBottomGone) {
		return createNotifyDialog(ENUM_DIALOG_PRI.DIALOG_PRI_NORMAL, mContext, which, listener, centerView, title,
				isBottomGone, false, -1);
	}

	public static NotifyDialog createNotifyDialog(ENUM_DIALOG_PRI aPri, Context mContext, final int which,
			final NotifyDialogKeyListener listener, View centerView, String title, boolean isBottomGone) {
		return createNotifyDialog(aPri, mContext, which, listener, centerView, title, isBottomGone, false, -1);
	}

	public static NotifyDialog createNotifyDialog(Context mContext, final int which, final NotifyDialogKeyListener listener,
			int centerResId, String title, boolean isBottomGone) {
		View centerView = LayoutInflater.from(mContext).inflate(centerResId, null);
		return createNotifyDialog(mContext, which, listener, centerView, title, isBottomGone);
	}

	public static NotifyDialog createNotifyDialog(Context mContext, final int which, final NotifyDialogKeyListener listener,
			int centerResId, String title, boolean isBottomGone, boolean isHeadGone, int bgId) {
		View centerView = LayoutInflater.from(mContext).inflate(centerResId, null);
		return createNotifyDialog(ENUM_DIALOG_PRI.DIALOG_PRI_NORMAL, mContext, which, listener, centerView, title,
				isBottomGone, isHeadGone, bgId);
	}

	/**
	 * Shows the caller view in content_fill with 20px padding and hides both textView and
	 * centerView. With isBottomGone the button bar is hidden and a touch outside cancels the
	 * dialog, so no click path is left.
	 */
	public static NotifyDialog createNotifyDialog(ENUM_DIALOG_PRI aPri, Context mContext, final int which,
			final NotifyDialogKeyListener listener, View centerView, String title, boolean isBottomGone, boolean isHeadGone,
			int bgId) {
		if (!ReleasePreNotifyDialog(aPri)) {
			return null;
		}
		mNotifyDialog = new NotifyDialog(mContext, which);

		if (bgId > 0) {
			mNotifyDialog.setDialogBackground(bgId);
		}
		mNotifyDialog.setWhich(which);
		mNotifyDialog.setKeyListener(listener);
		mNotifyDialog.textView.setVisibility(View.GONE);
		mNotifyDialog.mCenterView.setVisibility(View.GONE);
		mNotifyDialog.contentView.setVisibility(View.VISIBLE);
		mNotifyDialog.contentView.setPadding(20, 20, 20, 20);
		// centerView must not already have a parent, because addView on an attached view throws
		// IllegalStateException.
		mNotifyDialog.contentView.addView(centerView);
		if (!isBottomGone) {
			mNotifyDialog.sureBtn.setOnClickListener(listener);
			mNotifyDialog.cancelBtn.setOnClickListener(listener);
			mNotifyDialog.mButtonLay.setVisibility(View.VISIBLE);
		} else {
			mNotifyDialog.mButtonLay.setVisibility(View.GONE);
			mNotifyDialog.setCanceledOnTouchOutside(true);
		}
		return mNotifyDialog;
	}

	/**
	 * Bare custom-view variant with zero padding and no buttons. It is dismissed by touching
	 * outside.
	 */
	public static NotifyDialog createNotifyDialog(ENUM_DIALOG_PRI aPri, Context mContext, final int which,
			final NotifyDialogKeyListener listener, View centerView) {
		if (!ReleasePreNotifyDialog(aPri)) {
			return null;
		}
		mNotifyDialog = new NotifyDialog(mContext, which);
		mNotifyDialog.setWhich(which);
		mNotifyDialog.setKeyListener(listener);
		mNotifyDialog.textView.setVisibility(View.GONE);
		mNotifyDialog.mCenterView.removeAllViews();
		mNotifyDialog.mCenterView.setPadding(0, 0, 0, 0);
		mNotifyDialog.mCenterView.addView(centerView);
		mNotifyDialog.mButtonLay.setVisibility(View.GONE);
		mNotifyDialog.setCanceledOnTouchOutside(true);
		return mNotifyDialog;
	}

	public void setTextViewGravity(int gravity) {
		textView.setGravity(gravity);
	}

	/**
	 * onClick, inherited from View.OnClickListener, receives button clicks, and onKey receives key
	 * presses with the dialog's which id. onKeyDown ignores the boolean that onKey returns.
	 */
	public static interface NotifyDialogKeyListener extends View.OnClickListener {

		abstract boolean onKey(int which, int keyCode, KeyEvent event);
	}

	private ImageView iconView;
	private TextView textView;
	private TextView subTextView;
	private Button cancelBtn;
	private Button sureBtn;
	private ViewGroup mCenterView;
	private ViewGroup contentView;
	private ViewGroup mButtonLay;
	private CheckBox mCheckBox;
	private ViewGroup dialogLayout;
	private NotifyDialogKeyListener keyListener;
	/**
	 * Public so that listeners can compare v.getId() in onClick. Each constructor reassigns the
	 * same values.
	 */
	public static int DIALOG_CANL_BUTTON_ID = R.id.cancel_button;
	public static int DIALOG_SURE_BUTTON_ID = R.id.ok_button;

	/**
	 * Keeps the soft keyboard hidden on open and pans the window instead of resizing it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * Variant for a custom layout that reads its message view from note_text and also looks up
	 * netAsk. Any id missing from that layout leaves the matching field null.
	 */
	private NotifyDialog(Context context, int which, int layoutId) {
		super(context, R.style.DialogNotifyStyle);
		this.setContentView(layoutId);

		this.which = which;
		DIALOG_CANL_BUTTON_ID = R.id.cancel_button;
		DIALOG_SURE_BUTTON_ID = R.id.ok_button;
		dialogLayout = (ViewGroup) this.findViewById(R.id.dialogLayout);

		iconView = (ImageView) this.findViewById(R.id.iconView);

		textView = (TextView) this.findViewById(R.id.note_text);

		subTextView = (TextView) this.findViewById(R.id.subTextView);

		// Each button's tag is the dialog itself, so a listener shared by several dialogs can get
		// the dialog back from v.getTag().
		sureBtn = (Button) this.findViewById(DIALOG_SURE_BUTTON_ID);
		if (sureBtn != null) {
			sureBtn.setTag(this);
		}

		cancelBtn = (Button) this.findViewById(DIALOG_CANL_BUTTON_ID);
		if (cancelBtn != null) {
			cancelBtn.setTag(this);
		}

		mButtonLay = (ViewGroup) findViewById(R.id.dialog_buttom);
		mCenterView = (ViewGroup) findViewById(R.id.centerView);
		contentView = (ViewGroup) findViewById(R.id.content_fill);
		mCheckBox = (CheckBox) findViewById(R.id.netAsk);
	}

	/**
	 * Caller-chosen id passed back to onKey, so one listener can tell several dialogs apart.
	 */
	private int which;

	private NotifyDialog(Context context, int which) {
		super(context, R.style.DialogNotifyStyle);
		this.setContentView(R.layout.dialog_notify);
		this.which = which;

		DIALOG_CANL_BUTTON_ID = R.id.cancel_button;
		DIALOG_SURE_BUTTON_ID = R.id.ok_button;
		dialogLayout = (ViewGroup) this.findViewById(R.id.dialogLayout);

		iconView = (ImageView) this.findViewById(R.id.iconView);

		textView = (TextView) this.findViewById(R.id.textView);

		subTextView = (TextView) this.findViewById(R.id.subTextView);

		sureBtn = (Button) this.findViewById(DIALOG_SURE_BUTTON_ID);
		if (sureBtn != null) {
			sureBtn.setTag(this);
		}

		cancelBtn = (Button) this.findViewById(DIALOG_CANL_BUTTON_ID);
		if (cancelBtn != null) {
			cancelBtn.setTag(this);
		}

		mButtonLay = (ViewGroup) findViewById(R.id.dialog_buttom);
		mCenterView = (ViewGroup) findViewById(R.id.centerView);
		contentView = (ViewGroup) findViewById(R.id.content_fill);
	}

	public int getWhich() {
		return which;
	}

	/**
	 * super runs first so the default handling, such as back cancelling, still happens. The
	 * listener is then only notified and cannot consume the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = super.onKeyDown(keyCode, event);

		if (keyListener != null) {
			keyListener.onKey(which, keyCode, event);
		}
		return ret;
	}

	/**
	 * Ignores ids of 0 or less and returns this so calls can be chained.
	 */
	public NotifyDialog setDialogBackground(int bgId) {
		if (null != dialogLayout && bgId > 0) {
			this.dialogLayout.setBackgroundResource(bgId);
		}
		return this;
	}

	public void setKeyListener(NotifyDialogKeyListener keyListener) {
		this.keyListener = keyListener;
	}

	/**
	 * Sets the label of the ok_button. setRight below sets the cancel_button.
	 */
	public void setLeft(String txt) {
		sureBtn.setText(txt);
	}

	/**
	 * Width is the full Config width in portrait and 85% otherwise. For example, a width of 1280
	 * in landscape gives 1088.
	 */
	public void setP() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		double w = Config.getWidth();
		double factor = Config.isPortal() ? 1 : 0.85;
		int width = (int) (w * factor);
		lp.width = width;

		getWindow().setAttributes(lp);
	}

	public void setRight(String txt) {
		cancelBtn.setText(txt);
	}

	/**
	 * Both labels null hides the bar. Otherwise the bar keeps its current visibility, and each
	 * button is shown only if it has a label.
	 */
	public void setBottonButton(CharSequence sure_text, CharSequence cancel_text) {
		if (cancel_text == null && sure_text == null) {
			mButtonLay.setVisibility(View.GONE);
		} else {
			if (cancel_text != null) {
				cancelBtn.setVisibility(View.VISIBLE);
				cancelBtn.setText(cancel_text);
			} else {
				cancelBtn.setVisibility(View.GONE);
			}
			if (sure_text != null) {
				sureBtn.setVisibility(View.VISIBLE);
				sureBtn.setText(sure_text);
			} else {
				sureBtn.setVisibility(View.GONE);
			}

		}
	}

	public NotifyDialog setText(CharSequence text) {
		this.textView.setText(text);
		return this;
	}

	public void setWhich(int which) {
		this.which = which;
	}

	/**
	 * Uses the default theme and no layout, so every view field stays null.
	 */
	private NotifyDialog(Context p_Context) {
		super(p_Context);
	}

}
