/*
 * Shows a feedback form with a message field and a contact field, and posts the feedback in the
 * background once both pass validation. The contact field is prefilled from the value saved by the
 * last accepted submission. A submit click checks a 30-second throttle, the content and contact
 * lengths, and the contact format. It then hands a FeedbackCondition to an AsyncTaskRunnable on
 * ThreadPool, with FeedBackPost as its listener. On success, FeedBackPost signals the main-looper
 * handler, which opens FeedbackResultFragment with the contact as the "contact" extra and closes
 * this screen.
 */
package com.mellario.appstore.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mellario.appstore.common.AsyncTaskRunnable;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.FeedbackCondition;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackFragment extends WithTitleBaseFragment implements View.OnClickListener {
    private static final String TAG = FeedbackFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    EditText mFeedBackContent;
    EditText mFeedBackConnect;
    TextView mCall;
    /**
     * Time of the last dispatched submission, in milliseconds. It starts at 0, so the first submit
     * always passes the 30-second check because now minus 0 is far larger than 30000.
     */
    private long submiTime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initTitle(R.string.manager_feedback_text, R.drawable.doc_btn_head);

        // The form is inflated without a parent and installed with setContent; the view returned
        // is the base fragment's frame, not the form itself.
        View feedbackView = inflater.inflate(R.layout.feedback, null);
        setContent(feedbackView);
         mFeedBackContent = (EditText) feedbackView.findViewById(R.id.feedback_content);
         mFeedBackContent.requestFocus();
         mFeedBackConnect = (EditText) feedbackView.findViewById(R.id.feedback_id);
         mCall = (TextView) feedbackView.findViewById(R.id.feedback_call);
         mCall.setOnClickListener(this);

         // Restores the contact saved by saveFeedBackValue on an earlier accepted submit, so the
         // user need not retype it.
         String value = SettingData.getFeedBackValue();
         if(!TextUtils.isEmpty(value) ){
             mFeedBackConnect.setText(value);
         }
         TextView feedBackSubmit = (TextView) feedbackView.findViewById(R.id.feedback_submit);
         feedBackSubmit.setOnClickListener(this);
        return v;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Guards against onPause running before onCreateView has assigned the field.
        if(mFeedBackContent != null ){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mFeedBackContent.getWindowToken(),0);
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Waits 1000 ms so the window is ready before the keyboard is raised. The task runs on the
        // Timer's own thread and then cancels the timer, so it fires once per resume.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                showKeyBoard(mFeedBackContent);
                timer.cancel();
            }
        }, 1000);
    }

    /**
     *  检查是否是数字
     */
    public boolean testNum(String num){
        // Requires a whole-string match via matches(). The dot is unescaped and matches any one
        // character, so "12345", "12.5" and "12a5" all pass.
        Pattern p = Pattern.compile("[0-9]+(.[0-9]+)?");
        Matcher m = p.matcher(num);
        return  m.matches();
    }

    /**
     *  检查是否是邮箱
     */
    public boolean testEmail(String mail){
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(mail);
        return m.find();
    }
    @Override
    protected void leftButtonEvent() {
        finish();
    }


    @Override
    protected void rightButtonEvent() {
        // Checks run in order and stop at the first failure: empty, then trimmed length of 4 or
        // less, then neither number nor email. For example, "1234" fails the length check, while
        // "12345" passes all three and opens the result screen.
        String connect = mFeedBackConnect.getText().toString();
        if (TextUtils.isEmpty(connect)) {
            ToastUtil.showToast(getString(R.string.tool_connect_null));
        } else if (connect.trim().length() <=4) {
            ToastUtil.showToast(getString(R.string.tool_connect_invt));
        }else if(!testNum(connect) && !testEmail(connect) ){
            ToastUtil.showToast(getString(R.string.tool_mail_invt));
        }else{
            Intent intent = new Intent();
            intent.putExtra("contact", connect);
            FGUtil.launchActivity(context, intent, FeedbackResultFragment.class.getCanonicalName());
        }
    }

    /**
     * Runs on the main looper because FeedBackPost posts to it after a successful post. It reads
     * the contact field's current text rather than the submitted value, launches the result
     * screen, then finishes this one.
     */
    Handler handler  = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            String connect = mFeedBackConnect.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("contact", connect);
            FGUtil.launchActivity(context, intent, FeedbackResultFragment.class.getCanonicalName());
              finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same contact-only validation as rightButtonEvent; the feedback content is not
            // checked on this path.
            case R.id.right_image_button:
                String connect = mFeedBackConnect.getText().toString();
                if (TextUtils.isEmpty(connect)) {
                    ToastUtil.showToast(getString(R.string.tool_connect_null));
                } else if (connect.trim().length() <=4) {
                    ToastUtil.showToast(getString(R.string.tool_connect_invt));
                }else if(!testNum(connect) && !testEmail(connect) ){
                    ToastUtil.showToast(getString(R.string.tool_mail_invt));
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("contact", connect);
                    FGUtil.launchActivity(context, intent, FeedbackResultFragment.class.getCanonicalName());
                }
                break;
            case R.id.feedback_call:
                // Hides the keyboard before handing off to the dialer, so it is not left open on
                // return.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mFeedBackContent.getWindowToken(), 0);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-00000000"));
                startActivity(intent);
                break;
            case R.id.feedback_submit:
                // Throttle: a tap 10 s after a dispatch gives slot 10000, which is under 30000, so
                // a toast is shown and nothing is sent.
                long slot = System.currentTimeMillis() - submiTime;
                    if(slot < 1000 * 30){
                        ToastUtil.showToast(getString(R.string.tool_submit_feed));
                        return;
                    }
                String feedcont;
                String feedconnect;
                FeedbackCondition feedConditon;
                boolean contactInvalid;
                boolean contentInvalid;
                feedconnect = mFeedBackConnect.getText().toString();

                VLog.d(TAG, "提交反馈时填写的联系方式:" + feedconnect);
                feedcont = mFeedBackContent.getText().toString();
                // Both flags mean invalid, not just empty.
                contactInvalid = TextUtils.isEmpty(feedconnect);
                contentInvalid = TextUtils.isEmpty(feedcont);
                // Content counts as invalid when it is empty or its trimmed length is outside
                // 2..500; for example, "a " trims to length 1 and is rejected.
                if(!contentInvalid){
                    int len = feedcont.trim().length();
                    if( len < 2 ||len > 500 ){
                        contentInvalid = true;
                    }
                }
                // A contact counts as invalid when it is empty or trims to 4 characters or fewer;
                // the format check comes later, only once both lengths pass.
                if(!contactInvalid && feedconnect.trim().length() <= 4){
                    contactInvalid = true;
                }
                 // Message precedence: both invalid, then contact, then content, then contact
                 // format.
                 if (contentInvalid && contactInvalid) { // 如果联系方式和反馈内容都为空
                    ToastUtil.showToast(getString(R.string.tool_connect_cont_invt));
                }else if(contactInvalid){  // 如果联系方式为空
                    ToastUtil.showToast(getString(R.string.tool_connect_invt));
                }else if(contentInvalid){
                     ToastUtil.showToast(getString(R.string.tool_fdcont_invlidate));
                }
                else if(!testNum(feedconnect) && !testEmail(feedconnect) ){
                    ToastUtil.showToast(getString(R.string.tool_mail_invt));
                }else{
                    feedConditon = new FeedbackCondition();
                    // The question text is prefixed with a fixed tag before it is sent.
                    feedConditon.mQuestion = "【反馈】"+feedcont;
                    feedConditon.mConnType = feedconnect;
                    AsyncTaskRunnable task = new AsyncTaskRunnable();
                    task.setCondition(feedConditon);
                    task.setDataListener(new FeedBackPost(this,task,handler));
                    // The contact is saved and the throttle timestamp is set before the task runs.
                    // A failed post therefore still blocks resubmission for 30 s.
                    SettingData.saveFeedBackValue(feedconnect);
                    submiTime = System.currentTimeMillis();
                    TipDialog.show(context,getString(R.string.tool_submit_feedback),null);
                    ThreadPool.submitTask(task);

                }
                break;
        }
    }

    /**
     * Task listener for the post: execute does the network call, and handleMessage reports the
     * result and triggers navigation through the handler.
     */
    class FeedBackPost implements AsyncTaskRunnable.AsyncTaskListener {
        AsyncTaskRunnable mTask;
        BaseFragment mActivity;
        Handler handler;

        FeedBackPost(BaseFragment activity, AsyncTaskRunnable task,Handler handler) {
            mTask = task;
            mActivity = activity;
            this.handler = handler;
        }

        @Override
        public Message obtain() {
            return null;
        }

        @Override
        public Object execute(Object condition) throws Exception {
            // Receives the condition set on the task and returns the result of
            // DataLoadImpl.postFeedBack as the task's data.
            return DataLoadImpl.postFeedBack((FeedbackCondition) condition);
        }

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog shown at submit is dismissed whatever the outcome.
            TipDialog.dissmissTip();
            // Results are reported only while the activity stack is non-empty.
            if (ActivityStack.getActivityStack().size() > 0) {
                String rst;
                int state = mTask.getState();
                // In the state 3 branch, the task's errorMsg is shown if present, otherwise the
                // generic network-failure text.
                if (state == 3) {
                    rst = mTask.errorMsg;
                    if( !TextUtils.isEmpty(rst) ) {
                        ToastUtil.showToast(rst);
                    }else{
                        ToastUtil.showToast(context.getResources().getString(R.string.serv_error_net_failure));
                    }
                } else if (state == 2) {
                    VLog.i(TAG, "反馈提交成功!");
                    ToastUtil.showToast(context.getResources().getString(R.string.tool_feedback_success));
                    Message msg_ = new Message();
                    msg_.obj = mActivity;
                    // The message's content is ignored by the handler; sending it just moves
                    // navigation onto the main looper.
                    handler.sendMessage(msg_);
                }
            }
        }

        @Override
        public void destroy() {

        }
    }


}
