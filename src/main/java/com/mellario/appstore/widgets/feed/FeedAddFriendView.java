/*
 * Builds one feed entry for a user the viewer has befriended, showing the avatar, the nickname
 * and, depending on a relationship code from FriendUtil, an invite button, an invited note, or
 * neither. The code is read once in the constructor and kept final, so the visibility choice and
 * the invite click handler both work from that one value. Nothing here re-reads it after an invite
 * is sent. Tapping the avatar copies the same UserItem's fields into a UserinfoBean and opens that
 * user's page.
 */
package com.mellario.appstore.widgets.feed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.UserItem;
import com.mellario.opensky.androidho.ui.R;

public class FeedAddFriendView extends FrameLayout {

    private final Context context;

    /**
     * Relationship code from FriendUtil.getRelationship for the shown user's uid; the
     * constructor's switch handles the values 0 through 4.
     */
    private final int relationship;

    private View view;

    private TextView userName;
    
    private TextView invitedText;

    /**
     * Checks the stored relationship code again, so a click sends an invite through DataService
     * only when the code is 3 and does nothing for any other value. It reads userItem, which the
     * constructor assigns before attaching this listener.
     */
    private final View.OnClickListener addFriendBtnOnClickListener = new View.OnClickListener() {

                                                                       @Override
                                                                       public void onClick(View v) {
                                                                           if (3 == relationship) {
                                                                               Log.i("FeedAddFriendView",
                                                                                       "friend id: "
                                                                                               + userItem.getUid());

                                                                               DataService
                                                                                       .getInstance()
                                                                                       .inviteBuddy(userItem.getUid());
                                                                           }
                                                                       }
                                                                   };

    private Button button;

    private ImageView photo;

    /**
     * Copies the uid, photo id and nickname from userItem into a new UserinfoBean and passes it,
     * with a fixed source label, to FriendUtil.enterUserMainPage.
     */
    private final View.OnClickListener photoIconOnClickListener = new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View v) {
                                                                     UserinfoBean userinfo = new UserinfoBean();
                                                                     userinfo.setUid(userItem.getUid());
                                                                     userinfo.setPortraitid(userItem.getPhotoId());
                                                                     userinfo.setNickname(userItem.getNickname());
                                                                      FriendUtil.enterUserMainPage(context, userinfo, "动态:结交了好友");
                                                                  }
                                                              };

    /**
     * Assigned only when inflation returns a view; both click listeners read it.
     */
    private UserItem userItem;

    public FeedAddFriendView(Context context, UserItem userItem) {
        super(context, null, 0);
        this.context = context;
        // Read before inflation, so the final field is set even when the inflater or the inflated
        // view is null.
        this.relationship = FriendUtil.getRelationship(userItem.getUid());
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (inflater != null) {
            // With a root given, inflate attaches the layout to this FrameLayout and returns that
            // root, so view is this widget and the findViewById calls search its children.
            this.view = inflater.inflate(R.layout.feed_item_addfriend, this);
            if (this.view != null) {
                this.userItem = userItem;
                this.button = (Button) this.view.findViewById(R.id.btn);
                this.button.setOnClickListener(addFriendBtnOnClickListener);

                this.photo = (ImageView) this.view.findViewById(R.id.photoIcon);
                // AccountUtil maps the user's photo id to a local drawable resource for the head
                // image.
                this.photo.setImageResource(AccountUtil.getUserHeadResourceId(userItem.getPhotoId()));
                this.photo.setOnClickListener(photoIconOnClickListener);

                this.userName = (TextView) this.view.findViewById(R.id.userName);
                this.userName.setText(userItem.getNickname());
                
                this.invitedText = (TextView) this.view.findViewById(R.id.invited_text);
                // 3 shows the invite button, 4 shows the "invited" text
                switch (this.relationship) {
                // Codes 0, 1 and 2 hide both the invite button and the invited text.
                case 0:
                case 1:
                case 2:
                    invitedText.setVisibility(View.GONE);
                    this.button.setVisibility(View.GONE);
                    break;
                case 3:
                    invitedText.setVisibility(View.GONE);
                    this.button.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    invitedText.setVisibility(View.VISIBLE);
                    this.button.setVisibility(View.GONE);
                    break;
                // Any other code leaves both views with the visibility set in the layout file.
                default:
                    break;
                }
            }
        }
    }
}
