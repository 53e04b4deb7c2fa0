/*
 * Runs an HTTP GET or POST as a ConnectDataTask. doGet and doPost log the URL and pass their
 * arguments to execute with a command string last. doInBackground reads that command to choose
 * getRequestManager or postRequestManager on hc, and returns the string reply.
 */
package com.calbero.network;

import android.content.Context;

import com.calbero.utils.Share;

import java.util.Map;

public class HcNetWorkTask extends ConnectDataTask{

	public HcNetWorkTask(Context mContext, OnResultDataLintener onResultDataLintener) {
		super(mContext, onResultDataLintener);
	}
	public HcNetWorkTask(Context mContext,OnResultDataLintener onResultDataLintener, int taskType) {
		super(mContext, onResultDataLintener,taskType);
	}
	public HcNetWorkTask(Context mContext, OnResultDataLintener onResultDataLintener,final boolean needcheck) {
		super(mContext, onResultDataLintener, needcheck);
	}
	public HcNetWorkTask(Context mContext,OnResultDataLintener onResultDataLintener, int taskType,final boolean needcheck) {
		super(mContext, onResultDataLintener,taskType,needcheck);
	}
	@Override
	protected String doInBackground(Object... params) {
		// The command is always the last argument, so GET takes (url, headers, "GET") and POST
		// takes (url, headers, body, "POST"); any other command returns null.
		String cmd=(String)params[params.length-1];
		if(cmd.equals("GET")){
			return hc.getRequestManager((String) params[0],(Map<String, String>) params[1]);
		}else if(cmd.equals("POST")){
			return hc.postRequestManager((String) params[0],(Map<String, String>) params[1],(byte[]) params[2]);
		}
		return null;
	}
	public void doGet(String url,Map<String, String> map_head){
		Share.d("Get：" + url);
		execute(url,map_head,"GET");
	}
	public void doPost(String url,Map<String, String> map_head,byte[] post){
		Share.d("Post："+url);
		execute(url,map_head,post,"POST");
	}
	
}
