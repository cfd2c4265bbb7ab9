/*
 * Holds one shared layout constant: the inner margin used by pages.
 */
package com.mellario.appstore.common;

public class DisplayConstants {

    /**
     * 页面内边距
     */
    public static final int CONTENT_MARGIN_IN_PAGE = 8;

}
