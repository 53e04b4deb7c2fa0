/*
 * Shows a store's review summary: three rating bars with their scores, an average score, a row of
 * tag chips and a list of individual reviews. initValue sends two independent SDK requests, one
 * for the scores and one for the review list, and each is handled in its own OnResponseInterface
 * callback. It then fills the FlowLayout from mVals and wires the back button. The callbacks write
 * to views found in initView, so that method must have run first. A response whose code is not "1"
 * leaves the views as they are and shows a "no reviews" toast.
 */
package com.calbero.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valtavan.sdk.EvtaLiaSDK;
import com.valtavan.seller.MyApplication;
import com.calbero.abinterfce.OnResponseInterface;
import com.calbero.adapter.EvaluationListAdapter;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.FlowLayout;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.ToastUtil;
import com.calbero.widgets.DefineListView;
import com.evtalia.android.seller.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 評價管理
 */
public class EvaluateManaActivity extends BaseHomeActivity implements View.OnClickListener {

	private DefineListView eveListview;
	private TextView totalTxt,tasteTxt,serveTxt,evnmentTxt,back,top_text;
	private RatingBar tasteRb,serveRb,evnmentRb;
	private EvaluationListAdapter evaluationListAdapter;
	 private FlowLayout mFlowLayout;
	 /**
	  * Fixed tag labels; each is inflated as one TextView chip in mFlowLayout, and the counts are
	  * part of the label text.
	  */
	 private String[] mVals = { "全部", "味道不错  700", "环境不错  700", "服务态度好  700", "分量足 70", "店面差 700",
	         "位置好找 700", "菜品少 700" };
	@Override
	public int addContentView() {
		return R.layout.activity_evaluation_manage;
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		// The two requests are not ordered against each other; each fills different views.
		RequestEvaluation();
		RequestEvalutionlist();
		initData();
	}

	@Override
	public void initView() {
		back=(TextView)findViewById(R.id.left_back);
		top_text=(TextView)findViewById(R.id.title);
		back.setTypeface(MYTypeface.myTypeface(getApplicationContext()));
		top_text.setText("评价管理");
		totalTxt=(TextView)findViewById(R.id.total_evescore);
		tasteRb=(RatingBar)findViewById(R.id.taste_rb);
		serveRb=(RatingBar)findViewById(R.id.serve_rb);
		evnmentRb=(RatingBar)findViewById(R.id.envirment_rb);
		tasteTxt=(TextView)findViewById(R.id.taste_txt);
		serveTxt=(TextView)findViewById(R.id.serve_txt);
		evnmentTxt=(TextView)findViewById(R.id.envirment_txt);
		eveListview=(DefineListView)findViewById(R.id.eve_list);
		mFlowLayout = (FlowLayout) findViewById(R.id.id_flowlayout);
	}
	 private void initData() {
	        LayoutInflater mInflater = LayoutInflater.from(this);

	        for (int i = 0; i < mVals.length; i++) {

	            TextView tv = (TextView) mInflater
	                    .inflate(R.layout.myflotview_textview, mFlowLayout, false);
	            tv.setText(mVals[i]);
	            mFlowLayout.addView(tv);
	        }

	        // The back listener is set here, so it is wired only after both requests have been
	        // sent.
	        back.setOnClickListener(this);
	       

	    }
	@Override
	public void onClick(View v) {
		// Only left_back is handled; any other view registered with this listener would be
		// ignored.
		if(v.getId()==R.id.left_back){
			MyApplication.getInstance().finishActivity();
		}		
	}
	
	public void RequestEvaluation() {
		EvtaLiaSDK.get_instance().RequestEvaluateScore(EvaluateManaActivity.this,
				new OnResponseInterface() {

					@Override
					public void ParJSON(Context context, String jsonresult) {
						try {
							JSONObject object=new JSONObject(jsonresult);
							if(object.getString("code").equals("1")){
								// "data" is read as a string and parsed again, so it may arrive
								// either as a nested object or as a JSON string holding one.
								JSONObject jsonObject = new JSONObject(
										object.getString("data"));			
								// "miaoshu" feeds the taste bar, "fuwu" the service bar and
								// "fahuo" the environment bar. Each must be a numeric string;
								// Float.valueOf throws NumberFormatException otherwise, which is
								// caught and logged like a JSONException.
								tasteRb.setRating(Float.valueOf(jsonObject.getString("miaoshu")));
								serveRb.setRating(Float.valueOf(jsonObject.getString("fuwu")));
								evnmentRb.setRating(Float.valueOf(jsonObject.getString("fahuo")));
								tasteTxt.setText(jsonObject.getString("miaoshu"));
								serveTxt.setText(jsonObject.getString("fuwu"));
								evnmentTxt.setText(jsonObject.getString("fahuo"));
								// Plain mean of the three scores: for 4, 5 and 5 it is 14/3, about
								// 4.667.
								float average=(Float.valueOf(jsonObject.getString("miaoshu"))+Float.valueOf(jsonObject.getString("fuwu"))+Float.valueOf(jsonObject.getString("fahuo")))/3;
								// "##0.0" keeps one decimal and at least one integer digit, so
								// 4.667 becomes "4.7" and 0 becomes "0.0".
								DecimalFormat fnum  = new DecimalFormat("##0.0");
								String averageText=fnum.format(average);
								// The average and its label are placed on two lines of the same
								// view.
								totalTxt.setText(averageText+"\n"+"总评分");
							}else{
								ToastUtil.show(context,"暂无评价");
							}
							
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void PreExecute() {

					}
				});

	}
	
	public void RequestEvalutionlist() {
		EvtaLiaSDK.get_instance().RequestEvaluatelist(EvaluateManaActivity.this,
				new OnResponseInterface() {

					@Override
					public void ParJSON(Context context, String jsonresult) {
						try {
							JSONObject object=new JSONObject(jsonresult);
							if(object.getString("code").equals("1")){
								// Each element of "data" becomes one row through
								// EvaluationListAdapter; a new adapter replaces any earlier one.
								JSONArray jsonArray = object.getJSONArray("data");
								evaluationListAdapter=new EvaluationListAdapter(EvaluateManaActivity.this, jsonArray);
								eveListview.setAdapter(evaluationListAdapter);
							}else{
								// Same toast as the score request, so a failed code from either
								// request shows the same message.
								ToastUtil.show(context, "暂无评价");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void PreExecute() {

					}
				});

	}
}
