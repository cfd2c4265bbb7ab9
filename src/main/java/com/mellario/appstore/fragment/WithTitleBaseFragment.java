/*
 * Base fragment that wraps subclass content in a shared title-bar layout. onCreateView inflates
 * the layout, and initTitle(View) binds the title, buttons, content area, badge and loading view,
 * routing the left area to leftButtonEvent and both right buttons to rightButtonEvent, which
 * subclasses override. Subclasses then call an initTitle or initTitle2 overload to choose a text
 * button, an image button or no right button, and setContent to place their own view. As a
 * TextWatcher it dismisses the current error popup from showErrorTips whenever watched text
 * changes.
 */
package com.mellario.appstore.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.widgets.ErrorPopWindow;
import com.mellario.opensky.androidho.ui.R;

public class WithTitleBaseFragment extends BaseFragment implements TextWatcher {
    protected RelativeLayout leftButton;
    private Button rightButton;
    private ImageButton rightImageButton;
    private TextView rightImageText;
    private TextView title;
    private LinearLayout content, totalContent;
    private RelativeLayout titleBar;
    private View dashLine;
    private TextView setNumber;// 红色小圈圈上显示的label
    private View loadView;
    /**
     * Null whenever no error tip is showing.
     */
    private ErrorPopWindow errorWindow;
    private ImageView leftImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Every view field is bound here through initTitle(View), so the title, button and content
     * setters may only be called after this has run.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.title_activity, null);
        initTitle(view);
        return view;
    }

    private void initTitle(View view) {
        leftButton = (RelativeLayout) view.findViewById(R.id.title_bar_back);
        rightButton = (Button) view.findViewById(R.id.right_button);
        rightImageButton = (ImageButton) view.findViewById(R.id.right_image_button);
        rightImageText = (TextView) view.findViewById(R.id.right_image_text);
        title = (TextView) view.findViewById(R.id.title);
        content = (LinearLayout) view.findViewById(R.id.content);
        totalContent = (LinearLayout) view.findViewById(R.id.bg_title_activity);
        titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
        dashLine = view.findViewById(R.id.dash_line);

        leftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                leftButtonEvent();
            }
        });

        // Both right buttons share rightButtonEvent; the setters below keep at most one of them
        // visible.
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rightButtonEvent();
            }
        });
        // 设置红色小圈圈上的label
        setNumber = (TextView) view.findViewById(R.id.set_number);

        loadView = view.findViewById(R.id.load);

        leftImage = (ImageView) view.findViewById(R.id.left_button);

        rightImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rightButtonEvent();
            }
        });
    }

    /**
     * Switches to the white-on-image title style and hides the dash line; call only after
     * onCreateView.
     */
    protected void initTitleBar() {
        leftImage.setImageResource(R.drawable.arrow_back_w);
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundResource(R.drawable.login_title_bg);
        dashLine.setVisibility(View.GONE);
    }

    /**
     * Default for both the left button and the system back key: close the screen.
     */
    protected void leftButtonEvent() {
        finish();
    }

    protected void rightButtonEvent() {

    }

    protected void setTitleText(String titleText) {
        title.setText(titleText == null ? "" : titleText);
    }

    /**
     * An id of zero or less clears the title instead of loading a resource.
     */
    protected void setTitleText(int titleTextId) {
        if (titleTextId > 0) {
            title.setText(titleTextId);
        } else {
            title.setText("");
        }
    }

    /**
     * Shows the text button and hides the image button; a textId of zero or less gives an empty
     * label.
     */
    protected void setRightButton(int textId) {
        rightButton.setVisibility(View.VISIBLE);
        rightImageButton.setVisibility(View.GONE);
        if (textId > 0) {
            rightButton.setText(textId);
        } else {
            rightButton.setText("");
        }
    }

    protected void hideRightButton() {
        rightButton.setVisibility(View.GONE);
        rightImageButton.setVisibility(View.GONE);
    }

    /**
     * Shows the image button and hides the text button; the label is the search, set or friends
     * string for those drawables and the answers string for any other. An imgId of zero or less
     * hides the image button too, leaving no right button.
     */
    private void setRightImageButton(int imgId) {
        rightButton.setVisibility(View.GONE);
        rightImageButton.setVisibility(View.VISIBLE);
        if (imgId > 0) {
            rightImageButton.setImageResource(imgId);
            // The image is a placeholder shape: a word on it says what it opens (the last is doc_btn_head).
            rightImageText.setText(imgId == R.drawable.search ? R.string.search : imgId == R.drawable.settings
                    ? R.string.set : imgId == R.drawable.friends ? R.string.layout_friends : R.string.layout_answers);
            rightImageText.setVisibility(View.VISIBLE);
        } else {
            rightImageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Title only: both right buttons are hidden.
     */
    protected void initTitle(String titleString) {
        setTitleText(titleString);
        rightButton.setVisibility(View.GONE);
        rightImageButton.setVisibility(View.GONE);
    }

    protected void initTitle(int titleStringId) {
        setTitleText(titleStringId);
        rightButton.setVisibility(View.GONE);
        rightImageButton.setVisibility(View.GONE);
    }

    /**
     * The second argument is a drawable id here, whereas initTitle2 takes a string id for the text
     * button.
     */
    protected void initTitle(int titleStringId, int rightButtonResourceId) {
        setTitleText(titleStringId);
        setRightImageButton(rightButtonResourceId);
    }

    protected void initTitle2(int titleStringId, int rightButtonStringId) {
        setTitleText(titleStringId);
        setRightButton(rightButtonStringId);
    }

    /**
     * Removes any earlier content first, so the area holds just the given view.
     */
    protected void setContent(View view) {
        content.removeAllViews();
        content.setVisibility(View.VISIBLE);
        content.addView(view);
    }

    protected void setBackground(int id) {
        totalContent.setBackgroundResource(id);
    }

    /**
     * System back is routed through leftButtonEvent, so a subclass override covers both.
     */
    @Override
    public void onBackPressed() {
        leftButtonEvent();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change in a watched field dismisses the error tip.
        setErrorTipsGone();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Anchors the tip near the top-right of the window, 12 px in from the right and 36 px above
     * the view's top; for a view whose top is at window y=400 the popup is placed at y=364.
     */
    protected void showErrorTips(int errorId, View view) {
        int[] location=new int[2];
        view.getLocationInWindow(location);

        setErrorTipsGone();
        if(errorWindow == null) {
            errorWindow = new ErrorPopWindow(context);
        }
        errorWindow.setErroerText(errorId);
        errorWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 12, location[1] - 36);
    }

    protected void setErrorTipsGone() {
        if(errorWindow != null) {
            errorWindow.dismiss();
        }
        // Because showErrorTips calls this first, each tip is shown in a newly built popup.
        errorWindow = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the fragment pauses.
        this.hideKeyBoard();
    }

    protected void setTopRightCorner(boolean show) {
        if (show) {
            setNumber.setVisibility(View.VISIBLE);
        } else {
            setNumber.setVisibility(View.GONE);
        }
    }

    protected void startLoading() {
        loadView.setVisibility(View.VISIBLE);
    }

    protected void stopLoading() {
        // INVISIBLE keeps the loading view's space in the layout, unlike GONE.
        loadView.setVisibility(View.INVISIBLE);
    }
}
