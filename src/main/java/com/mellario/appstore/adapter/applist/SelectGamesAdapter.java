package com.mellario.appstore.adapter.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.adapter.AbsAdapter;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

/**
 * Single-choice list of installed games to recommend to a user. The screen moves the selection on
 * item clicks; the rows only show it.
 */
public class SelectGamesAdapter extends AbsAdapter {

    private final List<AbsNode> gameList;

    /** -1 until a row is picked. */
    private int selectedIndex = -1;

    public SelectGamesAdapter(Context context, List<AbsNode> gameList) {
        super(context);
        this.gameList = gameList;
    }

    @Override
    public int getCount() {
        return gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The picked game, or null while nothing is picked.
     */
    public AbsNode getSelectedGame() {
        return selectedIndex >= 0 && selectedIndex < gameList.size() ? gameList.get(selectedIndex) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_game_item, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.checkView = (CompoundButton) convertView.findViewById(R.id.check);
            // The box only shows the selection, so a tap on it must reach the list as an item
            // click.
            holder.checkView.setClickable(false);
            holder.checkView.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AbsNode game = gameList.get(position);
        holder.nameView.setText(game.getName());
        holder.checkView.setChecked(position == selectedIndex);
        // The screen refreshes a loaded icon by finding it through this tag.
        holder.iconView.setTag(game.getIconKey());
        AsyncImageLoader.getInstance().loadIcon(context, game, holder.iconView, true);
        return convertView;
    }

    private static final class ViewHolder {
        ImageView iconView;
        TextView nameView;
        CompoundButton checkView;
    }
}
