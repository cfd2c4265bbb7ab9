/*
 * Holds a fixed list of server endpoints and lets a tester pick one from a radio-style list
 * dialog. The choice is kept in the static mSelectedPos, which getUri reads to build request URLs.
 * A lazily created singleton owns the dialog. The adapter's click and key handlers call onCancel,
 * which dismisses the dialog and drops the reference, so the next showDialog builds a fresh one.
 * getConfig separately reads a small key file from external storage and sets two flags in
 * Constants.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.opensky.androidho.ui.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TestNet {

    /**
     * Created by the first getInstance call; later calls reuse it and ignore their context
     * argument.
     */
    static private TestNet instance;

    private final Context mContext;
    public static final boolean IS_TEST = false;
    /**
     * Index into list; it starts at 0, so the first entry is used until a row is clicked. It is
     * shared by getUri and every RadioAdapter.
     */
    private static int mSelectedPos;
    private NotifyDialog mIpPortList;
    private static List<IP_Path> list = new ArrayList<IP_Path>();

    public static class IP_Path {
        public String ip_port;
        public String name = "";

        public IP_Path(String _ip_port, String _name) {
            this.ip_port = _ip_port;
            this.name = _name;
        }
    }

    private TestNet(Context context) {
        mContext = context;
    }

    public synchronized static TestNet getInstance(Context context) {

        if (instance == null) {

            instance = new TestNet(context);
        }

        return instance;
    }

    static {

        list.add(new IP_Path("203.0.113.1:8888", "杭州市:移动"));
        list.add(new IP_Path("203.0.113.2:8888", "杭州市:电信"));
        list.add(new IP_Path("203.0.113.3:8888", "杭州市:联通"));
        list.add(new IP_Path("203.0.113.4:8888", "青岛市:联通"));
        list.add(new IP_Path("203.0.113.5:8888", "天津市:电信"));
        list.add(new IP_Path("203.0.113.6:8888", "天津市:联通"));
        list.add(new IP_Path("203.0.113.7:8888", "广州市:电信"));
        list.add(new IP_Path("203.0.113.8:8888", "广州市:联通"));
    }

    public static String getUri(final String url) {

        return "http://" + list.get(mSelectedPos).ip_port + url;
    }

    public void showDialog() {

        // Built once and reused while it exists; onCancel nulls it, so the list is redrawn with
        // the current selection the next time.
        if (mIpPortList == null) {

            ListView lv = new ListView(mContext);
            RadioAdapter adapter = new RadioAdapter(list,
                    LayoutInflater.from(mContext));
            lv.setAdapter(adapter);
            mIpPortList = NotifyDialog.createNotifyDialog(mContext,
                    0, adapter, lv, "服务器列表");

        }
        if (mIpPortList != null) {

            mIpPortList.show();
        }
    }

    public static void onCancel() {

        if (instance != null && instance.mIpPortList != null) {

            instance.mIpPortList.dismiss();
            instance.mIpPortList = null;
        }
    }

    private static class RadioAdapter extends BaseAdapter implements
            NotifyDialog.NotifyDialogKeyListener {
        List<IP_Path> mList;
        LayoutInflater mInflater;

        RadioAdapter(List<IP_Path> list, LayoutInflater inflater) {
            mList = list;
            mInflater = inflater;
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when there is no recycled view and stores its widgets in a
         * RadioHolder tag. On every call it then refreshes the text, position and checked image
         * for the current row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pref_radio, parent,
                        false);
                TextView bt = (TextView) convertView
                        .findViewById(R.id.pref_radio_text);
                // Child widgets are made non-clickable so taps reach the row listener set below.
                bt.setClickable(false);
                ImageView rb = (ImageView) convertView
                        .findViewById(R.id.pref_radio_radio);
                rb.setClickable(false);
                RadioHolder holder = new RadioHolder();
                holder.mTextView = bt;
                holder.mRadioButton = rb;
                convertView.setTag(holder);
            }
            RadioHolder holder = (RadioHolder) convertView.getTag();
            IP_Path ipPath = mList.get(position);
            holder.mTextView.setText(ipPath.ip_port + "\t\t" + ipPath.name);

            // Recycled rows change position, so the holder's position is rewritten on each bind
            // for onClick to read.
            holder.mPos = position;

            if (position == mSelectedPos) {
                holder.mRadioButton
                        .setBackgroundResource(R.drawable.radio_checked);
            } else {
                holder.mRadioButton
                        .setBackgroundResource(R.drawable.radio_unchecked);
            }

            convertView.setOnClickListener(this);
            return convertView;
        }

        /**
         * Stores the tapped row's position, then walks the ListView's visible children and checks
         * only the one whose holder carries that position, before closing the dialog.
         */
        public void onClick(View v) {

            RadioHolder tHolder = (RadioHolder) v.getTag();

            int pos = tHolder.mPos;
            mSelectedPos = pos;

            ViewGroup p = (ViewGroup) v.getParent();
            int len = p.getChildCount();
            for (int i = 0; i < len; ++i) {

                if (((RadioHolder) p.getChildAt(i).getTag()).mPos == pos) {

                    tHolder.mRadioButton
                            .setBackgroundResource(R.drawable.radio_checked);
                } else {
                    RadioHolder holder = (RadioHolder) p.getChildAt(i)
                            .getTag();
                    holder.mRadioButton
                            .setBackgroundResource(R.drawable.radio_unchecked);
                }
            }

            onCancel();
        }

        /**
         * Any key closes the dialog and is reported as consumed.
         */
        public boolean onKey(int which, int keyCode, KeyEvent event) {
            onCancel();
            return true;
        }
    }

    private static class RadioHolder {
        TextView mTextView;
        ImageView mRadioButton;
        int mPos;
    }

    /**
     * Each line starting "dev:" sets Constants.isActualNetwork to whether the line ends in "0",
     * and each "cdn:" line sets Constants.IS_DOWNLOAD_METHOD_GET to whether it ends in "1". For
     * "dev:0" the flag becomes true; for "dev:1" it becomes false. Later lines override earlier
     * ones.
     */
    public static void getConfig() {
        BufferedReader br = null;
        try {

            File f = AppUtil.getExternalStorageDirectory();
            File tf;
            if (f == null
                    || (tf = new File(f, "_.ini")) == null || !tf.exists()) {
                // With no external storage or no file, both flags stay unchanged.
                return;
            }

            br = new BufferedReader(new InputStreamReader(new FileInputStream(
                    tf)));
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("dev:")) {
                    Constants.isActualNetwork = line.endsWith("0");
                    VLog.d("DevTest", "连接环境:"
                            + (Constants.isActualNetwork ? "现网" : "开发"));
                } else if (line.startsWith("cdn:")) {
                    Constants.IS_DOWNLOAD_METHOD_GET = line.endsWith("1");
                    VLog.d("DevTest", "连接环境之下载:"
                            + (Constants.IS_DOWNLOAD_METHOD_GET ? "CDN" : "直连"));
                }
            }

        } catch (Exception e) {
            // Read errors are only logged; flags set by lines read before the failure stay set.
            VLog.e("DevTest", "读取开发配置文件出错:" + e.getMessage());
        } finally {
            if (br != null) {

                try {

                    br.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
