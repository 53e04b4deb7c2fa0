/*
 * Hosts a web page in a WebView inside a swipe-to-refresh layout. It loads the embed URL with the
 * stored token and "type=android", or a bundled error page when there is no network. Page scripts
 * call back through JsInteration, exposed as "control", to open chat screens, another web view
 * activity or the login screen. A successful login result reloads the page with the new token.
 * MyWebViewClient keeps asset pages and links to the embed host inside the WebView and hands any
 * other link to the system.
 */
package com.calbero.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtavan.seller.MainActivity;
import com.calbero.activity.LoginActivity;
import com.calbero.activity.WebviewActivity;
import com.calbero.base.BaseHomeFragment;
import com.calbero.constant.RequestCodeConstant;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.SwitchToLoginConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.constant.WebviewConstant;
import com.calbero.hx.ui.ChatActivity;
import com.calbero.service.CheckVersion;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.SysUtil;
import com.calbero.utils.ToastUtil;
import com.evtalia.android.seller.R;

public class WifiEmbedFragment extends BaseHomeFragment 
{
	private Handler handler;
	
	private WebView wview_wifi;
	private SwipeRefreshLayout sreLayout;
	
	private WebSettings settings;
	private String url;
	
	@Override
	public int getLayoutResID() 
	{
		return R.layout.fragment_wifi_embed;
	}


	@Override
	public void initView() 
	{
		sreLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srelayout);
		wview_wifi = (WebView) mView.findViewById(R.id.wview_wifi);
	}

	private String returnData = null;
	
	@Override
	public void initValue() 
	{
		// The cast requires the host activity to be MainActivity, otherwise it throws.
		MainActivity activity = (MainActivity)getActivity();
		handler = activity.handler;
						
		// Settings and clients are installed before the first loadUrl so the first page already
		// has scripting and the bridge.
		initWebSetting();
		refresh();
		
		if(!SysUtil.isNetWorkConnected(getActivity()))
		{
			wview_wifi.loadUrl("file:///android_asset/webview_error/error.html");
			
		}else
		{	
			// url is built only on this online branch. When starting offline it stays null until
			// the refresh listener builds it.
			url = UrlConstant.WIFI_EMBED_URL + "?token="
					+ SharedData.getInstance(getActivity()).getData(SellerConstant.TOKEN) + "&type=android";
		
			// the full url carries the token, so only the base is logged
			Share.i("wifi首页数据url->"+UrlConstant.WIFI_EMBED_URL);
			
			wview_wifi.loadUrl(url);	
		}
		
		// Runs each time initValue runs.
		CheckVersion.CheckIsLastVersion(getActivity(), getActivity());
	}

	
	public void initWebSetting()
	{
		settings = wview_wifi.getSettings();
		
		// Scripting must be on for the page to call the "control" methods.
		settings.setJavaScriptEnabled(true);
		
		settings.setDomStorageEnabled(true);

		wview_wifi.setWebViewClient(new MyWebViewClient());
		wview_wifi.setWebChromeClient(new WebChromeClient());
		
		// Only methods marked @JavascriptInterface are callable from the page, as
		// control.authMessage(...), control.groupChat(...), control.checkToken(...) and
		// control.switchToNew(...).
		wview_wifi.addJavascriptInterface(new JsInteration(), "control");
	}
	
	
	public void refresh()
	{
		sreLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,  R.color.holo_orange_light, R.color.holo_red_light);
		
		sreLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{		
			@Override
			public void onRefresh()
			{
				// After a fixed delay of 1000 ms the spinner stops and the page reloads, or the
				// error page loads when offline.
				Handler hand = new Handler();
				hand.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						sreLayout.setRefreshing(false);
						
						if(!SysUtil.isNetWorkConnected(getActivity()))
						{
							wview_wifi.loadUrl("file:///android_asset/webview_error/error.html");
							
						}else
						{	
							if(url==null || url.equals(""))
							{
								url = UrlConstant.WIFI_EMBED_URL + "?token=" + SharedData.getInstance(getActivity()).getData(SellerConstant.TOKEN) + "&type=android";
							}
							
							Share.i("wifi首页刷新处的url->"+UrlConstant.WIFI_EMBED_URL);
							wview_wifi.loadUrl(url);
								
						}
				
					}
				}, 1000);
			}
		});
		
	}
	
	
	final class MyWebViewClient extends WebViewClient
	{
		/**
		 * Always returns true, so the WebView never follows a link by itself. Embed pages are
		 * loaded again explicitly, and other links go to ACTION_VIEW, which only logs when no app
		 * can handle them.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{	
			if(isEmbedPage(url))
			{
				view.loadUrl(url);
			}else
			{
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}catch(ActivityNotFoundException e)
				{
					Share.d("no activity for url");
				}
			}
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{			
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			// Any reported load error replaces the content with the bundled error page. A pull to
			// refresh loads url again.
			view.loadUrl("file:///android_asset/webview_error/error.html");
		}
	}
	
	
	/**
	 * Every method writes its argument to the shared returnData field, so each call overwrites the
	 * value from the one before.
	 */
	public class JsInteration
	{	
        @JavascriptInterface
        public void authMessage(String userId)
        {
    		// A null id shows a toast instead of opening chat.
    		returnData = userId;
    		
    		if(returnData!=null)
    		{
    			Intent intent = new Intent(getActivity(), ChatActivity.class);
    			intent.putExtra("userId", returnData);
    			startActivity(intent);
    			
    		}else
    		{
    			ToastUtil.show(getActivity(), "环信id为空");
    		}
        } 
        
        @JavascriptInterface
        public void groupChat(String groupId)
        {
    		returnData = groupId;
    		
    		if(returnData!=null)
    		{
    			Intent intent = new Intent(getActivity(), ChatActivity.class);
    			intent.putExtra("userId", returnData);
    			// The group id goes under the same "userId" extra, and the chat type tells
    			// ChatActivity to treat it as a group.
    			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
    			startActivity(intent);
    			
    		}else
    		{
    			ToastUtil.show(getActivity(), "群组id为空");
    		}
        } 
        
        @JavascriptInterface
        public void checkToken(String returnCode)
        {
        	// Only "-99" sends the user to log in. Request code WifiToLogin is matched in
        	// onActivityResult.
        	if(returnCode!=null && returnCode.equals("-99"))
        	{
            	ToastUtil.show(getActivity(), "需要重新验证您的身份！");
            	
            	Intent intent = new Intent(getActivity(), LoginActivity.class);
            	intent.putExtra(LoginActivity.SWITCH_FROM, SwitchToLoginConstant.FROM_WIFI);
            	startActivityForResult(intent, RequestCodeConstant.WifiToLogin);
        	}
        }
          
        /**
         * Only the three known titles map to a title extra. Any other title opens WebviewActivity
         * with just the url.
         */
        @JavascriptInterface
        public void switchToNew(String url, String title)
        {
        	returnData=url;
        	
        	if(returnData!=null)
    		{
        		Intent intent=new Intent(getActivity(),WebviewActivity.class);
        		intent.putExtra("url", returnData);
        		
        		if("new-customer".equals(title))
        		{
        			intent.putExtra("title", WebviewConstant.NEW_CUSTOMER);
        		}else if("old-customer".equals(title))
        		{
        			intent.putExtra("title", WebviewConstant.OLD_CUSTOMER);
        		}else if("yesterday-contrast".equals(title))
        		{
        			intent.putExtra("title", WebviewConstant.YESTERDAY_CONTRAST);
        		}
        		
        		getActivity().startActivity(intent);
    			
        	}else
    		{
    			ToastUtil.show(getActivity(), "链接地址为空");
    		}
        }
	}


	private boolean isEmbedPage(String target)
	{
		if(target==null)
		{
			return false;
		}
		Uri uri = Uri.parse(target);
		String scheme = uri.getScheme();
		if("file".equalsIgnoreCase(scheme))
		{
			String path = uri.getPath();
			return path!=null && path.startsWith("/android_asset/") && !path.contains("..");
		}
		if(!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
		{
			return false;
		}
		String host = uri.getHost();
		String baseHost = Uri.parse(UrlConstant.WIFI_EMBED_URL).getHost();
		return host!=null && baseHost!=null && host.equalsIgnoreCase(baseHost);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK answer to the login started by checkToken rebuilds url with the newly
		// stored token and reloads it.
		if(requestCode==RequestCodeConstant.WifiToLogin)
		{
			if(resultCode==Activity.RESULT_OK)
			{
				url = UrlConstant.WIFI_EMBED_URL + "?token=" + SharedData.getInstance(getActivity()).getData(SellerConstant.TOKEN) + "&type=android";
				wview_wifi.loadUrl(url);

			}
		}
		
	}
	
}
