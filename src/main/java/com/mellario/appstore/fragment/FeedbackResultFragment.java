/*
 * Lists feedback entries tied to the contact passed in the "contact" extra. onCreateView creates a
 * fresh task and clears the adapter, then calls loadFeedBackData. That method shows an empty view
 * when there is no contact, or else shows a loading view, prepares a FeedbackCondition and submits
 * the task to ThreadPool. FeedBackLoaderListener fetches the data through DataLoadImpl.loadData
 * and advances the paging start. On finish it builds the list, and on error it shows a tappable
 * error view that reruns the load. Each row expands or collapses its answer when tapped, and the
 * expanded state is kept in the bean's isVisible flag.
 */
package com.mellario.appstore.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.adapter.ViewHolder;
import com.mellario.appstore.common.AsyncTaskRunnable;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.FeedBackBean;
import com.mellario.appstore.data.entity.FeedbackCondition;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.appstore.widgets.LoadingView;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class FeedbackResultFragment extends WithTitleBaseFragment implements View.OnClickListener {
    private static final String TAG = FeedbackResultFragment.class.getSimpleName();
    String mConnect;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once in onCreate. If the extra is absent, loadFeedBackData shows only the empty
        // view and never submits a task.
        mConnect = getIntent().getStringExtra("contact");
    }

    private AsyncTaskRunnable mFeedBackTask;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initTitle(R.string.manager_feedback_result);

        View feedbackView = inflater.inflate(R.layout.feedback_result, null);
        setContent(feedbackView);
        // A new task for each view creation. Clearing feedBack lets addFeedBackView build a new
        // list for this view instead of keeping an old adapter.
        mFeedBackTask = new AsyncTaskRunnable();
        feedBack = null;
        loadFeedBackData();

        return v;
    }

    public FeedBackLoaderListener feedBackData = null;
    void loadFeedBackData(){
        // Without a contact there is nothing to query, so the empty-message view replaces the
        // content.
        if(TextUtils.isEmpty(mConnect)) {
            setContent(buildEmptyView(getString(R.string.tool_feedback_null)));
            return;
        }
        // The task is submitted only when one of these three checks holds. Otherwise the method
        // just makes sure a listener is attached, without reloading.
        if(mFeedBackTask.checkLoading() || mFeedBackTask.isFinished() || mFeedBackTask.isError()){
            setContent(buildLoadingView());
            Condition condition;
            condition = mFeedBackTask.getCondition();
            // First load: the condition is built with a page size (offset) of 200, and start keeps
            // its default.
            if(condition == null) {
                FeedbackCondition feedback = new FeedbackCondition();
                feedback.mConnType = mConnect;
                feedback.offset = 200;
                condition = feedback;
               mFeedBackTask.setCondition(condition);
            }else{
                ((FeedbackCondition)condition).start = 0;
                ((FeedbackCondition)condition).mConnType = mConnect;
            }
            VLog.i(TAG,"反馈 condition mConnect:"+((FeedbackCondition)condition).mConnType);
            // A listener is created only when the task has none, and feedBackData always points to
            // the one created most recently.
            if(mFeedBackTask.isAsyncTaskListenerNULL()){
                feedBackData =  new FeedBackLoaderListener(mFeedBackTask);
                mFeedBackTask.setDataListener(feedBackData);
            }
                ThreadPool.submitTask(mFeedBackTask);
        }else{
            if(mFeedBackTask.isAsyncTaskListenerNULL()){
                feedBackData =  new FeedBackLoaderListener(mFeedBackTask);
                mFeedBackTask.setDataListener(feedBackData);
            }
        }
    }


    void addErrorView() {
        LayoutInflater factroy = LayoutInflater.from(context);

        View view = factroy.inflate(R.layout.error, null);
        // The layout id doubles as the view id, so onClick can recognise a tap on the error view
        // and retry the load.
        view.setId(R.layout.error);
        view.setOnClickListener(this);
        setContent(view);

    }



    FeedBackAdapter feedBack;
    /**
     * The list is built only once per view. While the adapter exists, later calls with new data
     * change nothing.
     */
    void addFeedBackView(List<FeedBackBean> list,boolean isHelp){
        if(feedBack == null){
            ListView view = new ListView(context);
            // A transparent selector and cache hint with no fade or dividers leave the row layouts
            // to draw all separators and highlights.
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setFadingEdgeLength(0);
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setDividerHeight(0);
            // The adapter keeps the list it is given as mList; addAll appends to that same list.
            feedBack = new FeedBackAdapter(this, list, isHelp);
            view.setAdapter(feedBack);
            setContent(view);
        }
    }
    @Override
    public void onClick(View view) {
        if(view.getId() == R.layout.error){
            loadFeedBackData();
        }

    }

    /**
     * 反馈 适配器
     */
    class FeedBackAdapter extends BaseAdapter implements View.OnClickListener{

        BaseFragment mContext;
        LayoutInflater mInflater;
        private static final int ID_QUESTION_LAY = R.id.question_lay;
        View mFootViewGroup;
        /**
         * Negative id checked by onClick's retry case; stopLoading also stores it as mTagId on the
         * retry tags.
         */
        public static final int TAG_LOADITEM_RETRY = -6;
        /**
         * Help mode uses a different arrow view and hides the time column; the loader always
         * passes false.
         */
        boolean isHelp = false;
        FeedBackAdapter(BaseFragment context ,List<FeedBackBean> list,boolean isHelp){
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(context.getActivity());
            this.isHelp = isHelp;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty rather than throwing.
            return mList == null ? 0 : mList.size();
        }

          List<FeedBackBean> mList;
        public void addAll(List<FeedBackBean> list){
            mList.addAll(list);
            notifyDataSetChanged();
        }
        @Override
        public Object getItem(int position) {

            return mList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            FeedBackHolder holder;
            if(convertView == null){
                // Rows use the feedback_result layout, and the holder caches its child views so
                // recycled rows skip the lookups.
                view = mInflater.inflate(R.layout.feedback_result, null);
                holder = new FeedBackHolder();
                holder.mHeadLayout = (RelativeLayout)view.findViewById(ID_QUESTION_LAY);

                holder.mTitle = (TextView)view.findViewById(R.id.title_name);
                holder.mTime = (TextView)view.findViewById(R.id.title_time);
                holder.mAnswer = (TextView)view.findViewById(R.id.answer_content);
                // Picks which arrow image to show. Outside help mode the time label is also made
                // visible, because it is filled in on each bind.
                if(isHelp){
                    holder.mArrow = (ImageView)view.findViewById(R.id.title_gone);
                }else{
                    holder.mArrow  = (ImageView)view.findViewById(R.id.answer_gone);
                    holder.mTime.setVisibility(View.VISIBLE);
                }

                holder.mArrow.setVisibility(View.VISIBLE);
                holder.mHeadLayout.setOnClickListener(this);
                holder.mAnswer.setOnClickListener(this);
                view.setTag(holder);
            }else{
                view = convertView;
            }
            holder = (FeedBackHolder)view.getTag();
            // Position and tag are reset on every bind because a recycled row may now show a
            // different entry. The header's tag lets onClick find the row's bean.
            holder.mPosition = position;
            holder.mHeadLayout.setTag(holder);
            FeedBackBean FAQ = null;
            // If the lookup throws, FAQ stays null and the row keeps whatever it showed before.
            try {
                FAQ = mList.get(position);
            }catch (Exception e){
                e.printStackTrace();
            }

            if(FAQ != null){
                // Expanded state comes from the bean, so scrolling a row away and back restores
                // it.
                if(FAQ.isVisible){
                    holder.mArrow.setImageResource(R.drawable.desc_less);
                    holder.mAnswer.setVisibility(View.VISIBLE);
                    holder.mHeadLayout.setBackgroundResource(R.drawable.settings_up_select);
                    holder.mAnswer.setText(FAQ.mAnswer);
                    holder.mAnswer.setMovementMethod(  LinkMovementMethod.getInstance());
                }else{
                    holder.mArrow.setImageResource(R.drawable.desc_more);
                    holder.mAnswer.setVisibility(View.GONE);
                    holder.mHeadLayout.setBackgroundResource(R.drawable.settings_single_select);
                }
                holder.mTitle.setText(FAQ.mQuestion);
                if(!isHelp){
                    holder.mTime.setText(FAQ.mFeedBackTime);
                }

            }
            return view;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case ID_QUESTION_LAY:
                    // Toggles the bean's isVisible and updates this row's views directly, without
                    // notifyDataSetChanged.
                    FeedBackHolder holder =(FeedBackHolder) v.getTag();
                    if(holder!= null){
                        FeedBackBean FAQ = mList.get(holder.mPosition);
                        if(FAQ.isVisible){
                            holder.mHeadLayout.setBackgroundResource(R.drawable.settings_single_select);
                            holder.mArrow.setImageResource(R.drawable.desc_more);
                            FAQ.isVisible = false;
                            holder.mAnswer.setVisibility(View.GONE);
                        }else{
                            holder.mHeadLayout.setBackgroundResource(R.drawable.settings_up_select);
                            holder.mArrow.setImageResource(R.drawable.desc_less);
                            FAQ.isVisible = true;
                            holder.mAnswer.setVisibility(View.VISIBLE);
                            holder.mAnswer.setText(FAQ.mAnswer);
                            holder.mAnswer.setMovementMethod(  LinkMovementMethod.getInstance());
                        }
                    }
                    break;
                case TAG_LOADITEM_RETRY:
                    // Retries only when the task's state is 3; the loading footer is shown first,
                    // then the fragment's load runs again.
                    if( mFeedBackTask.getState() ==  3){
                        makeFootView(1);
                       ((FeedbackResultFragment)mContext).loadFeedBackData();

                    }
                    break;
                default:
                    break;
            }
        }

        private View makeFootView(int loadStatus) {
            // 0 and 1 create the footer once and show the spinner; 2 drops it so null is returned;
            // 3 turns it into a clickable retry view. The footer reference is returned in every
            // case, and any other value leaves it unchanged.
            switch (loadStatus) {
                case 0: // 加载中
                case 1: // 初始化，需要显示加载中的视图
                    if (mFootViewGroup == null) {
                        // 用于显示加载中信息的视图
                        mFootViewGroup = new LoadingView(mContext.context);
                    }

                    mFootViewGroup.setOnClickListener(null);
                    startLoadingView(mFootViewGroup);
                    break;
                case 2: // 加载完成

                    mFootViewGroup = null;
                    break;
                case 3: // 加载失败

                    if (mFootViewGroup == null) {
                        mFootViewGroup = new LoadingView(mContext.context);
                    }
                    mFootViewGroup.setOnClickListener(this);
                    stopLoading(mFootViewGroup);
                    break;
                default:
                    break;
            }
            return mFootViewGroup;
        }
        protected void startLoadingView(View loadingView) {
            // Loading look: the icon is hidden, the progress bar is shown and the hint reads the
            // loading text.
            ImageView iv = (ImageView) loadingView.findViewById(R.id.loading_icon);
            iv.setVisibility(View.GONE);
            loadingView.findViewById(R.id.load_progress).setVisibility(View.VISIBLE);
            TextView tv = (TextView) loadingView.findViewById(R.id.hint);
            tv.setText(R.string.loaditem_loading);
        }

        protected void stopLoading(View loadingView) {
            // One holder tagged TAG_LOADITEM_RETRY is shared by the footer, its icon and its hint.
            // The hint also gets this adapter as its click listener.
            ViewHolder retryViewHolder = new ViewHolder();
            retryViewHolder.mTagId = TAG_LOADITEM_RETRY;
            loadingView.setTag(retryViewHolder);

            ImageView iv = (ImageView) loadingView.findViewById(R.id.loading_icon);
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundResource(R.drawable.load_failed);
            iv.setTag(retryViewHolder);

            loadingView.findViewById(R.id.load_progress).setVisibility(View.GONE);
            TextView tv = (TextView) loadingView.findViewById(R.id.hint);
            tv.setText(R.string.try_again);
            tv.setOnClickListener(this);
            tv.setTag(retryViewHolder);
        }

    }


    /**
     * 反馈 Holder
     */
    static class FeedBackHolder {
        RelativeLayout mHeadLayout;
        TextView mTitle;
        TextView mTime;
        TextView mAnswer;
        ImageView mArrow;
        /**
         * Adapter position of the entry most recently bound to this row, read when its header is
         * tapped.
         */
        int mPosition;
    }

    /**
     * 反馈 加载数据
     */
    class FeedBackLoaderListener implements AsyncTaskRunnable.AsyncTaskListener{
        AsyncTaskRunnable mTask;
        FeedBackLoaderListener(AsyncTaskRunnable task){
            mTask = task;
        }

        @Override
        public Message obtain() {

            return null;
        }

        @Override
        public void destroy() {
            // Resets paging to the first page and clears the task, so the next load starts from
            // start 0.
            Condition condition = mTask.getCondition();
            if(condition != null){
                condition.start = 0;
            }
            mTask.reset();
        }

        @Override
        public Object execute(Object condition) throws Exception {
            // Loads one page, then moves start forward by offset for the next call: with offset
            // 200, start goes 0, 200, 400.
            Condition temp = (Condition)condition;
            Object mData = DataLoadImpl.loadData(temp);
            temp.start += temp.offset;
            // Reattaches the fragment's current listener to the fragment's task after each load.
            mFeedBackTask.setDataListener(feedBackData);
            return mData;
        }

        @Override
        public void handleMessage(Message msg) {
           // A finished task fills the list with help mode off, so times are shown; an error
           // replaces the content with the retry view. Other states change nothing.
           int state =  mTask.getState();
            switch (state){
                case AsyncTaskRunnable.STATE_FINISH:
                    List<FeedBackBean> rs = (List<FeedBackBean>)mTask.mData;
                    addFeedBackView(rs, false);
                    break;
                case AsyncTaskRunnable.STATE_ERROR:
                    addErrorView();
                    break;
            }

        }
    }
}
