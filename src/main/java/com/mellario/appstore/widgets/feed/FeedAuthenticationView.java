/*
 * Builds a feed entry that prompts the viewer to complete identity authentication. When the viewer
 * is both logged in and authenticated, the button is hidden. Otherwise it is shown and wired to a
 * listener. The listener checks login again at click time, so a user who logs in after this view
 * was built goes straight to the identity screen instead of getting the login toast.
 */
package com.mellario.appstore.widgets.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.entity.feed.FeedAuthenticationInfo;
import com.mellario.appstore.fragment.IdentityFragment1;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class FeedAuthenticationView extends FrameLayout {

    private final Context context;

    private View view;

    private Button button;

    /**
     * When logged in, FGUtil launches an activity hosting IdentityFragment1, identified by the
     * class's canonical name, with an empty Intent. When not logged in, it shows the need_login
     * toast.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               if (AccountUtil.isUserLoggedIn()) {
                                                                   FGUtil.launchActivity(context,
                                                                           new Intent(),
                                                                           IdentityFragment1.class
                                                                                   .getCanonicalName());
                                                               } else {
                                                                   ToastUtil
                                                                           .showToast(context,
                                                                                   R.string.need_login);
                                                               }
                                                           }
                                                       };

    public FeedAuthenticationView(Context context, FeedAuthenticationInfo authenticationInfo) {
        super(context, null, 0);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (inflater != null) {
            // Inflating with this as the root attaches the layout to this FrameLayout and returns
            // it, so the button is found among this widget's children.
            this.view = inflater.inflate(R.layout.feed_item_authentication, this);

            if (this.view != null) {
                this.button = (Button) this.view.findViewById(R.id.btn);

                // Both conditions must hold to hide the button. For example, a logged-out user who
                // has been authenticated before still sees it.
                if (AccountUtil.isUserLoggedIn() && AccountUtil.isUserAuthenticated()) {
                    this.button.setVisibility(View.GONE);
                } else {
                    this.button.setVisibility(View.VISIBLE);
                    // The listener is attached only when the button is visible.
                    this.button.setOnClickListener(onClickListener);
                }
            }
        }
    }
}
