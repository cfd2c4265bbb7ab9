/*
 * Banner block that inflates the tuijian layout and feeds a CollectionNode's sections into a
 * SkyGallery through a HomeGalleryAdapter, with a GalleryIndicator driven by page switches. The
 * constructor marks the node's items to show big icons, then calls setContent. Later updateView
 * calls keep the same adapter and swap its list. Each time, the indicator is resized to the
 * adapter's count.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.mellario.appstore.adapter.HomeGalleryAdapter;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.CollectionNode;
import com.mellario.appstore.widgets.GalleryIndicator;
import com.mellario.appstore.widgets.SkyGallery;
import com.mellario.opensky.androidho.ui.R;

public class BannerView extends RelativeLayout {

    private final Context context;

    /**
     * The node given at construction; updates read the node passed to them, not this field.
     */
    private final CollectionNode node;

    private Boolean circle = false;

    /**
     * Path taken once from the first node and passed to the adapter when it is created.
     */
    private final String path;

    private final SkyGallery gallery;

    private final GalleryIndicator indicator;

    private HomeGalleryAdapter galleryAdapter;

    public BannerView(Context context, AbsNode baseNode, Boolean circle) {
        super(context);
        this.setTag(Integer.valueOf(0));
        this.context = context;
        this.circle = circle;
        this.node = (CollectionNode) baseNode;
        node.setItemShowBigIcon();
        this.path = baseNode.getPath();
        View.inflate(context, R.layout.tuijian, this);
        gallery = (SkyGallery) this.findViewById(R.id.skygallery);
        indicator = (GalleryIndicator) this.findViewById(R.id.g_indicator);
        this.setContent((CollectionNode) baseNode, circle);
    }

    public void setContent(AbsNode absNode, Boolean circle) {
        // Does nothing if either view is missing from the inflated layout. The first call creates
        // the adapter; later calls mark the new node's items for big icons and replace the list.
        // The node must be a CollectionNode, or the cast throws ClassCastException.
        if (gallery != null && indicator != null) {
            gallery.setGalleryPageSwitchListener(indicator);
            if (galleryAdapter == null) {
                galleryAdapter = new HomeGalleryAdapter(context,
                        ((CollectionNode) absNode).getSections(), path);
            } else {
                ((CollectionNode) absNode).setItemShowBigIcon();
                galleryAdapter.setList(((CollectionNode) absNode).getSections());

            }
            indicator.setData(galleryAdapter.getCount());
            gallery.setAdapter(galleryAdapter);
            galleryAdapter.notifyDataSetChanged();
        }
    }

    public void updateView(AbsNode node) {
        if (node != null) {
            this.setContent(node, this.circle);
        }
    }

    public void updateView(AbsNode node, Boolean circle) {
        if (node != null) {
            this.setContent(node, circle);
            galleryAdapter.notifyDataSetChanged();
        }
    }
}
