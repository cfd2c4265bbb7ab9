/*
 * Builds and shows a two-button confirmation dialog whose body is an inflated layout showing the
 * given styled text. The anonymous callback gives CommonDialog its content view and button labels.
 * On either click it tells the listener which button was pressed, finishes the host activity if
 * asked, then dismisses the dialog.
 */
package com.mellario.appstore.Dialog.luckgame;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mellario.appstore.Dialog.CommonDialog;
import com.mellario.opensky.androidho.ui.R;

public class DialogUtils {

	/**
	 * 说明：确认按钮
	 * @param context
	 * @param aContentString
	 * @param aLeftString
	 * @param aRightString
	 * @param listener
	 * @param finished
	 * @param aType
	 */
	public static void showConfirmDialog(final Context context, final Spanned aContentString, final String aLeftString,
			final String aRightString, final IDialogClickListener listener, final boolean finished, final byte aType) {

		// The callback below refers to this final local, so it must be set before any button can
		// be clicked.
		final CommonDialog dialog = new CommonDialog(context, aType);
		dialog.setDialogCallBack(new CommonDialog.DialogInterface() {

			@Override
			public View initContent() {

				 View vView = LayoutInflater.from(context).inflate(R.layout.dialog_app_confirm_luckgame, null);
				
				 if (vView != null) {
					// If the inflated layout lacks the content view, the dialog still shows, just
					// without the text.
					TextView aContent = (TextView) vView
							.findViewById(R.id.dlg_content);
					if (aContent != null) {
						aContent.setText(aContentString);
					}
				}
				return vView;
			}

			@Override
			public void onLeftButtonClick() {
				if (dialog != null) {
					// The left button reports false and the right reports true; the listener runs
					// before the activity is finished and the dialog dismissed.
					if (listener != null)
						listener.onClick(false);
					// When finished is true, the context must be an Activity, or this cast throws
					// ClassCastException.
					if (finished)
						((Activity) context).finish();
					dialog.dismiss();
				}
			}

			@Override
			public void onRightButtonClick() {
				if (dialog != null) {
					if (listener != null)
						listener.onClick(true);
					if (finished)
						((Activity) context).finish();
					dialog.dismiss();
				}
			}

			@Override
			public String getLeftButtonString() {
				return aLeftString;
			}
			
			@Override
			public String getRightButtonString() {
				return aRightString;
			}
		});
     
		// Set before show, so the dialog is non-cancelable from the moment it appears.
		dialog.setCancelable(false);
		dialog.show();
	}

	public interface IDialogClickListener {
		public void onClick(boolean type);
	}
}
