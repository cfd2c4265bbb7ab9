/*
 * Runs the game search screen: typed or hinted keywords go through doSearch to DataService, and
 * results come back as bus events that fill the result list or, on failure, show the
 * recommendation grid. As the user types, the shared Myfilter starts a LoadHotWordThread that
 * caches suggestions per prefix in the static map and posts them to the main-thread handler, which
 * refills mObjects, the list behind the dropdown adapter. Each search is also saved to a
 * five-entry history in SharedPreferences under the keys "0" to "4". The history is shown when the
 * input is empty. The fragment must be registered on the bus between onCreateView and
 * onDestroyView to get results.
 */
package com.mellario.appstore.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.RecommendAdapter;
import com.mellario.appstore.adapter.compositelist.SearchAdapter;
import com.mellario.appstore.business.SearchControl;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.PixValue;
import com.mellario.appstore.common.PopupWindowUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.RecommendListIdInfo;
import com.mellario.appstore.data.handler.AppListLoader;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.ListData;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.eventbus.event.SearchGameEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.http.HttpThread;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.IDispatchTouchEventListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MetroSearchFragment extends BaseFragment implements OnClickListener, OnItemClickListener, IDispatchTouchEventListener {
    private final String currentPreWord = null;
    private AutoCompleteTextView input;
    private TextView btnSearch;
    private ImageView btnClear;
    private ListView listResultView;
    private SearchAdapter searchResAdapter;
    private AppListLoader recAppLoader;
    private ScrollView layout;
    /**
     * A single filter instance, returned by the dropdown adapter's getFilter and also run directly
     * from onClick, so every filtering pass goes through the same preKey logic.
     */
    private final Myfilter filter = new Myfilter();
    private ArrayAdapter<String> autoAdapter;
    private static final String TAG = MetroSearchFragment.class.getSimpleName();
    /**
     * The last constraint Myfilter accepted. It is set to the literal "" for blank input. Each
     * LoadHotWordThread reads it when created, and the handler reads it again when results arrive.
     */
    public String preKey;
    private View mainLayout;
    /**
     * The hint is compared against this default. Any other hint text is treated as a suggested
     * keyword that searchEvent will search when the box is empty.
     */
    private static final String DEFAULT_INPUT_HIT = "请输入游戏名字";
    private static final int[] foreground = { -6670298, -3171766, -10584933, -1920428, -7678874, -13458860 };

    /**
     * Tag placed in Message.arg1 so handleMessage can tell hot-word results apart from other
     * messages.
     */
    private static final int HOTWORD_BACK = 15;
    /**
     * Hot-word results keyed by prefix, shared by all instances and guarded by synchronizing on
     * the map itself. A failed load is stored as an empty list, so later lookups for that prefix
     * skip the network.
     */
    public static HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
    public static byte hasNextPage = 0;
    /**
     * Reset to 0 whenever a new search starts or a result is opened.
     */
    public static int nextStart = 0;
    private SharedPreferences sharedPreferences;
    /**
     * Search history, most recent first, capped at LOG_COUNT entries. It mirrors the keys
     * "0".."n-1" in the "search_log" preferences.
     */
    private final List<String> inputData = new ArrayList<String>();
    private final boolean hasSearch = false;
    /**
     * Backing list of autoAdapter. Filtering and the handler clear and refill it in place, so
     * every change must be followed by notifyDataSetChanged.
     */
    private final List<String> mObjects = new ArrayList<String>();

    private View searchFrame;

    static ImageCache cacheIns = null;
    static ByteCache instance = null;

    static {
        cacheIns = ImageCache.getInstance();
        instance = ByteCache.getInstance();
    }
    private final SearchControl searchControl = SearchControl.getInstance();

    /**
     * Id of the recommendation list requested by getShakeData. AppListLoadedEvent is ignored
     * unless its list id matches this value.
     */
    private int recommListId = 0;
    /** 输入框中是否有内容 */
    private boolean isTextSearching;

    /**
     * Maximum number of history entries kept in memory and in preferences.
     */
    private static final int LOG_COUNT = 5;

    private RecommendAdapter mGuessAdapter;

    /**
     * Cached reflective handle to the widget's private mBlockCompletion flag, looked up on first
     * use.
     */
    private Field mBlockCompletion;

    /**
     * Hides the soft keyboard whenever a touch falls outside the search frame's drawing rectangle,
     * which spans from 0,0 to the frame's width and height. The event's coordinates are compared
     * against it as given.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect rect = new Rect();
        searchFrame.getDrawingRect(rect);

        if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
            hideKeyBoard();
        }

        // Always reports the event as consumed, whether or not the keyboard was hidden.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Moves focus to the input before hiding the keyboard, so the keyboard is closed from the
        // field that owns it.
        input.requestFocus();
        hideKeyBoard();
    }

    /**
     * Starts a search for kw. A null or blank keyword only shows a toast. Otherwise it shows the
     * wait dialog, records kw in history, stores it in searchControl and asks DataService to run
     * the query with the keyword type already set by the caller. The result arrives later in
     * onEventMainThread(SearchGameEvent), which dismisses the dialog. orgKw and type are not read
     * here.
     */
    public void doSearch(final String kw, final String orgKw, final int type) {
        if (kw == null || kw.trim().length() == 0) {
            ToastUtil.showToast(context, R.string.search_key_null);
        } else {
            TipDialog.show(context, getString(R.string.wait), null);
            saveSearchLog(kw);
            // Each new query starts paging from the beginning.
            nextStart = 0;

            if (!kw.equals(searchControl.getKeyWord())) {
            }

            searchControl.setKeyWord(kw);
            DataService.getInstance().doSearchGame(kw, searchControl.getKeyWordType(), null);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Chooses what to search. If the box has text, that text is searched. If it is empty and the
     * hint holds a suggested keyword, the hint is searched and copied into the box with the cursor
     * at its end. If it is empty and the hint is the default, nothing happens.
     */
    private void searchEvent() {
        VLog.d(TAG, "当前预设词为:" + currentPreWord);
        if (isTextSearching) {
            if (currentPreWord != null && input.getText() != null && currentPreWord.equals(input.getText().toString())) {
                searchControl.setKeyWordType(SearchControl.SEARCH_SOURCE_EXPECTED);
            } else {
                searchControl.setKeyWordType(SearchControl.SEARCH_SOURCE_USER_ENTER);
            }

            doSearch(input.getText().toString(), null, -1);
        } else {
            // Reached only when the box is empty, so the hint is the only possible keyword.
            String key = input.getHint().toString();

            if (!DEFAULT_INPUT_HIT.equals(key)) {
                searchControl.setKeyWordType(SearchControl.SEARCH_SOURCE_EXPECTED);
                input.setCursorVisible(true);
                input.setHint(DEFAULT_INPUT_HIT);
                doSearch(key, null, -1);
                // Set after doSearch has run, so the keyword and type are already recorded. The
                // text change then switches the button to search mode through the TextWatcher.
                input.setText(key);
                input.setSelection(key.length());
            }
        }
    }

    /**
     * Handles taps on the input. The btn_search branch is kept as well, although setSearchMode
     * installs its own listener on that button.
     */
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.input) {
            String inputText = input.getText().toString();

            // Once a suggested-keyword hint has been shown and the box is still empty, a tap
            // restores the default hint.
            if (!DEFAULT_INPUT_HIT.equals(input.getHint()) && inputText.length() == 0) {
                input.setCursorVisible(true);
                input.setHint(DEFAULT_INPUT_HIT);
            }

            // An empty box opens the dropdown with whatever mObjects holds, which is the history
            // after an empty filter pass. Otherwise the current text is filtered again, with the
            // input as the filter listener.
            if (input.getText().length() < 1) {
                dealingInput();
            } else {
                filter.filter(input.getText(), input);
            }
        } else if (id == R.id.btn_search) {
            searchEvent();
        }
    }

    /**
     * Opens the detail screen for an app node, except for the store's own package, which only
     * shows a toast. The node must be an AppNode, or the cast throws.
     */
    public void goBrief(final AbsNode itemInfo) {
        AppNode tempInfo = (AppNode) itemInfo;

        if (tempInfo.getPackageName().equals(StoreInfo.getPackageName())) {
            ToastUtil.showToast(getString(R.string.no_detail));
        } else {
            BriefLauncher.launch(context, (AppNode) itemInfo);

        }
    }

    /**
     * Two lists share this listener. Taps in the grid1 recommendation grid are tagged with the
     * "maybe like" label as their path, and taps in the result list are tagged with the current
     * keyword. Both record the tapped position.
     */
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (parent.getId() == R.id.grid1) {
            info = (AppNode) ((Adapter) parent.getAdapter()).getItem(position);
            info.setPath(mFirstPath, getString(R.string.tv_maybe_like), Integer.toString(position), info.getName());
            goBrief(info);

        } else {

            // Reads the node through the search adapter instead of the AdapterView, so the
            // position maps into the adapter's own data.
            AppNode info = (AppNode) searchResAdapter.getBaseNode(position);
            info.setPath(mFirstPath, searchControl.getKeyWord(), Integer.toString(position), info.getName());
            TipDialog.showWait(context);
            nextStart = 0;
            goBrief(info);
            TipDialog.dissmissTip();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because initView, called from onCreateView, uses recAppLoader through
        // getShakeData.
        recAppLoader = new AppListLoader();

        setBasePath("搜索");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainLayout = inflater.inflate(R.layout.activity_search, null);
        // Registers on the bus before initView starts the recommendation load, so the fragment is
        // already subscribed when AppListLoadedEvent is posted. Unregistration is paired in
        // onDestroyView.
        BusProvider.get().register(this);
        initView(mainLayout);

        // Must follow initView, because it attaches the adapter and listeners to the input that
        // initView looks up.
        initAutoLog();

        return mainLayout;
    }

    @Override
    public void onDestroy() {

        if (null != searchResAdapter) {
            searchResAdapter.destroy();
            searchResAdapter = null;
        }

        if (mGuessAdapter != null) {
            mGuessAdapter.destroy();
        }
        mGuessAdapter = null;
        recAppLoader = null;

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView, so no events are delivered to a fragment
        // without views.
        BusProvider.get().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void onOrientationChanged() {
        if (PopupWindowUtil.popupWindow != null && PopupWindowUtil.popupWindow.isShowing()) {

            PopupWindowUtil.popupWindow.dismiss();

            PopupWindowUtil.popupWindow = null;
        }

        super.onOrientationChanged();

        // The dropdown width is derived from PhoneInfo.width. It is set again after the superclass
        // handles the rotation, so it follows the new screen width.
        AppUtil.set(input, "mDropDownWidth", PhoneInfo.width - PixValue.dip.valueOf(30.0F));
    }

    /**
     * Replaces the input text without letting the widget start completion. The private block flag
     * is raised around the edit. Any exception is swallowed, and if the flag cannot be set the
     * text is still replaced normally.
     */
    private void avoidDropDown(final String txt) {
        try {
            setBlockCompletion(true);
            final Editable edit = input.getText();
            // Replacing the whole Editable still fires the TextWatcher, so search mode is updated
            // to match the new text.
            edit.replace(0, edit.length(), txt);
            setBlockCompletion(false);
        } catch (final Exception e) {
        }
    }

    /**
     * Styles the widget's dropdown by writing its private fields through AppUtil. It sets the
     * popup background and a transparent list highlight. The height of -2 is the framework's
     * WRAP_CONTENT, the width is the screen width minus 30dp, and the popup is shifted 10dp to the
     * right.
     */
    private void customDropDown() {
        AppUtil.set(AppUtil.get(input, "mPopup"), "mBackground", getResources().getDrawable(R.drawable.bg_search_tip));

        AppUtil.set(input, "mDropDownListHighlight", new ColorDrawable(Color.TRANSPARENT));
        AppUtil.set(input, "mDropDownHeight", -2);
        AppUtil.set(input, "mDropDownWidth", PhoneInfo.width - PixValue.dip.valueOf(30.0F));
        AppUtil.set(input, "mDropDownHorizontalOffset", PixValue.dip.valueOf(10.0F));
    }

    private void dealingInput() {

        try {
            input.showDropDown();
        } catch (final Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Opens the "search_log" preferences lazily. savePrefers reads the field directly, so this
     * must have run first, which initAutoLog does during onCreateView.
     */
    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = getActivity().getSharedPreferences("search_log", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * 从SharedPreferences读取搜索联想词
     */
    @SuppressWarnings("unchecked")
    private void initAutoLog() {

        // History is read by index, from "0" up to size-1, so the order is most recent first. This
        // relies on savePrefers writing contiguous keys. A key missing inside that range is
        // skipped, and entries past it are not read.
        final Map<String, String> log = (Map<String, String>) getSharedPreferences().getAll();
        int size = log.size();
        VLog.v(TAG, "初始化搜索联想词Log,size:" + size);

        if (log != null && size > 0) {
            for (int i = 0; i < size; i++) {
                final String value = log.get(i + "");
                if (value != null && !"".equals(value)) {
                    mObjects.add(value);
                    inputData.add(value);
                }
            }
        }

        // Dropdown adapter over mObjects. getFilter is overridden so the widget filters through
        // Myfilter rather than the ArrayAdapter's own filter.
        autoAdapter = new ArrayAdapter<String>(context, R.layout.simple_dropdown_item_1line, R.id.text1, mObjects) {

            @Override
            public Filter getFilter() {
                return filter;
            }

            @Override
            public String getItem(final int position) {
                return super.getItem(position);
            }

            // Keeps the row's TextView in the row's tag so recycled rows skip findViewById. The
            // TextView's tag is refreshed with the current position on each bind.
            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {

                TextView tv;
                if (convertView == null) {
                    convertView = super.getView(position, convertView, parent);
                    tv = (TextView) convertView.findViewById(R.id.text1);
                    convertView.setTag(tv);
                    tv.setTag(Integer.valueOf(position));
                } else {
                    tv = (TextView) convertView.getTag();
                    tv.setTag(Integer.valueOf(position));
                }

                final String item = getItem(position);
                tv.setText(item);

                return convertView;
            }

        };

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Any non-empty text switches the button to Search and shows the clear icon. Empty
                // text switches back to Cancel.
                if (s.length() > 0) {

                    isTextSearching = true;
                    setSearchMode(true);

                } else {
                    isTextSearching = false;
                    setSearchMode(false);
                }
            }

        });
        input.setAdapter(autoAdapter);
        input.setOnClickListener(this);

        // Picking a dropdown entry searches that entry as an associated keyword. The current box
        // text is passed as orgKw.
        input.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchControl.setKeyWordType(SearchControl.SEARCH_SOURCE_ASSOCIATE);
                doSearch(mObjects.get(position), input.getText().toString(), -1);
                // A non-blank constraint makes publishResults clear mObjects without refilling it
                // from history. Because performFiltering sees "..." as input, it also starts a
                // hot-word lookup for it.
                filter.filter("...");
            }
        });
        input.setDropDownWidth(PhoneInfo.width - PixValue.dip.valueOf(30.0F));
    }

    private void initListView(final ListView listview) {
        int pad = DisplayUtil.dip2px(context, 8.0F);
        listview.setPadding(pad, 0, pad, pad);
        listview.setDividerHeight(pad);

        // Lets focusable children inside list rows take focus before the row itself.
        listview.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listview.setVerticalScrollBarEnabled(false);
    }

    private void initView(final View v) {
        input = (AutoCompleteTextView) v.findViewById(R.id.input);
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ishandled = false;

                // Enter searches only on key-down, so one press does not run the search twice.
                // Other keys are left to the widget.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchEvent();
                    ishandled = true;
                }

                return ishandled;
            }
        });
        input.setOnClickListener(this);

        btnSearch = (TextView) v.findViewById(R.id.btn_search);

        btnClear = (ImageView) v.findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text already fires the TextWatcher. Search mode is reset here as
                // well.
                input.setText("");
                setSearchMode(false);
            }
        });

        // Starts in Cancel mode because the box begins empty.
        setSearchMode(false);

        listResultView = (ListView) v.findViewById(R.id.result_list);
        initListView(listResultView);
        listResultView.setOnItemClickListener(this);

        layout = (ScrollView) v.findViewById(R.id.none_search_result);
        listResultView.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);

        searchFrame = v.findViewById(R.id.search_input_auto_layout);

        getShakeData();
        customDropDown();

    }

    /**
     * Rebinds the search button for each mode. In Search mode it hides the keyboard and runs
     * searchEvent, and the clear icon is shown. In Cancel mode it closes the fragment, and the
     * clear icon is hidden but keeps its space.
     */
    private void setSearchMode(boolean search) {
        if (search) {
            btnSearch.setText(R.string.search);
            btnSearch.setTextColor(getResources().getColor(R.color.button_blue));
            btnSearch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideKeyBoard();
                    searchEvent();
                }
            });

            btnClear.setVisibility(View.VISIBLE);
        } else {
            btnSearch.setText(R.string.cancel_text);
            btnSearch.setTextColor(getResources().getColor(R.color.button_gray));
            btnSearch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btnClear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If the recommendation list id is already known, it loads the first 20 entries of that list.
     * Otherwise it asks for the list ids to be loaded, and no grid is shown from this call.
     */
    public void getShakeData() {
        recommListId = RecommendListIdInfo.getInstance().getItem(3);

        if (recommListId > 0) {

            recAppLoader.syncLoadAppList(recommListId, null, 0, 20, mFirstPath);
        } else {

            DataLoadImpl.loadRecommendListIds();
        }
    }

    /**
     * Mirrors inputData into the preferences. For example, with 3 history entries, keys "0"-"2"
     * are written and "3" and "4" are removed, so stale higher keys never survive a shorter
     * history.
     */
    private void savePrefers() {
        final Editor edit = sharedPreferences.edit();

        for (int i = 0; i < LOG_COUNT; i++) {
            if (i < inputData.size()) {
                final String value = inputData.get(i);
                edit.putString(i + "", value);
            } else {
                edit.remove(i + "");
            }
        }

        // commit writes synchronously, so the history is on disk before the search request is
        // sent.
        edit.commit();
    }

    /**
     * Moves a keyword to the front of the history. For example, with history [x, abc, y] and txt
     * "abc", abc is removed and reinserted, giving [abc, x, y]. With five entries [a, b, c, d, e]
     * and a new f, the list briefly holds six and e is dropped.
     */
    private void saveSearchLog(final String txt) {
        // Keeps at most the first 20 characters. A 25-character keyword is stored, and also shown
        // in the box, as its first 20 characters.
        String s = txt.substring(0, Math.min(20, txt.length()));
        // If the box does not hold the stored form, the box is updated without reopening the
        // dropdown.
        if (!input.getText().toString().equals(s)) {
            avoidDropDown(s);
        }
        if (inputData.contains(s)) {
            inputData.remove(s);
        }

        inputData.add(0, s);

        if (inputData.size() > LOG_COUNT) {
            inputData.remove(LOG_COUNT);
        }
        savePrefers();
    }

    /**
     * Sets the widget's private completion-blocking flag through reflection. Failures are printed
     * and otherwise ignored.
     */
    private void setBlockCompletion(final boolean block) {
        try {
            if (mBlockCompletion == null) {
                mBlockCompletion = AppUtil.getField(input, "mBlockCompletion");
            }
            mBlockCompletion.set(input, block);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one of the six foreground values, picked uniformly with indexes 0 to 5.
     */
    int shuffer() {
        return foreground[new Random().nextInt(6)];
    }

    /**
     * Background lookup of hot words for one prefix. It serves the cached list from map when
     * present, otherwise loads it and caches the result. Either way it posts the list, which may
     * be null on a failed first load, to handler.
     */
    protected class LoadHotWordThread extends HttpThread {

        private final String key = preKey;

        public LoadHotWordThread(final String threadName, final int priority) {
            super(threadName, priority);
        }

        @Override
        public void run() {
            super.run();
            ArrayList<String> list = null;
            // preKey is read when the thread is created, so it holds the constraint Myfilter set
            // for this run.
            synchronized (map) {
                list = map.get(key);
            }

            if (list == null) {

                list = (ArrayList<String>) DataLoadImpl.loadHotWord(key);

                synchronized (map) {
                    map.put(key, list == null ? new ArrayList<String>(0) : list);
                }
            }
            final Message msg = new Message();
            msg.arg1 = HOTWORD_BACK;
            msg.obj = list;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the main looper, so updates to mObjects and the adapter happen on the UI thread even
     * though the messages are posted by worker threads.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.arg1 == HOTWORD_BACK) {
                final List<String> list = (List<String>) msg.obj;
                // A null list or an input the user has meanwhile cleared leaves the dropdown as it
                // is.
                if (list == null
                        || "".equals(input.getText().toString())) {
                    return;
                }
                mObjects.clear();


                // When the filter last saw blank input it stored the literal "", and the history
                // is shown instead of the hot words.
                if (preKey == "") {
                    mObjects.addAll(inputData);
                } else {
                    mObjects.addAll(list);
                }

                autoAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Filter whose results are delivered asynchronously. performFiltering returns empty results
     * and only starts a hot-word thread, and the real suggestions reach mObjects through handler.
     */
    class Myfilter extends Filter {

        @Override
        public FilterResults performFiltering(final CharSequence constraint) {

            final FilterResults results = new FilterResults();
            // Null, whitespace-only, or currentPreWord constraints start no lookup and mark preKey
            // as blank.
            if (constraint == null || constraint.toString().equals(currentPreWord) || constraint.toString().trim().isEmpty()) {

                preKey = "";
            } else {
                preKey = constraint.toString();
                final LoadHotWordThread loadThread = new LoadHotWordThread("hotword", 5);
                loadThread.start();
            }

            // Always empty. publishResults does not use it.
            return results;
        }

        @Override
        public void publishResults(final CharSequence constraint, final FilterResults results) {
            // Runs on the UI thread after every pass and first clears the dropdown list.
            mObjects.clear();
            autoAdapter.notifyDataSetChanged();
            // For an empty constraint the history is shown and the dropdown is forced open, since
            // the widget would not open it for empty text.
            if (TextUtils.isEmpty(constraint)) {
                mObjects.addAll(inputData);
                autoAdapter.notifyDataSetChanged();
                input.showDropDown();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VLog.i("appstore", "dosearch->onresume");
    }

    /**
     * 响应{@link SearchGameEvent}事件,
     * 成功时显示搜索结果，失败时显示提示和推荐内容
     * @param event
     */
    public void onEventMainThread(final SearchGameEvent event) {

        // Continuation events leave the wait dialog up and are ignored here.
        if (!event.isContinueSearch()) {
            TipDialog.dissmissTip();
        } else {
            return;
        }
        // The adapter is built on the first success and reused afterward. It is attached to the
        // list only while the list has no adapter, and later results replace its data and scroll
        // back to the top.
        if (event.getState() == SearchControl.SEARCH_STATE_SUCCESS) {
            if (listResultView.getAdapter() == null) {
                if (searchResAdapter == null) {
                    searchResAdapter = new SearchAdapter(context, searchControl.getGameList(), getBasePath() + ":" + searchControl.getKeyWord());
                }
                
                listResultView.setAdapter(searchResAdapter);
                searchResAdapter.setListView(listResultView);
            } else {
                // Resets, refills, and refreshes the existing adapter so the list keeps a single
                // adapter instance.
                searchResAdapter.resetData();
                searchResAdapter.addData(searchControl.getGameList());
                searchResAdapter.flushStatus();

                searchResAdapter.notifyDataSetChanged();

                listResultView.setSelection(0);
            }

            if (layout != null)
                layout.setVisibility(View.GONE);

            listResultView.setVisibility(View.VISIBLE);
        } else {
            // When no network is active, a toast is shown in addition to the empty-result layout
            // with its tip title.
            if (AppUtil.getActiveNetworkType() == null) {
                Toast.makeText(context, R.string.biz_error_info_lowlevel, Toast.LENGTH_SHORT).show();
            }

            layout.setVisibility(View.VISIBLE);
            TextView tipTitle = (TextView) mainLayout.findViewById(R.id.filper_title);
            tipTitle.setVisibility(View.VISIBLE);

            listResultView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the recommendation grid. Events for other list ids, or with state -1, are dropped. The
     * grid adapter is created once, from the first matching list.
     */
    public void onEventMainThread(final AppListLoadedEvent event) {
        final ListData list = event.getListData();

        // The list id check keeps loads started by other screens from filling this grid.
        if ((recommListId != list.getListId()) || (event.getState() == -1)) {
            return;
        }

        if (mGuessAdapter == null) {
            mGuessAdapter = new RecommendAdapter(context, list.getNodes(), 9);
        }
        
        TextView tipTitle = (TextView) mainLayout.findViewById(R.id.filper_title);
        if (tipTitle != null) {
            tipTitle.setVisibility(View.GONE);
        }

        layout.setVisibility(View.VISIBLE);

        listResultView.setVisibility(View.GONE);

        // The same fragment handles grid taps. onItemClick tells grid1 apart from the result list
        // by its view id.
        GridView grid1 = (GridView) mainLayout.findViewById(R.id.grid1);
        grid1.setVisibility(View.VISIBLE);
        grid1.setAdapter(mGuessAdapter);
        grid1.setOnItemClickListener(this);

        TipDialog.dissmissTip();
    }

    /**
     * Updates an icon in the result list when its image has loaded. The ImageView is found by the
     * node's icon key used as a view tag. If no row currently shows that icon, nothing happens.
     */
    public void onEventMainThread(ImageLoadedEvent imageLoadedEvent) {
        final String iconKey = imageLoadedEvent.getNode().getIconKey();
        final ImageView imageView = (ImageView) listResultView.findViewWithTag(iconKey);
        if (imageView == null) {
            return;
        }

        switch (imageLoadedEvent.getState()) {
        // For state 202, the bitmap is taken from the in-memory cache if present. Otherwise the
        // icon load is started again for that view. All other states are ignored.
        case 202: {
            Bitmap bitmap = ImageCache.getInstance().getFromInMemery(iconKey);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                AsyncImageLoader.getInstance().loadIcon(context, imageLoadedEvent.getNode(), imageView, false);
            }
            break;
        }
        default:
            break;
        }
    }

}
