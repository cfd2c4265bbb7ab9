/*
 * Thin wrapper over android.util.Log with five levels, one-argument shortcuts and tag defaults.
 * Every call funnels into print, which drops null or empty messages and writes to logcat. While
 * TEST is true, print also appends a timestamped line to a file on external storage.
 */
package com.mellario.appstore.common;

import android.util.Log;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 客户端日志系统
 *
 */
public class VLog {

    /**
     * 日志输出级别 VERBOSE
     */
    public static final int VERBOSE_LEVEL = 0x00;
    /**
     * 日志输出级别 DEBUG
     */
    public static final int DEBUG_LEVEL = VERBOSE_LEVEL + 1;
    /**
     * 日志输出级别 INFO
     */
    public static final int INFO_LEVEL = DEBUG_LEVEL + 1;
    /**
     * 日志输出级别 WARN
     */
    public static final int WARN_LEVEL = INFO_LEVEL + 1;
    /**
     * 日志输出级别 ERROR
     */
    public static final int ERROR_LEVEL = WARN_LEVEL + 1;
    
    /**
     * 是否写入本地文件
     */
    public static boolean TEST = false;
    
    
    
    /**
     * Uses the tag "[AppStoreTestCase]". The other one-argument methods pass null, which print
     * turns into "renralix".
     */
    public static void v(String v) {
    	// Passing null lets the two-argument form substitute its own tag.
    	v(null,v);
    }
    
    public static void v(String tag, String str) {
        if(tag == null) {
            tag = "[AppStoreTestCase]";
        }
        print(VERBOSE_LEVEL, tag, str);
    }
    public static void d(String v) {
    	d(null,v);
    }
    public static void d(String tag, String str) {
    	// An empty argument array makes the varargs form log str unformatted, so a literal "%" in
    	// it is safe.
    	d(tag,str,new Object[] {});
    }
    
    /**
     * Formats only when arguments are given: d("T", "n=%d", 3) logs "n=3". A bad format string
     * throws inside the try, and the message is silently dropped.
     */
    public static void d(String tag, String str,Object... args) {
        try {
            print(DEBUG_LEVEL,
                    tag,
                    (str == null || args == null || args.length == 0) ? str : String.format(
                            str, args));
        } catch (Exception e) {
        }
    }

    public static void i(String v) {
    	i(null,v);
    }
    
    public static void i(String tag, String str) {
        print(INFO_LEVEL, tag, str);
    }
    public static void w(String v) {
    	w(null,v);
    }
    
    public static void w(String tag, String str) {
        print(WARN_LEVEL, tag, str);
    }
    
    public static void e(String v) {
    	e(null,v);
    }
    
    public static void e(String tag, String str) {
        print(ERROR_LEVEL, tag, str);
    }
    /**
     * A null object logs the text "null" instead of being dropped by print's empty check.
     */
    public static void e(Object v) {
    	if(v == null) {
    		e("null");
    	} else {
    		e(v.toString());
    	}
    }
    
    public static void e(String tag,String str,Exception e) {		
		// The exception is appended through its toString, so only its class and message appear,
		// not the stack trace.
		e(tag,str + "-->" + e);
	}
    
    private static String formatTime(long time) {
        // Fallback text returned if formatting fails.
        String formatTime = "0000-00-00 00:00:00";
        try {
            formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        } catch (Exception e) {
        }
        return formatTime;
    }
    
    private static void writeFileSdcard(String fileName, String message) {

        try {
            message = message+"\n";
            // Opened in append mode, so each call adds one line. The bytes use the platform
            // default charset, and failures only print a stack trace.
            FileOutputStream fout = new FileOutputStream(fileName, true);
            try {
                byte[] bytes = message.getBytes();
                fout.write(bytes);
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void print(int logLev, String tag, String str) {

        if (str != null && !"".equals(str)) {
            tag = tag == null || "".equals(tag) ? "renralix" : tag;
            String t = "VERBOSE";
            switch (logLev) {
                case VERBOSE_LEVEL:
                    t = "VERBOSE";
                    Log.v(tag, str);
                    break;
                case DEBUG_LEVEL:
                    t = "DEBUG";
                    Log.d(tag, str);
                    break;
                case INFO_LEVEL:
                    // Labels are padded to five characters so the file lines align.
                    t = "INFO ";
                    Log.i(tag, str);
                    break;
                case WARN_LEVEL:
                    t = "WARN ";
                    Log.w(tag, str);
                    break;
                case ERROR_LEVEL:
                    t = "ERROR";
                    Log.e(tag, str);
                    break;
            }
            // An unknown level logs nothing to logcat but is still written to the file with the
            // "VERBOSE" label.
            if (TEST) {
                writeFileSdcard("/mnt/sdcard/sale.txt", "[" + formatTime(System.currentTimeMillis()) + "][" + t + "][" + tag + "]" + str);
            }

        }
    }
}
