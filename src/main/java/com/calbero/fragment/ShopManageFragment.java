/*
 * Shows one shop's goods in a pull-to-refresh list and lets the seller change a goods price or end
 * date. The "num" argument picks the listing: 0, 1 and 2 become request codes 1, 2 and 3, sending
 * type "", "sale_up" and "sale_down". Every request goes through HcNetWorkTask and returns to
 * onResult with its code (1 to 5), and postParam builds each body from the stored token and shop
 * id plus the fields goods_id, type, price, date_time and page. The adapter's callback stores
 * goods_id (and type) before the price dialog or date picker opens, and those fields must be set
 * before codes 4 and 5 are sent. A successful change resets page to 1 and reloads the list.
 */
package com.calbero.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbero.activity.LoginActivity;
import com.calbero.adapter.ShopManageListAdapter;
import com.calbero.base.BaseHomeFragment;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.DateTimeUtils;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.ToastUtil;
import com.evtalia.android.seller.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopManageFragment extends BaseHomeFragment implements ConnectDataTask.OnResultDataLintener, DatePickerDialog.OnDateSetListener
{
	/**
	 * Becomes true on any list response (codes 1 to 3), even a failed one, so setUserVisibleHint
	 * fetches only until the first response arrives.
	 */
	private boolean hasLoaded = false;
	private PullToRefreshListView shopsListView;
	private ShopManageListAdapter shopManageListAdapter;
	private ImageView no_goods_img;
	
	/**
	 * These four fields are set by the adapter callback, the price dialog and onDateSet, and read
	 * by postParam for codes 4 and 5. They are never cleared, so the values from one change stay
	 * until the next overwrites them.
	 */
	private String goods_id = null;
	private String type = null;
	private String price = null;
	private String date_time = null; 
	
	/**
	 * Set in onAttach from the "num" argument. It picks which listing RequestGoods asks for and is
	 * passed to the adapter's setSelection.
	 */
	int nNum; 
	/**
	 * One-based page number sent as "p", with 7 items per page. Page 1 replaces the adapter and
	 * later pages append to it.
	 */
	private int page = 1;
	
	private Calendar myCalendar;
	
	/**
	 * Keeps num in the arguments Bundle, which onAttach reads back.
	 */
	public static ShopManageFragment newInstance(int num) 
	{
		ShopManageFragment f = new ShopManageFragment();

		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);
		return f;
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser && !hasLoaded) 
		{	
			// async Task
			RequestGoods();
		}
	}
	
	
	/**
	 * nNum 0, 1 and 2 send request codes 1, 2 and 3 to the same endpoint. Any other value sends
	 * nothing.
	 */
	public void RequestGoods()
	{
		if(nNum == 0)
		{
			new HcNetWorkTask(getActivity(), this, 1, false).doPost(UrlConstant.SHOP_GOODS, null, postParam(1).getBytes());
			
		}else if(nNum == 1)
		{
			new HcNetWorkTask(getActivity(), this, 2, false).doPost(UrlConstant.SHOP_GOODS, null, postParam(2).getBytes());
			
		}else if(nNum == 2)
		{
			new HcNetWorkTask(getActivity(), this, 3, false).doPost(UrlConstant.SHOP_GOODS, null, postParam(3).getBytes());
			
		}
	}
	
	/**
	 * Code 4 needs goods_id, type and price already set, or postParam leaves those keys out.
	 */
	public void RequestModifyPrice()
	{
		new HcNetWorkTask(getActivity(), this, 4).doPost(UrlConstant.MODIFY_INFO, null, postParam(4).getBytes());
	}
	
	public void RequestModifyDate()
	{
		new HcNetWorkTask(getActivity(), this, 5).doPost(UrlConstant.MODIFY_INFO, null, postParam(5).getBytes());
	}
	
	@Override
	public int getLayoutResID() 
	{
		return R.layout.fragment_shopmanage;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity); 
		// With no arguments the default is 1, which selects the "sale_up" listing.
		nNum = getArguments() != null ? getArguments().getInt("num") : 1;
		Share.d("num:" + nNum);
	}
	
	public void initPullDownUp()
	{
		shopsListView.setMode(PullToRefreshBase.Mode.BOTH);// 上拉下拉

		// 下拉
		ILoadingLayout startLabels = shopsListView.getLoadingLayoutProxy(true,false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setReleaseLabel("释放开始刷新");

		// 上拉
		ILoadingLayout endLabels = shopsListView.getLoadingLayoutProxy(false,true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("释放开始加载");

	}
	
	@Override
	public void initValue() 
	{		
		initPullDownUp();
		
		shopsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + DateTimeUtils.getLabelTime(getActivity()));
				
				// Resetting to 1 makes onResult build a new adapter instead of appending.
				page = 1;
				RequestGoods();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + DateTimeUtils.getLabelTime(getActivity()));
			
				// page moves forward before the response arrives, and onResult reads that new
				// value to decide whether to append. With no list yet, page 1 is loaded again.
				page = shopManageListAdapter == null ? 1 : page + 1;
				
				RequestGoods();
			}

		});
		
		
		// The same callback object goes to every adapter built in onResult. It stays null until
		// initValue runs.
		onResultUpdatePrice = new ShopManageListAdapter.onResultUpdatePrice()
		{

			@Override
			public void UpdatePrice(String goods_id, String type)
			{
				ShopManageFragment.this.goods_id = goods_id;
				ShopManageFragment.this.type = type;
				
				ModifyGoodsPrice();
			}
			
			@Override
			public void UpdateDate(String goods_id)
			{
				ShopManageFragment.this.goods_id = goods_id;
				
				setDelay();
			}
			
		};	
	}

	@Override
	public void initView() 
	{
		shopsListView = (PullToRefreshListView) mView.findViewById(R.id.shop_managelist); 
		no_goods_img = (ImageView) findViewById(R.id.no_goods_img);
	}
	
	
	

	/**
	 * Reuses the shop-name dialog layout with a price title. The positive button sends code 4 only
	 * when the trimmed input is not empty. Otherwise it shows a toast and sends nothing, and the
	 * dialog closes in both cases.
	 */
	public void ModifyGoodsPrice()
	{					
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
	
		View textEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_modify_shopname, null); 

		TextView dialog_title = (TextView) textEntryView.findViewById(R.id.dialog_title);
		dialog_title.setText(R.string.input_new_price);
		
		builder.setView(textEntryView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{				
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				EditText priceInput = (EditText) textEntryView.findViewById(R.id.et_shopname);
				
				// Input of spaces only trims to "" and takes the toast branch.
				price = priceInput.getText().toString().trim();
				
				if(price.equals(""))
				{
					ToastUtil.show(getActivity(), "内容不能为空");
				
				}else
				{
					RequestModifyPrice();
				}
				
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{	
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
			
			}
		});
		
		builder.create().show();
	}
	
	//choose date
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// Month is made 1-based and nothing is zero-padded, so year Y, monthOfYear 0, day 5 gives
		// "Y-1-5". The value stays in date_time even when the request is refused.
		date_time = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
		// myCalendar is set by setDelay, so this callback needs setDelay to have run first. It
		// builds today's date in the same unpadded form.
		String this_date = myCalendar.get(Calendar.YEAR)+"-"+(myCalendar.get(Calendar.MONTH)+1)+"-"+myCalendar.get(Calendar.DAY_OF_MONTH);
		
		Share.d("choice dateTime:"+date_time);
		Share.d("\ttoday mycalendar:"+this_date);

		// Only a result of 1 from compare_date sends code 5. Any other result shows a failure
		// toast.
		int result=DateTimeUtils.compare_date(date_time, this_date);
		
		if(result==1)
		{
			RequestModifyDate();
		}else
		{
			ToastUtil.show(getActivity(), "设置失败");
		}
	}
	
	
	private int myear;
	private int mmonth;
	private int mday;
	
	/**
	 * Takes today's date in a China-locale calendar, keeps it in myCalendar for onDateSet to
	 * compare against, and opens the picker at that date with this fragment as the listener.
	 */
	public void setDelay()
	{
		myCalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // get current date
		myCalendar.setTime(mydate);
		myear = myCalendar.get(Calendar.YEAR);
		mmonth = myCalendar.get(Calendar.MONTH);
		mday = myCalendar.get(Calendar.DAY_OF_MONTH);
		
		
		DefineDatePicker datePickerDialog = new DefineDatePicker(getActivity(), ShopManageFragment.this, myear, mmonth, mday);
		datePickerDialog.show();
		
	}
	
	private class DefineDatePicker extends DatePickerDialog
	{
		public DefineDatePicker(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth)
		{
			super(context, theme, listener, year, monthOfYear, dayOfMonth);
		}

		public DefineDatePicker(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth)
		{
			super(context, listener, year, monthOfYear, dayOfMonth);
		}

		/**
		 * Doesn't call super, so whatever DatePickerDialog's own onStop would do is skipped when
		 * the dialog stops.
		 */
		@Override
		protected void onStop()
		{	
		}
	}


	/**
	 * Parses every response as a JSON object, so a non-JSON body throws before any branch runs.
	 * Codes 1 to 3 are list loads and codes 4 and 5 are changes.
	 */
	@Override
	public void onResult(String result, int code) throws Exception 
	{
		JSONObject jsonObject=new JSONObject(result);
		
		Share.d("shop_goods:"+result);
		
		if(code==1 || code==2 || code==3)
		{
			hasLoaded=true;
			// Stops the pull spinner whatever the server code is.
			shopsListView.onRefreshComplete();

			if(jsonObject.getString("code").equals("1"))
			{
				no_goods_img.setVisibility(View.GONE);
				
				JSONArray jsonArray=jsonObject.getJSONArray("data");	
				
				// page was already moved by the pull listeners, so page 1 replaces the list and
				// any higher page appends its array.
				if(page==1)
				{
					shopManageListAdapter=new ShopManageListAdapter(getActivity(), jsonArray, onResultUpdatePrice);
					shopsListView.setAdapter(shopManageListAdapter);
					
					shopManageListAdapter.setSelection(nNum);
						
				}else if(page>1)
				{						
					shopManageListAdapter.addJSONArray(jsonArray);
				}

			}else if(page==1 && jsonObject.getString("code").equals("-2"))
			{
				no_goods_img.setVisibility(View.VISIBLE);
				shopsListView.setVisibility(View.GONE);
				
			}else
			{
				no_goods_img.setVisibility(View.GONE);
				if (page > 1) {// 这一页没有取到，下次上拉再取它
					page--;
				}
				ToastUtil.show(getActivity(), jsonObject.getString("msg"));
			}
			
		}else if(code==4 || code==5)
		{
			// After a successful change the list reloads from page 1. The server message is shown
			// whether or not the change succeeded.
			if(jsonObject.getString("code").equals("1"))
			{
				page=1;
				RequestGoods();
			}
			
			ToastUtil.show(getActivity(), jsonObject.getString("msg"));
		}
		
	}
	
	
	/**
	 * Builds the form body for request codes 1 to 5, and any other code returns "". When no token
	 * is stored it opens LoginActivity and still builds the body without "token". Codes 1 to 3
	 * differ only in "type", while codes 4 and 5 add goods fields only when all of them are
	 * non-null.
	 */
	private String postParam(int code)
	{
		Map<String, String> params = new HashMap<String, String>();
		
		String body="";
		
		if(!SharedData.getInstance(getActivity()).getData(SellerConstant.TOKEN).equals(""))
		{
			params.put("token", (String)SharedData.getInstance(getActivity()).getData(SellerConstant.TOKEN));
		}else
		{
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
		
		switch(code)
		{
			case 1:
				
				if(!SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID).equals(""))
				{
					params.put("shop_id", (String)SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID));
				}
				
				// An empty type selects the listing for nNum 0.
				params.put("type", "");
				params.put("p", page+"");
				params.put("num", "7");
				
				Share.d("page:" + page + "num" + nNum);
				
				// keep the token out of the log
				Map<String, String> logParams = new HashMap<String, String>(params);
				logParams.remove("token");
				Share.i("参数="+logParams.toString());
				
				body=PostParamTools.wrapParams(params);
				
				break;
				
			case 2:
				
				if(!SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID).equals(""))
				{
					params.put("shop_id", (String)SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID));
				}
				
				params.put("type","sale_up");
				params.put("p", page+"");
				params.put("num", "7");
				body=PostParamTools.wrapParams(params);
				
				break;
				
			case 3:

				if(!SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID).equals(""))
				{
					params.put("shop_id", (String)SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID));
				}
				
				params.put("type","sale_down");
				params.put("p", page+"");
				params.put("num", "7");
				body=PostParamTools.wrapParams(params);
				
				break;
				
			case 4:
				
				if(!SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID).equals(""))
				{
					params.put("shop_id", (String)SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID));
				}
				
				// If any of the three is null, none of them is sent, and the request carries only
				// token and shop_id.
				if(goods_id!=null && type!=null && price!=null)
				{
					params.put("goods_id", goods_id);
					params.put("type", type);
					params.put("price", price);
				}
				
				Share.d("shop_id" + SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID) + "goods_id:" + goods_id + "-type" + type + "-price" + price);
				
				body=PostParamTools.wrapParams(params);
				
				break;
				
			case 5:

				if(!SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID).equals(""))
				{
					params.put("shop_id", (String)SharedData.getInstance(getActivity()).getData(SellerConstant.SHOP_ID));
				}
				
				// Both must be set. goods_id comes from the adapter callback and date_time from
				// onDateSet.
				if(goods_id!=null && date_time!=null)
				{
					params.put("goods_id", goods_id);
					params.put("end_time", date_time);
				}
				
				Share.d("goods_id:"+ goods_id + "-datetime" + date_time);
							
				body=PostParamTools.wrapParams(params);
				
				break;
		}
		
		return body;
		
	}


	/**
	 * Adapter callback, assigned in initValue and passed to each new ShopManageListAdapter.
	 */
	ShopManageListAdapter.onResultUpdatePrice onResultUpdatePrice;	
}
