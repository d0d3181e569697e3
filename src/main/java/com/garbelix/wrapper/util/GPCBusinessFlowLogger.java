/*
 * Writes info and warning log lines under one shared tag, each prefixed with the caller-given file
 * name in parentheses.
 */
package com.garbelix.wrapper.util;

import android.util.Log;

/**
 * 打印流程方法
 */
public class GPCBusinessFlowLogger{

    private final static String TAG  = "BusinessFlow" ;

    public static void logi(String fileName, String message)
    {
        Log.i(TAG,formatMessage(fileName,message));
    }

    public static void logw(String fileName, String message)
    {
        Log.w(TAG,formatMessage(fileName,message));
    }

    private static String formatMessage(String fileName,String message)
    {
        StringBuffer sb = new StringBuffer();
        // For example, ("Login", "start") becomes "(Login)start"; a null argument is written as
        // "null".
        sb.append("(").append(fileName).append(")").append(message);
        return sb.toString();
    }

}
