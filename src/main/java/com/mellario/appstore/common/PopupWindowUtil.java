/*
 * Shares one PopupWindow through a static field.
 */
package com.mellario.appstore.common;

import android.widget.PopupWindow;

public class PopupWindowUtil {
	public static PopupWindow popupWindow;

}
