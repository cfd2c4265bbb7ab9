package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.mellario.appstore.adapter.GalleryAdapter;

/**
 * Gallery fed by a GalleryAdapter. In circle mode (the default, used when there are at least two
 * items) the items repeat endlessly in both directions. The adapter, the item click listener and
 * the page-switch listener always get the adapter's own positions (0 to count - 1).
 */
@SuppressWarnings("deprecation")
public class SkyGallery extends Gallery {

    /** Told the adapter position of the newly selected (centred) item. */
    public interface GalleryPageSwitchListener {
        void onPageChanged(int pageIndex);
    }

    private GalleryAdapter mAdapter;
    private boolean mCircle = true;

    public SkyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes effect with the next setAdapter. */
    public void setCircle(boolean circle) {
        mCircle = circle;
    }

    /** Also hands this gallery to the adapter (setSkyGallery). A circle starts at item 0. */
    public void setAdapter(GalleryAdapter adapter) {
        mAdapter = adapter;
        adapter.setSkyGallery(this);
        RepeatAdapter repeat = new RepeatAdapter();
        super.setAdapter(repeat);
        int count = adapter.getCount();
        if (repeat.getCount() > count) {
            int middle = Integer.MAX_VALUE / 2;
            setSelection(middle - middle % count);
        }
    }

    public void setGalleryPageSwitchListener(final GalleryPageSwitchListener listener) {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onPageChanged(position % mAdapter.getCount());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The item click listener gets no parent: DetailView, which listens to its screenshot gallery
     * and its grid of apps, tells the gallery's clicks by the null parent.
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        OnItemClickListener listener = getOnItemClickListener();
        if (listener == null) {
            return false;
        }
        listener.onItemClick(null, view, position % mAdapter.getCount(), id);
        return true;
    }

    /** Maps the gallery's positions (endless in circle mode) onto the GalleryAdapter's items. */
    private class RepeatAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            return mCircle && count > 1 ? Integer.MAX_VALUE : count;
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position % mAdapter.getCount());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mAdapter.getView(position % mAdapter.getCount(), convertView, parent);
            // Gallery casts its children's params to Gallery.LayoutParams; the adapters set plain
            // ViewGroup.LayoutParams.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && !(lp instanceof Gallery.LayoutParams)) {
                view.setLayoutParams(new Gallery.LayoutParams(lp.width, lp.height));
            }
            return view;
        }
    }
}
