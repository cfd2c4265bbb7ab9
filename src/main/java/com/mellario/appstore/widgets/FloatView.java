/*
 * Floating dialog view inflated from dialog_game_desktop, with two buttons. Both buttons remove
 * the floating window and stop the dialog service. The right one then also opens
 * RewardsMissionFragment as a new task, with entry and path extras. The constructor records the
 * dialog's declared layout size in static fields.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mellario.appstore.activity.luckgame.TextViewUtils;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.WindowManagerUtils;
import com.mellario.appstore.fragment.RewardsMissionFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class FloatView extends RelativeLayout {
    /**
     * Static, so the last FloatView built overwrites them; they hold layout params values, which
     * can be the MATCH_PARENT or WRAP_CONTENT constants rather than pixels.
     */
    public static int viewWidth;
    public static int viewHeight;
    public FloatView(final Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.dialog_game_desktop, this);
        View view = findViewById(R.id.dialog_float_view);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;

        Button laterBreakEggBtn = (Button) view.findViewById(R.id.dialog_left_btn);
        Button breakEggBtn = (Button) view.findViewById(R.id.dialog_right_btn);

        TextViewUtils.setShadowBlue(laterBreakEggBtn);
        TextViewUtils.setShadowGreen(breakEggBtn);

        laterBreakEggBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog(context);
            }
        });
        breakEggBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(context);

                // FLAG_ACTIVITY_NEW_TASK allows the launch from a context that is not an activity.
                FGUtil.launchActivity(context,

                         new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("Entry",
                         "Entry_Mission").putExtra("path", "桌面提醒"),

                        RewardsMissionFragment.class.getCanonicalName());
            }
        });

    }

    private void closeDialog(Context context) {
        // A null context does nothing; otherwise the window is removed before the service is
        // stopped.
        if (context != null) {
            WindowManagerUtils.removeFloatWindow(context);
            Intent intent = new Intent(Constants.DIALOG_SERVICE_ACTION);
            context.stopService(intent);
        }
    }
}
