/*
 * One menu entry with id, name and order. BottomMenu pairs an entry with its top menus, and
 * TopMenu adds an item id and version.
 */
package com.mellario.appstore.data.entity;

public class MenuInfo {
    public int menuId;
    public String menuName;
    public short sequence;

    static final public class BottomMenu {
        public MenuInfo model;
        public TopMenu[] tops;
    }

    static final public class TopMenu {
        public int itemId;
        public String itemVer;
        public MenuInfo model;

    }
}
