/*
 * Callback pair for a network request: a status update, then delivery of the raw result.
 */
package com.calbero.abinterfce;

import android.content.Context;

/**网络回调接口
 */
public interface OnResponseInterface {

    public void PreExecute();//通知前台更新请求状态

    public void ParJSON(Context context, String result);//通知前台去解析返回数据
}
