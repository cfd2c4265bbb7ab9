/*
 * Shows a grid of game entries, each cell holding the game's name and an icon loaded through
 * AsyncImageLoader. The constructor registers the adapter on the shared event bus and destroy
 * unregisters it. Between the two, onEventMainThread receives ImageLoadedEvent notices and reloads
 * the icon of any matching cell still present in the grid given to setListView.
 */
package com.mellario.appstore.adapter.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.adapter.AbsAdapter;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class MyGameInPageAdapter extends AbsAdapter{
    /**
     * setList replaces this list wholesale; getCount, getItem and getView all index into it
     * directly.
     */
    private List<AbsNode> _gameList;
    private GridView          mListView;
    
    public MyGameInPageAdapter(Context context, List<AbsNode> gameList){
        super(context);
        this._gameList = gameList;
        AsyncImageLoader.getInstance();
        BusProvider.get().register(this);
    }
    
    public int getCount() {
        return _gameList.size();
    }

    public Object getItem(int position) {
        return _gameList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    public void setList(List<AbsNode> gameList){
        _gameList = gameList;
        notifyDataSetChanged();
    }
    
    /**
     * Views are looked up on every call rather than through a holder, and an icon load starts on
     * every bind, whether the row is new or recycled.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.mygame, null);
        }
        AppNode info = (AppNode) _gameList.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.image_mygame);
        TextView text = (TextView) convertView.findViewById(R.id.text_mygame);
        text.setText(info.getName());
        inflateHolderIcon(image, info,position);
        return convertView;
    }
    
    class ViewHolder {

        public ImageView image;

        public TextView text;

    }
    
    /**
    * 异步加载条目的图标
    * @param view
    * @param itemInfo
    * @param postion
    */
    protected void inflateHolderIcon(ImageView view, AbsNode itemInfo, int postion)
    {
    	
    	 AsyncImageLoader.getInstance().loadIcon( context, itemInfo,view, true);
    }

    public void onEventMainThread(ImageLoadedEvent event)
    {
        String key = event.getNode().getIconKey();
        // setListView must have been called before events arrive, because the lookup goes through
        // mListView. A null result means no cell currently carries this icon key, and the event is
        // then ignored.
        ImageView imageView = (ImageView)mListView.findViewWithTag(key);
        if(imageView != null){
            switch (event.getState())
            {
                // Only state 202 triggers a reload; every other state leaves the cell as it is.
                case 202:
                   AsyncImageLoader.getInstance().loadIcon(context, event.getNode(), imageView, false);
                    break;
                    
                default:
            }
        }
    }
    /**
     * 得到默认图标的资源ID
     * <p>子页面如果不一样则重写</p>
     * @return
     */
    protected int getDefaultDrawable(){
        return R.drawable.default_icon;
    }
    
    public void setListView(GridView myGame)
    {
       this.mListView = myGame;
        
    }
    
    @Override
    public void destroy()
    {
        // Call this when the adapter is discarded, to balance the registration made in the
        // constructor.
        BusProvider.get().unregister(this);
    }
}
