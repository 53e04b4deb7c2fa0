/*
 * Base for network requests run as an AsyncTask. Subclasses implement doInBackground, usually
 * through hc. The string they return reaches the listener on the UI thread, together with the
 * taskType given at construction. When needcheck is set, a progress dialog shows before the work
 * starts and is dismissed when the result arrives.
 */
package com.calbero.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.calbero.utils.ProgressUtils;

/**
 * 网络请求任务：后台执行请求，结果连同任务类型交给监听者；请求失败时交出 ""
 */
public abstract class ConnectDataTask extends AsyncTask<Object, Integer, String> {

	public interface OnResultDataLintener {
		void onResult(String result, int taskType) throws Exception;
	}

	/**
	 * Each task gets its own connection, so its getStatus reflects only this task's request.
	 */
	protected HttpConnection hc = new AndConnectURL();
	protected Context mContext;
	private OnResultDataLintener onResultDataLintener;
	private int taskType;
	private boolean needcheck;
	private ProgressDialog pd;

	public ConnectDataTask(Context mContext, OnResultDataLintener onResultDataLintener) {
		this(mContext, onResultDataLintener, 0, false);
	}

	public ConnectDataTask(Context mContext, OnResultDataLintener onResultDataLintener, int taskType) {
		this(mContext, onResultDataLintener, taskType, false);
	}

	public ConnectDataTask(Context mContext, OnResultDataLintener onResultDataLintener, boolean needcheck) {
		this(mContext, onResultDataLintener, 0, needcheck);
	}

	public ConnectDataTask(Context mContext, OnResultDataLintener onResultDataLintener, int taskType, boolean needcheck) {
		this.mContext = mContext;
		this.onResultDataLintener = onResultDataLintener;
		this.taskType = taskType;
		this.needcheck = needcheck;
	}

	@Override
	protected void onPreExecute() {
		if (needcheck) {
			pd = ProgressUtils.showPd(mContext);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		if (onResultDataLintener != null) {
			try {
				// A null result is passed on as "", so listeners see the same value as for a
				// failed request.
				onResultDataLintener.onResult(result == null ? "" : result, taskType);
			} catch (Exception e) {
				// Exceptions from the listener are printed and swallowed, so a bad response cannot
				// crash the UI thread.
				e.printStackTrace();
			}
		}
	}
}
