/*
 * Shows long or short toasts through one static Context, which is stored only when an instance is
 * constructed; before that, both methods do nothing.
 */
package com.melbeno.shidao.unit;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 显示统一管理类
 *
 */

public class ToastUtil {

    private static Context mContext;
    /**
     * Each new instance overwrites the shared Context, so the one constructed last serves every
     * later toast.
     */
    public ToastUtil(Context mcon) {
        ToastUtil.mContext =   mcon ;
    }
    public static   void longToast(String msg){
        if(mContext!=null){
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }
    public static   void shortToast(String msg){
        if(mContext!=null){
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
