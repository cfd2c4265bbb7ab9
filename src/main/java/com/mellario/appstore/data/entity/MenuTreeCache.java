/*
 * Turns a bottom-menu array into a fixed table of tabs, each with up to five child categories, and
 * serves tab names, child names and ids by index. A single lazily created instance holds the
 * table. saveMenuTree fills it and the getters read it. destroy drops the instance, so the next
 * getInstance starts empty. Every getter checks the index against mTabCount, so slots past it are
 * never returned.
 */
package com.mellario.appstore.data.entity;

public class MenuTreeCache {
    static MenuTreeCache mMenuTreeCache;

    public static final int MAX_TAB_NUM = 0x05;
    public int mTabCount;

    private MenuTreeCache() {
    }

    public static void destroy() {
        mMenuTreeCache = null;
    }

    public static MenuTreeCache getInstance() {
        if (mMenuTreeCache == null) {
            mMenuTreeCache = new MenuTreeCache();
        }
        return mMenuTreeCache;
    }

    /**
     * A null array leaves the previous tree and count untouched. Old slots beyond the new count
     * stay in menuTree, but the range checks hide them.
     */
    public void saveMenuTree(MenuInfo.BottomMenu[] bottom) {
        if (bottom != null) {
            mTabCount = 0x00;
            // At most five bottom menus become tabs. For example, seven menus give tabs 0 to 4,
            // and the extra tab below takes slot 5, filling the six-slot array.
            int mtNum = Math.min(bottom.length, MAX_TAB_NUM);
            Tab mt;
            MenuInfo.TopMenu[] subs;
            MenuInfo.BottomMenu bmNode;
            int childNum;

            // 底部菜单节点
            for (int i = 0; i < mtNum; i++) {
                bmNode = bottom[i];
                mt = new Tab(bmNode.model.menuName);
                subs = bmNode.tops;
                childNum = Math.min(subs.length, MAX_TAB_NUM);

                // Sized to childNum, which never exceeds MAX_CATEGORY_NUM, so addCatorgy always
                // has room here.
                mt.mChildName = new String[childNum];

                for (int n = 0; n < childNum; n++) {
                    mt.addCatorgy(subs[n].model.menuName, bmNode.tops[n].model.menuId);
                }
                menuTree[mTabCount++] = mt;
            }

            // 追加节点：大家在玩，取第一个底部菜单的子节点
            bmNode = bottom[0x00];
            mt = new Tab("大家在玩");
            subs = bmNode.tops;
            childNum = Math.min(subs.length, MAX_TAB_NUM);

            mt.mChildName = new String[childNum];

            for (int n = 0; n < childNum; n++) {
                mt.addCatorgy(subs[n].model.menuName, bmNode.tops[n].model.menuId);
            }
            menuTree[mTabCount++] = mt;
        }

    }

    public final static String[] S_DEFALUT_MENU = new String[0x02];

    public final String getTabName(int id) {
        if (id >= 0 && id < mTabCount) {
            return menuTree[id].mTabName;
        }
        return null;
    }

    public final int getTabCount() {
        return mTabCount;
    }

    public final String[] getChildTabName(int id) {
        if (id >= 0 && id < mTabCount) {
            return menuTree[id].mChildName;
        }
        return null;
    }

    public final int[] getChildTabItemId(int id) {
        if (id >= 0 && id < mTabCount) {
            return menuTree[id].mItemId;
        }
        return null;
    }

    public final String[] getChildTabItemVersion(int id) {
        if (id >= 0 && id < mTabCount) {
            return menuTree[id].mItemVersion;
        }
        return null;
    }

    public final int getChildTabCount(int id) {
        if (id >= 0 && id < mTabCount) {
            return menuTree[id].mChildCount;
        }
        return 0;
    }

    /**
     * One slot more than MAX_TAB_NUM, to fit the appended tab.
     */
    Tab[] menuTree = new Tab[MAX_TAB_NUM + 1];

    public static class Tab {
        public static final int MAX_CATEGORY_NUM = 0x05;
        String mTabName;// 顶层节点名称

        String mChildName[];// 子节点名称

        /**
         * Always five slots, and only the first mChildCount are filled. Callers of
         * getChildTabItemId should use getChildTabCount to know how many are valid.
         */
        int[] mItemId = new int[MAX_CATEGORY_NUM]; // 子节点itemId

        String[] mItemVersion = new String[MAX_CATEGORY_NUM]; // 子节点itemversion

        int mChildCount;// 非空的子节点个数

        public Tab(String name) {
            mTabName = name;
            mChildCount = 0;
        }

        /**
         * Once five children are stored, returns null instead of this and leaves the tab
         * unchanged. mChildName must be allocated before the first call.
         */
        public Tab addCatorgy(String name, int itemId) {
            if (mChildCount >= MAX_CATEGORY_NUM) {
                return null;
            }
            mChildName[mChildCount] = name;
            mItemId[mChildCount] = itemId;
            mChildCount++;
            return this;
        }

    }
}
