/*
 * Keeps one shared wait spinner in a static field and lets any thread show it. Each show call
 * dismisses the previous dialog, then creates and shows a new one with the given cancel listener
 * on the main thread. From a background thread, the caller posts that work to the main looper and
 * blocks on the class monitor until init signals, so the returned reference is the new dialog.
 * isCanceled reads a flag on the current dialog; show clears it and onCancel sets it.
 */
package com.mellario.appstore.Dialog.luckgame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.mellario.appstore.common.AppUtil;
import com.mellario.opensky.androidho.ui.R;

public class WaitDialog extends Dialog implements DialogInterface.OnCancelListener {
    private static WaitDialog     dialog;
    private boolean                 isCanceled;

    public static void dissmiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }

    }

    public static boolean isCanceled() {
        // Reports false when no dialog has been shown yet.
        return dialog != null ? dialog.isCanceled : false;
    }

    public static WaitDialog showWaiting(final Context context, final String message,
            final OnCancelListener cancel) {

        if (AppUtil.isCurrentThreadUiThread()) {
            init(context, message, cancel);
        } else {
            // Off the UI thread, init runs on the main looper while this thread blocks until it
            // completes, so the return below sees the new dialog.
            lock(new Runnable() {

                @Override
                public void run() {
                    init(context, message, cancel);
                }
            });

        }

        return dialog;
    }
    
    /**
     * The cancel listener forwards to the dialog being canceled, so isCanceled() reports the
     * dialog on screen.
     */
    public static WaitDialog showWaiting(final Context context, final String message ) {
        final OnCancelListener self = new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                ((WaitDialog) d).onCancel(d);
            }
        };

        if (AppUtil.isCurrentThreadUiThread()) {
            init(context, message, self);
        } else {
            lock(new Runnable() {

                @Override
                public void run() {
                    init(context, message, self);
                }
            });

        }

        return dialog;
    }

    // posts init and waits under one lock, so init's notify can't come before the wait
    private static void lock(Runnable init) {
        synchronized (WaitDialog.class) {
            new Handler(Looper.getMainLooper()).post(init);
            try {
                // wait releases the monitor, which lets init's synchronized block on the main
                // thread enter and notify. If interrupted, this returns early and the caller may
                // get the previous dialog or null.
                WaitDialog.class.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    private static void init(final Context context, final String message, final OnCancelListener cancer) {
        // Only one dialog exists at a time: the old one is dismissed before the field is replaced.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new WaitDialog(context, message);
        dialog.setOnCancelListener(cancer);
        dialog.show();

        synchronized (WaitDialog.class) {
            // Wakes the thread blocked in lock; when init ran directly on the UI thread, nobody is
            // waiting and the notify does nothing.
            WaitDialog.class.notify();
        }
    }

    public static WaitDialog show(Context context) {
        // With a null listener, the dialog's own onCancel is not registered, so isCanceled stays
        // false even after a cancel.
        return showWaiting(context, null, null);
    }

    public static WaitDialog show(Context context, String message) {
        return showWaiting(context, message, null);
    }

    public static WaitDialog show(Context context, String text, OnCancelListener cancel) {
        return showWaiting(context, text, cancel);
    }

    public WaitDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    private WaitDialog(Context context, CharSequence text) {
        super(context, R.style.dialog_style);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        isCanceled = true;
    }

    @Override
    public void show() {
        // Cleared on every show, so a reshown instance doesn't report an earlier cancel.
        isCanceled = false;
        super.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_bar_intern);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Makes the whole dialog window 90% opaque.
        lp.alpha = 0.9f;
        getWindow().setAttributes(lp);

    }
}
