package com.mellario.appstore.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the store's adapters: keeps the context the rows are built with. Adapters that register
 * on the event bus or with a loader undo that in destroy(), which their screens call when they go
 * away.
 */
public abstract class AbsAdapter extends BaseAdapter {

    protected Context context;

    public AbsAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Releases what the adapter registered. The base registers nothing, so this does nothing here.
     */
    public void destroy() {
    }
}
