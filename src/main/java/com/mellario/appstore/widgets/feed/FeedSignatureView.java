/*
 * Shows a user's signature text as one feed entry, by inflating a layout and putting the given
 * string into its signature field.
 */
package com.mellario.appstore.widgets.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellario.opensky.androidho.ui.R;

public class FeedSignatureView extends FrameLayout {

    private final Context _context;

    private View _view;

    private TextView _signature;

    public FeedSignatureView(Context context, String signature) {
        super(context, null, 0);

        _context = context;

        LayoutInflater inflater = LayoutInflater.from(_context);
        if (inflater != null) {

            _view = inflater.inflate(R.layout.feed_item_signature, this);

            if (_view != null) {
                _signature = (TextView) _view.findViewById(R.id.signature);
                // The string is passed to setText as given, with no trimming or empty check, so an
                // empty signature shows an empty line.
                _signature.setText(signature);
            }
        }
    }
}
