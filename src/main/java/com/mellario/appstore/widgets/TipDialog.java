/*
 * Keeps at most one shared tip dialog, showing a wait layout, and creates it on the UI thread
 * whichever thread calls show. init dismisses any previous dialog before showing the new one.
 * Called from another thread, show posts init to the main looper and blocks in lock until init
 * signals that the dialog is up, so the returned reference is the new dialog. isCanceled reports
 * whether the last shown dialog was cancelled.
 */
package com.mellario.appstore.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.mellario.appstore.common.AppUtil;
import com.mellario.opensky.androidho.ui.R;

public class TipDialog extends Dialog implements DialogInterface.OnCancelListener {

    private boolean isCanceled;

    /**
     * The shared instance stays set after dismissal, so isCanceled keeps reporting on the last
     * dialog.
     */
    private static TipDialog dialog;

    /**
     * Any exception thrown by dismiss is swallowed.
     */
    public static void dissmissTip() {
        try {
            if (null != dialog)
                dialog.dismiss();
        } catch (Exception e) {
        }

    }

    public static boolean isCanceled() {
        return null == dialog ? false : dialog.isCanceled;
    }

    public static TipDialog show(final Context context, final String message,
            final OnCancelListener cancer) {
        if (AppUtil.isCurrentThreadUiThread()) {
            init(context, message, cancer);
        } else {
            lock(new Runnable() {
                @Override
                public void run() {
                    init(context, message, cancer);
                }
            });
        }
        return dialog;
    }

    public static TipDialog show(final Context context, final String message) {
        if (AppUtil.isCurrentThreadUiThread()) {
            init(context, message, dialog);
        } else {
            lock(new Runnable() {
                @Override
                public void run() {
                    init(context, message, dialog);
                }
            });
        }
        return dialog;
    }

    // posts init and waits until it has shown the dialog on the UI thread, under one lock so
    // init's notify can't come before the wait
    private static void lock(Runnable init) {
        synchronized (TipDialog.class) {
            new Handler(Looper.getMainLooper()).post(init);
            try {
                TipDialog.class.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    private static void init(Context context, String message, OnCancelListener cancer) {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new TipDialog(context, message);
        dialog.setOnCancelListener(cancer);
        dialog.show();
        // Notifies under the class lock. When init ran directly on the UI thread nobody is
        // waiting, and the notify has no effect.
        synchronized (TipDialog.class) {
            TipDialog.class.notify();
        }
    }

    public static TipDialog showWait(Context context, OnCancelListener cancer) {
        return show(context, context.getResources().getString(R.string.wait), cancer);
    }

    public static TipDialog showWait(Context context) {
        return show(context, context.getResources().getString(R.string.wait), null);
    }

    public TipDialog(Context context) {
        super(context, R.style.Dialog_Tip);
    }

    private TipDialog(Context context, CharSequence text) {
        super(context, R.style.Dialog_Tip);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Set when the dialog is cancelled and cleared again by show.
        this.isCanceled = true;
    }

    @Override
    public void show() {
        this.isCanceled = false;
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_bar_intern);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Makes the whole dialog window 90% opaque.
        lp.alpha = 0.9f;
        getWindow().setAttributes(lp);
    }
}
