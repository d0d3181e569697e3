package com.garbelix.wrapper.util;

import android.util.Log;

/**
 * 打印流程方法
 */
public class GPCBusinessFlowLogger{

    private final static String TAG  = "BusinessFlow" ;

    /**
     * Every line is logged under the fixed tag BusinessFlow, with the file name in parentheses as
     * a prefix.
     */
    public static void logi(String fileName, String meassage)
    {
        Log.i(TAG,printMeaasge(fileName,meassage));
    }

    public static void logw(String fileName, String meassage)
    {
        Log.w(TAG,printMeaasge(fileName,meassage));
    }

    private static String printMeaasge(String fileName,String meassage)
    {
        StringBuffer sb = new StringBuffer();
        // For example, fileName "Pay" and message "start" give "(Pay)start".
        sb.append("(").append(fileName).append(")").append(meassage);
        return sb.toString();
    }

}
