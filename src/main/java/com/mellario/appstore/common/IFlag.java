/*
 * Declares int constants named as dialog IDs, message codes and task actions, shared by any class
 * that implements or references this interface. Interface fields are implicitly public static
 * final, so each one here is a compile-time constant.
 */
package com.mellario.appstore.common;

public interface IFlag {
    public static final int DIALOG_ROOT_ID = 25;
    public static final int DIALOG_EXIT = 12;
    public static final int DIALOG_INSTALL_FILENOTEXIT_WHAT = 9;
    public static final int DIALOG_INSTALL_SIGNA_NSAME_WHAT = 10;
    public static final int DIALOG_INSTALL_SIGNA_INSTALL_WHAT = 11;
    public static final int SANTIZE_DIALOG_WHAT = 6;
    public static final int DIALOG_CHECK_VERSION = 4;
    public static final int MARKETUPDATE_DIALOG_WHAT = 7;
    public static final int DIALOG_ABOUT = 13;
    public static final int DIALOG_SETTING_LIST_WHAT = 14;
    
    
    /**
     * All 28 values in this interface are distinct, running from 1 to 31 with 8, 15 and 19 unused,
     * so any two can share one switch without a clash; a new constant must pick a number outside
     * that set.
     */
    public static final int DELETE_TASK = 1;
    public static final int DELETE_TASKS = 3;
    public static final int MARKET_UPDATE_ID = 2;
    public static final int DIALOG_UPDATE_LIST_ID = 20;
    public static final int DIALOG_SHARE = 16; 
    public static final int DIALOG_AUTODOWNLOAD_ID = 17; 
    public static final int DIALOG_ENSURE_IGNORE_ID = 18;
    public static final int DIALOG_CLEAR_DATA = 5;
    public static final int DIALOG_FINDPWD_SUCCESS= 30;
    public static final int DIALOG_COMMENT=21;
    
    public static final int DIALOG_ASK_UNINSTALL=26;
    public static final int DIALOG_ASK_UPDATE=27;
    public static final int DIALOG_ASK_USER_CONFIRM = 31;
    

    public static final int DIALOG_ANNOUNCEMENT = 28;
    public static final int DIALOG_REMIND = 29;
    
    public static final int MARKET_FORCE_UPDATE_ID = 24; //Market 强制更新   
    public static final int DIALOG_PUSH_TYPE1_ID = 22;
    public static final int DIALOG_PUSH_TYPE2_ID = 23;
}
