/*
 * Lets the user edit a short signature and submit it. A text watcher caps the input and shows a
 * live character count. submitSign sends the current user info with the new signature through
 * DataService. The EditPersonInformationEvent reply either stores the returned user info and
 * closes the screen or shows an error. The fragment listens on the event bus only between
 * onCreateView and onDestroyView.
 */
package com.mellario.appstore.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.EditPersonInformationEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;

public class SaySayFragment extends WithTitleBaseFragment {
    private Button commitSay;
    private EditText edit;
    private TextView textNumber;
    /**
     * Holds the untrimmed text read by checkParams; submitSign sends a separately trimmed copy of
     * the field.
     */
    private String say;
    private TextView errorTips;
    private LinearLayout content;
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View v = super.onCreateView( inflater, container, savedInstanceState );
        // Registered before any submit can happen, so the modify reply reaches onEventMainThread.
        BusProvider.get().register( this );
        content = ( LinearLayout ) inflater.inflate( R.layout.say_say, null );
        initTitle( getResources().getString( R.string.say_say_title ) );
        setContent( content );
        // initView looks up views inside content, so it must run after the inflate above.
        initView();
        return v;
    }
    
    public void initView() {
        commitSay = ( Button ) content.findViewById( R.id.commit_say );
        textNumber = ( TextView ) content.findViewById( R.id.edited_number );
        errorTips = ( TextView ) content.findViewById( R.id.error_tips_say );
        // The error text stays hidden until a failed reply supplies a message.
        errorTips.setVisibility( View.GONE );
        textNumber.setText( "0" );
        commitSay.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick( View v ) {
                submitSign();
            }
        } );
        edit = ( EditText ) content.findViewById( R.id.edit_mysay );
        // 设置输入框监听
        TextWatcher mTextWatcher = new TextWatcher() {
            // Set in beforeTextChanged; afterTextChanged checks its length to decide whether to
            // trim.
            private CharSequence    temp;
            private int             editStart;
            private int             editEnd;

            @Override
            public void beforeTextChanged( CharSequence s, int arg1, int arg2, int arg3 ) {
                temp = s;
            }

            @Override
            public void onTextChanged( CharSequence s, int arg1, int arg2, int arg3 ) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                editStart = edit.getSelectionStart();
                editEnd = edit.getSelectionEnd();
                // Past 24 characters, the text from one position before the cursor to the
                // selection end is deleted. For example, typing a 25th character with the cursor
                // at 25 and no selection deletes the range 24 to 25, which removes that character.
                if ( temp.length() > 24 ) {
                    s.delete( editStart - 1, editEnd );
                    int tempSelection = editStart;
                    edit.setText( s );
                    edit.setSelection( tempSelection );
                }
                // The counter shows the length left after any trimming, for example "24" once the
                // cap is hit.
                textNumber.setText( s.length() + "" );
            }
        };
        edit.addTextChangedListener( mTextWatcher );
    }

    /**
     * Copies the field into say and passes only when AccountUtil.isParamNull does not flag it. The
     * check runs on the untrimmed text.
     */
    private boolean checkParams() {
        say = edit.getText().toString();
        return ! AccountUtil.isParamNull( say );
    }

    // 提交签名给服务器进行处理
    public void submitSign() {
        // Clears any earlier error before a new attempt.
        errorTips.setVisibility( View.GONE );
        if ( checkParams() ) {
            // The tip dialog stays up until the reply handler dismisses it.
            TipDialog.show( context, null );
            // Starts from AccountUtil.copyUserInfo of the stored user info. PhoneInfo's user info
            // is only set again in the reply handler, on success.
            UserinfoBean userInfo = AccountUtil.copyUserInfo( PhoneInfo.userInfo.getUserinfoBean() );
            String text = edit.getText().toString().trim();
            userInfo.setSignature( text );
            DataService.getInstance().modifyUserInfo( userInfo );
        }
    }

    public void onEventMainThread( EditPersonInformationEvent event ) {
        TipDialog.dissmissTip();
        // arg1 == 1 is treated as success, and obj is cast to the updated UserinfoBean.
        if ( event.msg.arg1 == 1 ) {
            PhoneInfo.userInfo.setUserinfoBean( ( UserinfoBean ) event.msg.obj );
            ToastUtil.showToast( getResources().getString( R.string.say_commit_success ) );
            finish();
        } else {
            // On failure arg2 is turned into a message; a null message leaves the error hidden.
            String  error = AccountUtil.printErrorLog( event.msg.arg2 );
            if( error != null ) {
                errorTips.setText( error );
                errorTips.setVisibility( View.VISIBLE );
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.get().unregister( this );
    }

}
