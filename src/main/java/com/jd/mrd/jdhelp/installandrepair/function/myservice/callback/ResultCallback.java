/*
 * Single-method callback interface that hands a string result back to its caller.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.callback;

/**
* @Description: 结果回调
*/
public interface ResultCallback {
    void onResult(String str);
}
