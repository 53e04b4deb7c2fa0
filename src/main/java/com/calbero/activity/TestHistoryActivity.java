/*
 * Verification-history screen. initValue requests the history through EvtaLiaSDK and shows the
 * empty panel; a reply with code "1" fills the list through TestHistoryAdapter and hides that
 * panel. The fetched array is kept in allJsonArray. A search bar toggled from the header filters
 * that array by coupon_code as the user types, and each filtered array goes to the same adapter.
 * Clearing the query, from the clear button or by hiding the bar, runs the filter with empty text,
 * which gives the adapter the full array again.
 */
package com.calbero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavan.sdk.EvtaLiaSDK;
import com.valtavan.seller.MyApplication;
import com.calbero.abinterfce.OnResponseInterface;
import com.calbero.adapter.TestHistoryAdapter;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.Share;
import com.calbero.utils.ToastUtil;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestHistoryActivity extends BaseHomeActivity implements View.OnClickListener {

	private TextView title;
	private TextView back,rightview;
	private TextView loadChartErrorfont;
	private TextView loadnoDataTxt;
	private ListView verifylListView;
	private TestHistoryAdapter testHistoryAdapter;
	private RelativeLayout loadnoDataLinear;
	private RelativeLayout to_search;
	private EditText query;
	private JSONArray allJsonArray,searchJsonArray;
	private ImageButton clearSearch;
	/**
	 * Request code checked in onActivityResult; a result under any other code is ignored.
	 */
	private static final int REQUEST_CODE=1;
	@Override
	public int addContentView() {
		return R.layout.test_history;
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		title.setText(R.string.test_hisorystr);
		back.setTypeface(MYTypeface.myTypeface(this));
		back.setOnClickListener(this);
		rightview.setText(R.string.mes);
		rightview.setTypeface(MYTypeface.myTypeface(this));
		rightview.setOnClickListener(this);
		
		RequestValidateHistory();
	      loadnoDataTxt.setText("暂无历史订单");
		  // The empty panel stays up until ParJSON gets code "1" and swaps it for the list.
		  loadnoDataLinear.setVisibility(View.VISIBLE);
		  
		  setView();
	    
	}
	   //实现搜索监听器
	     private void setView(){
	    	 query.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Filters on every change, then shows the clear button only while the query
					// has text.
					filterList(s.toString());
					if(s.length()> 0)
					{
			        clearSearch.setVisibility(View.VISIBLE);
					}
			        else
			        {
						clearSearch.setVisibility(View.INVISIBLE);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
	    	 clearSearch.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
		                query.getText().clear();
		                hideSoftKeyboard();
					}
				});
	     }
	     private void filterList(String srting){
	    	 // Before any history has arrived, or when it is empty, typing changes nothing.
	    	 if(allJsonArray!=null&&allJsonArray.length()>0){
	    		  // A new array for each call, so matches from an earlier query do not carry over.
	    		  searchJsonArray=new JSONArray();
		    	 // "".endsWith(s) holds only for an empty s, so an empty query hands the adapter
		    	 // the full array back instead of scanning.
		    	 if(srting!=null&&"".endsWith(srting)){
		    		 searchJsonArray=allJsonArray;
		    		 if (testHistoryAdapter != null) {
		    			 testHistoryAdapter.clearArray();
		    			 testHistoryAdapter.setValArray(searchJsonArray);
		    			 testHistoryAdapter.notifyDataSetChanged();
						}
		    		 return;
		    	 }
		    	 for(int i=0;i<allJsonArray.length();i++){
		    		 try {
						JSONObject tempJson =(JSONObject) allJsonArray.get(i);
						String code=tempJson.getString("coupon_code");
						// Plain, case-sensitive substring match: with the query "12", codes "A123"
						// and "9912" are kept and "1x2" is not.
						if(code.indexOf(srting)!=-1){
							searchJsonArray.put(tempJson);
						}
					} catch (JSONException e) {
						// An entry without coupon_code is skipped, and the loop goes on with the
						// next one.
						e.printStackTrace();
					}
		    	 }
		    	 if (testHistoryAdapter != null) {
		    		 testHistoryAdapter.clearArray();
		    		 testHistoryAdapter.setValArray(searchJsonArray);
		    		 testHistoryAdapter.notifyDataSetChanged();
				}
	       }
	     }
	     protected void hideSoftKeyboard() {
	         // Hides the keyboard only when the window is not already set to keep it hidden and
	         // some view has focus, because the window token comes from that focused view.
	         if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
	                if (getCurrentFocus() != null) {
	                      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                      inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                }
	        }    
	      }
	@Override
	public void initView() {
		back = (TextView)findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.title);
		rightview=(TextView)findViewById(R.id.right_txt);
		verifylListView=(ListView)findViewById(R.id.hist_list);
		loadChartErrorfont=(TextView)findViewById(R.id.load_no_data_font);
	    loadnoDataTxt=(TextView)findViewById(R.id.load_nodata_txt);
	    loadnoDataLinear=(RelativeLayout) findViewById(R.id.testhistory_nodata_linear);
	    to_search=(RelativeLayout)findViewById(R.id.to_search);
	    query=(EditText) findViewById(R.id.query);
	    clearSearch=(ImageButton)findViewById(R.id.search_clear);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.right_txt:
			 // The bar opens only when it is hidden and the list is showing, which needs a
			 // successful load. Any other state hides it and empties the query, which restores the
			 // full list through filterList.
			 if((to_search.getVisibility()==View.GONE)&&verifylListView.getVisibility()==View.VISIBLE){
				 to_search.setVisibility(View.VISIBLE);
			 }else{
				 to_search.setVisibility(View.GONE);
				 query.setText("");
			 }
		break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE:
			// The date string returned under "data" is only logged.
			Bundle b=data.getExtras();
			String tdata=b.getString("data");
			Share.d("日期"+tdata);
			break;
		}
	}
   public void RequestValidateHistory(){
	  EvtaLiaSDK.get_instance().ValidateHistory(this, new OnResponseInterface() {
		
		@Override
		public void PreExecute() {
			  
		}
		
		@Override
		public void ParJSON(Context context, String result) {
		try {
			JSONObject jsonObject=new JSONObject(result);
			
			String code=jsonObject.getString("code");
			// Any code other than "1" leaves the screen unchanged. A reply that is not JSON, or
			// lacks "code" or "data", lands in the catch and shows a toast.
			if(code.equals("1")){
				allJsonArray= jsonObject.getJSONArray("data");
				// Both fields start as the same array, so filtering begins from the full list.
				searchJsonArray=allJsonArray;
				testHistoryAdapter= new TestHistoryAdapter(TestHistoryActivity.this,searchJsonArray);
				verifylListView.setAdapter(testHistoryAdapter);
				loadnoDataLinear.setVisibility(View.GONE);
				verifylListView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(context, "网络异常！");
		}
		}
	});
}
}
