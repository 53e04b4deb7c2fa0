/*
 * Wraps the seller app's HTTP calls in a lazily created singleton that shares one static
 * AsyncHttpClient with a 20-second timeout. init must be given a Context first, because
 * addTokenParams reads the saved token through it. Most query methods post a form carrying the
 * token, and all of them forward results to an OnResponseInterface: PreExecute to update request
 * state, and ParJSON with the raw response body for the caller to parse. The two upload methods
 * parse the JSON reply themselves, toast the outcome and save the returned data into SharedData.
 */
package com.valtavan.sdk;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calbero.abinterfce.OnResponseInterface;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.SysUtil;
import com.calbero.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EvtaLiaSDK {

    private static EvtaLiaSDK _instance;
    private String token;
    /**
     * Set by init and used by addTokenParams to reach SharedData; it stays null until init runs,
     * so init must come before any method that adds the token.
     */
    private Context mAppContext;

    /**
     * A single client serves every call, so the timeout set below applies to all requests from
     * this class.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    static {
        // AsyncHttpClient takes the timeout in milliseconds, so 20000 means 20 seconds.
        client.setTimeout(20000); // 设置链接超时
    }

    /**
     * 获取本类的唯一实例引用
     *
     * @return
     */
    public static EvtaLiaSDK get_instance() {
        // Created on the first call; later calls return the same object.
        if (null == _instance) {
            _instance = new EvtaLiaSDK();
        }
        return _instance;
    }

    public void init(Context mContext) {
        // Without a context no token can be read, so a null argument fails here at once rather
        // than inside a later request.
        if (mContext == null) {
            throw new IllegalArgumentException("必须传入有效的Application Context");
        }
        mAppContext = mContext;
        token = SharedData.getInstance(mAppContext).getData(SellerConstant.TOKEN).toString();
    }

    private RequestParams addTokenParams(RequestParams params) {
        if (params == null) {
            throw new IllegalArgumentException("传入的params参数不能为null");
        }
        // The token is read from SharedData on every call rather than taken from the cached field,
        // so a login after init is picked up. An empty token means the field is left out of the
        // form rather than sent blank.
        if (!SharedData.getInstance(mAppContext).getData(SellerConstant.TOKEN)
                .equals("")) {
            params.put(
                    "token",
                    SharedData.getInstance(mAppContext).getData(
                            SellerConstant.TOKEN));
        }
        // The same object is returned, so callers may ignore the return value, as every request
        // method here does.
        return params;
    }

    /**
     * 获取门店账户流水记录列表
     *
     * @param context
     * @param listener
     */
    public void RequestUserRecord(final Context context,
                                  final OnResponseInterface listener) {
        RequestParams params = new RequestParams();
        addTokenParams(params);
        // Callback order in AsyncHttpResponseHandler is onStart, then one of onSuccess or
        // onFailure, then onFinish. A listener therefore gets PreExecute twice for each completed
        // request and must handle repeats.
        client.post(UrlConstant.USERRECORD, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (listener != null) {
                            listener.PreExecute();
                            // "-1" is the value ParJSON receives for a failed or unconnected
                            // request, so the listener's parser has to check for it before reading
                            // JSON.
                            listener.ParJSON(context, "-1");// 表示请求服务器返回表示错误
                        }
                        ToastUtil.show(context, "请求失败");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // This check only reports a missing connection and notifies the listener;
                        // nothing here cancels the post.
                        if (!SysUtil.isNetWorkConnected(context)) {
                            Toast.makeText(context,
                                    "网络检测失败，请检查网络是否正常...",
                                    Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                listener.PreExecute();
                                listener.ParJSON(context, "-1");
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listener != null) {
                            listener.PreExecute();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (listener != null) {
                            listener.PreExecute();
                            // The body is decoded with the platform default charset before being
                            // handed over.
                            listener.ParJSON(context, new String(responseBody));
                        }
                    }
                });
    }

    /**
     * 获取门店验证历史
     *
     * @param context
     * @param listener
     */
    public void ValidateHistory(final Context context,
                                final OnResponseInterface listener) {
        RequestParams params = new RequestParams();
        addTokenParams(params);
        // Unlike RequestUserRecord, there is no connectivity check on start, and a failure calls
        // only PreExecute and shows a toast; ParJSON is not called on failure.
        client.post(UrlConstant.VAlILIST, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (listener != null) {
                            listener.PreExecute();
                        }
                        ToastUtil.show(context, "暂无历史记录");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listener != null) {
                            listener.PreExecute();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (listener != null) {
                            listener.PreExecute();
                        }
                        if (listener != null) {
                            listener.ParJSON(context, new String(responseBody));
                        }
                    }
                });
    }

    /**
     * 获取用户评价产品平均值（已登录）
     *
     * @param context
     * @param listener
     */
    public void RequestEvaluateScore(final Context context,
                                     final OnResponseInterface listener) {
        RequestParams params = new RequestParams();
        addTokenParams(params);
        // A failure here is silent apart from PreExecute: there is no toast and no ParJSON call.
        client.post(UrlConstant.AVERAGES, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (listener != null) {
                            listener.PreExecute();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listener != null) {
                            listener.PreExecute();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (listener != null) {
                            listener.PreExecute();
                        }
                        if (listener != null) {
                            listener.ParJSON(context, new String(responseBody));
                        }
                    }
                });
    }

    /**
     * 获取用户对该服务下所有点评
     *
     * @param context
     * @param listener
     */
    public void RequestEvaluatelist(final Context context,
                                    final OnResponseInterface listener) {
        RequestParams params = new RequestParams();
        addTokenParams(params);
        // Same flow as ValidateHistory, except that a failure shows a toast saying there are no
        // reviews.
        client.post(UrlConstant.EVALUATELIST, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (listener != null) {
                            listener.PreExecute();
                        }
                        ToastUtil.show(context, "暂无评价");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listener != null) {
                            listener.PreExecute();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (listener != null) {
                            listener.PreExecute();
                        }
                        if (listener != null) {
                            listener.ParJSON(context, new String(responseBody));
                        }
                    }
                });
    }

    /**
     * 获取商品列表
     *
     * @param context
     * @param listener
     */
    public void RequestGoodsList(final Context context,
                                 final OnResponseInterface listener) {
        RequestParams params = new RequestParams();
        addTokenParams(params);
        // Same flow as ValidateHistory, with a general request-failed toast on failure.
        client.post(UrlConstant.GOODSLIST, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (listener != null) {
                            listener.PreExecute();
                        }
                        ToastUtil.show(context, "请求失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listener != null) {
                            listener.PreExecute();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (listener != null) {
                            listener.PreExecute();
                        }
                        if (listener != null) {
                            listener.ParJSON(context, new String(responseBody));
                        }
                    }
                });
    }

    /**
     * 检查版本更新
     *
     * @param context
     * @param listener
     */
    public void CheckVersion(final Context context,
                             final OnResponseInterface listener) {
        // No RequestParams are built, so unlike the other queries this request carries no token.
        client.post(UrlConstant.CHECK_VERSION,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (listener != null) {
                            listener.PreExecute();
                        }
                        ToastUtil.show(context, "请求失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listener != null) {
                            listener.PreExecute();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (listener != null) {
                            listener.PreExecute();
                        }
                        if (listener != null) {
                            listener.ParJSON(context, new String(responseBody));
                        }
                    }
                });
    }

    /**
     * 商家外网图片更新
     *
     * @param context
     * @param file
     */
    public void RequestUpdatePic(final Context context, File file) {
        RequestParams params = new RequestParams();
        try {
            // The token and shop id are read through the context argument, not mAppContext, so
            // this method works even if init has not run; both values are cast to String.
            params.put("token",
                    (String) SharedData.getInstance(context).getData(SellerConstant.TOKEN));
            params.put("shop_id",
                    (String) SharedData.getInstance(context).getData(
                            SellerConstant.SHOP_ID));
            // If the file is missing, nothing is sent and the user is told.
            params.put("logo", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show(context, "上传失败");
            return;
        }
        client.post(UrlConstant.MODIFY_INFO, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Network failures go only to the base handler, and the user sees no
                        // message.
                        super.onFailure(statusCode, headers, responseBody, error);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        Share.d("上传头像返回数据->" + new String(responseBody));
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            // code "1" marks success, and data is then saved under SHOP_LOGO; any
                            // other code shows the server's msg as a toast.
                            if (jsonObject.getString("code").equals("1")) {
                                ToastUtil.show(context, "上传成功");
                                SharedData.getInstance(context).putData(
                                        SellerConstant.SHOP_LOGO,
                                        jsonObject.getString("data"));
                            } else {
                                ToastUtil.show(context,
                                        jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; no toast is shown and nothing is
                            // saved.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 创建卡券时提前上传图片
     *
     * @param context
     * @param file
     */
    public void AttemptUpdatePic(final Context context, File file) {
        RequestParams params = new RequestParams();
        try {
            // Only the file is sent, without a token or shop id.
            params.put("logo", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show(context, "上传失败");
            return;
        }
        client.post(UrlConstant.UPLOADS, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Upload failures show nothing to the user.
                        super.onFailure(statusCode, headers, responseBody, error);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        Share.v("scoupons pic:" + new String(responseBody));
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            // On code "1" the returned data is stored under SCOPPONS_PIC_URL, so
                            // it can be read back from SharedData after this callback; any other
                            // code shows the server's msg.
                            if (jsonObject.getString("code").equals("1")) {
                                ToastUtil.show(context, "上传成功");
                                SharedData.getInstance(context).putData(
                                        SellerConstant.SCOPPONS_PIC_URL,
                                        jsonObject.getString("data"));
                            } else {
                                ToastUtil.show(context,
                                        jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged, and the stored
                            // picture value is left unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
