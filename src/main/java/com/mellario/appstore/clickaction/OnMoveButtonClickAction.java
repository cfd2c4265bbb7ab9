package com.mellario.appstore.clickaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.mellario.appstore.data.listdata.AppNode;

/**
 * 应用搬家列表中“搬家”按钮的反应
 * <p>An app cannot be moved between phone and SD card by another app, so this opens the system's
 * details page of the app, where the user moves it. The move screen rescans when it resumes.</p>
 */
public class OnMoveButtonClickAction implements View.OnClickListener {
    private final Context context;
    private final AppNode node;

    public OnMoveButtonClickAction(Context context, AppNode node) {
        this.context = context;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", node.getPackageName(), null));
        context.startActivity(intent);
    }
}
