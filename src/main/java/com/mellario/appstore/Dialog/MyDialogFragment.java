package com.mellario.appstore.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Wraps a Dialog that already exists. The lint check is suppressed because a constructor
 * takes an argument.
 */
@SuppressLint("ValidFragment")
public class MyDialogFragment extends DialogFragment{
	
	Dialog dialog = null;
	public MyDialogFragment() {
	}

	public MyDialogFragment(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without a wrapped dialog, the default DialogFragment dialog is used.
		if(dialog!= null){
			return dialog;
		}
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	public void dismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
