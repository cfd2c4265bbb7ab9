/*
 * Tells subscribers that the image for a node has loaded, with state holding a code such as
 * ICON_LOADED or BIGPIC_LOADED.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.IIconLoader;

public final class ImageLoadedEvent {

	public static final int ICON_LOADED = 202;
	public static final int BIGPIC_LOADED = 203;
	public static final int MESSAGE_IMAGE_LOADED = 208;
	public static final int LUCKGAME_IMAGE_LOADED = 209;

    private int state;
    private IIconLoader node;

    public ImageLoadedEvent(IIconLoader node, int state) {
        this.state = state;
        this.node = node;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public IIconLoader getNode() {
        return node;
    }

    /**
     * Accepts an AbsNode while the field is an IIconLoader, so this assignment compiles only
     * because AbsNode is an IIconLoader.
     */
    public void setNode(AbsNode node) {
        this.node = node;
    }

    /**
     * Returns a boxed Boolean that is true only when node is a non-null AppNode; a null node gives
     * false.
     */
    public Boolean isAppNode() {
        if (null != node && node instanceof AppNode) {
            return true;
        } else {
            return false;
        }

    }
}
