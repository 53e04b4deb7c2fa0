/*
 * Holds every server address the seller app uses as a static String, each built by joining a path
 * onto a base field when the class first loads. Up to ANALYSE_LIKE the fields build on BASE_URL,
 * except WIFI_EMBED_URL. No field is final, so any caller may reassign one, and every later reader
 * sees the change. CHECK_VERSION already carries a query string, so added parameters must start
 * with an ampersand. AVERAGES and SPLASH_PIC end in a slash, so text appended to them lands as a
 * new path segment.
 */
package com.calbero.constant;

/**
 * 
 * @ClassName: UrlConstant
 * @Description: 接口地址
 */
public class UrlConstant {
	
	/**
	 * Declared before the fields that read it in their initializers. Every URL is built once at
	 * class load, so reassigning this later changes none of them. The system property
	 * seller.base_url, when set before this class loads, replaces the default. Both base URLs end in a slash,
	 * so the paths below have no leading slash.
	 */
	private static String BASE_URL = System.getProperty("seller.base_url", "https://app.citymall.example/");
	/**
	 * Unlike BASE_URL, this has no system-property override, so fields built on it keep this host
	 * whatever seller.base_url says.
	 */
	private static String SELLER_BASE_URL = "https://seller.app.citymall.example/";
	
	/** 登录 */
	public static String LOGIN = BASE_URL + "User/App/checklogin";
	/** 商家展示的店铺 */
	public static String SHOPS = BASE_URL + "Seller/App/shops";
	/** 商品列表 */
	public static String SHOP_GOODS = BASE_URL + "Seller/App/shop_goods";
	/** 商家信息 */
	public static String SHOP_INFO = BASE_URL + "Seller/App/shop_info";
	/** 商家信息编辑 */
	public static String MODIFY_INFO = BASE_URL + "Seller/App/edit_info";
	/**商家信息-当天来访人数 粉丝数量 */
	public static String DAYS_VISITOR=BASE_URL+"wifi/App/days_visitor";
	/**每小时wifi客流图*/
	public static String EVERY_FLOW_CHART = BASE_URL+"wifi/app/chart";
	/**近期来访**/
	public static String LIST_VISITOR=BASE_URL+"Wifi/App/list_visitor";
	/**个人管理-访客*/
	public static String SELLER_VISITOR=BASE_URL+"wifi/app/seller_visitor";

	
	
	//***********************订单  
	/**经营数据*/
	public static String ORDERDATA=BASE_URL+"order/App/order_statistics";
	/**订单列表*/
	public static String ORDERLIST=BASE_URL+"order/App/seller_orderlist";
	/**接收订单*/
	public static String RECEIVING_ORDER=BASE_URL+"order/app/receiving_order";
	/**完成订单*/
	public static String CONFIRM_ORDER=BASE_URL+"order/app/confirm_order";
	
    
    /**更新app版本*/
	public static String CHECK_VERSION=BASE_URL+"app/check/version?role=seller&type=android";
	
	//***********************工卡审核
	/**
	 * 获取二维码内容
	 */
	public static String COUPON_FORM = BASE_URL +"seller/app/coupon_form";
	/**
	 * 上传扫描后的二维码
	 */
	public static String UPLOADS = BASE_URL +"seller/app/uploads";
	/**
	 * 使用凭证--确认
	 */
	public static String USE_COUPON = BASE_URL +"seller/app/use_coupon";
	
	//IM接口地址 均值、评价列表、用户行为、消息表单、商品搜索
	
	/**均值*/
	public static String AVERAGES =BASE_URL +"shop/sellerApi/averages/";
	/**评价列表*/
	public static String EVALUATELIST =BASE_URL+"shop/sellerApi/evaluationlist";
	/**X次来访视图*/
	public static String USERRECORD =BASE_URL+"shop/sellerApi/userrecord";
	/**消息表单*/
	public static String MESSAGELIST =BASE_URL+"shop/sellerApi/messagelist";
	/**商品搜索*/
	public static String GOODSLIST =BASE_URL+"shop/sellerApi/goodslist";
	
	/**
	 * 验证列表
	 */
	public static String VAlILIST = BASE_URL+"seller/app/seller_coupon_history";
	

	
	/**
	 * 获取wifi连接状态
	 */
	public static String WIFI_URL = BASE_URL+"seller/app/shop_wifi";
	
	/**
	 * 获取商家分组
	 */
	public static String SELLER_GROUP = BASE_URL+"seller/app/get_seller_group";
	/**
	 * 商家splashPic
	 */
	public static String SPLASH_PIC = BASE_URL+"Uploads/Media/Seller/";
	
	/**
	 * Uses a seller/index path rather than seller/app, on the same BASE_URL host.
	 */
	public static String  CREATE_SHOP  = BASE_URL + "seller/index/shop_form";
	
	
	
	/**
	 * Written out in full instead of joined to SELLER_BASE_URL, so it follows neither base field
	 * nor the seller.base_url property. The part after the hash is a URL fragment, which browsers
	 * do not send to the server.
	 */
	public static String WIFI_EMBED_URL = "https://seller.app.citymall.example/#wifi/wifi-index";
	
	/**
	 * 数据成长型接口
	 */
	public static String ANALYSE_URL = BASE_URL + "seller/app/shop_analysis";
	
	/**
	 * Shares the seller/app prefix with ANALYSE_URL above, so setting seller.base_url moves both
	 * together.
	 */
	public static String ANALYSE_LIKE = BASE_URL + "seller/app/rand_goods";
	
	
	/**
	 * Holds the same string as ANALYSE_USER further down, but they are separate fields, so
	 * reassigning one leaves the other unchanged.
	 */
	public static String USER_ANALYSE = SELLER_BASE_URL + "wifi/user-analysis";
	public static String PASSENGER_ANALYSE = SELLER_BASE_URL + "wifi/total-run";
	/**
	 * These SELLER_BASE_URL paths carry no query, so callers adding parameters must start with a
	 * question mark.
	 */
	public static String MANAGER_EVA = SELLER_BASE_URL + "seller/review-management";
	public static String MANAGER_REFUND = SELLER_BASE_URL + "seller/refund-management";
	public static String MANAGER_ACTIVITY = SELLER_BASE_URL + "seller/activity-management";
	public static String MANAGER_NEW_ORDER = SELLER_BASE_URL+ "seller/new-order";
	public static String MANAGER_ORDER = SELLER_BASE_URL + "seller/order-management";
	
	

	public static String  ANALYSE_USER = SELLER_BASE_URL +"wifi/user-analysis";
	public static String  ANALYSE_CONVERSION_RATE = SELLER_BASE_URL+"wifi/turn-rate";
	public static String  ANALYSE_LOSS_RATE = SELLER_BASE_URL+"wifi/loss-rate";
	public static String   ANALYSE_DAY = SELLER_BASE_URL + "wifi/daily-paper";
	public static String   ANALYSE_WEEK = SELLER_BASE_URL + "wifi/weekly-paper";
	public static String   ANALYSE_KEEP_CUSTOMER = SELLER_BASE_URL + "wifi/keep-customer";
	public static String   ANALYSE_FLOW = SELLER_BASE_URL + "wifi/flowrate-analysis";
	/**
	 * From here the paths change from the wifi prefix to the seller prefix on the same host.
	 */
	public static String  ANALYSE_SERVICE = SELLER_BASE_URL + "seller/service-analysis";
	public static String ANALYSE_BUSINESS =SELLER_BASE_URL + "seller/business-analysis";
	public static String  ANALYSE_GOODS = SELLER_BASE_URL + "seller/goods-analysis";
	public static String ANALYSE_DIY = SELLER_BASE_URL + "seller/activity-diy";
	
	public static String MANAGER_JOB = SELLER_BASE_URL + "seller/job-list";
	public static String PUBLISH_JOB = SELLER_BASE_URL + "seller/post-job-info";
	

	/**
	 * Back on BASE_URL, like SELLER_OEDER_DETAIL and CHECK_ORDER below, so seller.base_url moves
	 * these three but not MANAGER_USER_COUNT between them.
	 */
	public static String COUPON_LIST = BASE_URL + "seller/app/seller_coupon_list";
	
	public static String MANAGER_USER_COUNT = SELLER_BASE_URL + "wifi/all-customer";
	
	public static String SELLER_OEDER_DETAIL = BASE_URL + "order/app/seller_order_detail";
	
	public static String CHECK_ORDER = BASE_URL + "order/app/check_order";
	
	
	
}
