/*
 * Holds the server bases, the full URL of every endpoint the client calls, and the integer codes
 * that tag each request and its success or failure result. IP_PORT starts as DEFAULT_IP_PORT.
 * While the class initializes, it is replaced by the access address of the city record found under
 * a fixed key, when that record's is_last is "1". Most endpoint strings are then built once by
 * appending a path to IP_PORT. Because those strings are snapshots, changedAccessIp repeats the
 * lookup and reassigns every IP_PORT-based URL after the selected city changes. The action codes,
 * result codes and string keys are compile-time constants and depend on none of this state.
 */
package com.veldanix.gsyfjz.utils;

import com.veldanix.gsyfjz.logic.city.db.CityDBHelper;
import com.veldanix.gsyfjz.logic.city.model.CityInfo;

/**
 * 一些常量
 * 
 */
public class Constants {

	// 服务器地址可由系统属性gsyfjz.server替换，未设置时为原地址
	private static final String HOST = System.getProperty("gsyfjz.server", "http://203.0.113.10/");
	/**
	 * Reads the same gsyfjz.server property as HOST, so one override gives both bases the
	 * identical string. Without an override they differ, and the share and Alipay-protocol links
	 * resolve against a different host than most endpoints. An override must end in a slash,
	 * because every path here is appended directly; without the slash, the host and the servlet
	 * path would run together with no separator.
	 */
	private static final String HOST2 = System.getProperty("gsyfjz.server", "http://203.0.113.20:8082/");
	/**
	 * Built from a system property rather than a literal, so it is not a compile-time constant.
	 * Reading it, unlike reading the int codes below, forces Constants to initialize and so runs
	 * the city lookup in the static block. It is never reassigned and stays available as the
	 * fallback base after IP_PORT moves.
	 */
	public static final String DEFAULT_IP_PORT = HOST + "GongShuAppServlet/";
	
	/**
	 * Base for most endpoints; the static block and changedAccessIp are the only writers here.
	 * Every URL field below copies IP_PORT at the moment it is built, so assigning IP_PORT
	 * directly would leave them on the old base. Go through changedAccessIp instead. Any value
	 * stored here must end in a slash, for the same reason as HOST.
	 */
	public static String IP_PORT = DEFAULT_IP_PORT;
	static {
		// Java initializes statics in textual order, so this runs after IP_PORT gets its default
		// and before any later field concatenates IP_PORT. Moved below those fields, it would
		// leave them built from the default whatever the database holds. It also means the first
		// read of a non-constant field of this class performs a CityDBHelper query.
		CityInfo city = CityDBHelper.getInstance().query("330105000000");
		// The override happens only when a record exists and its is_last is exactly the string
		// "1". A missing record, a null is_last (equals on the literal returns false rather than
		// throwing) or any other value keeps DEFAULT_IP_PORT.
		if(city != null && "1".equals(city.getIs_last())){
			// Queries the same key again and takes the access address from that second result.
			// Whatever getAccessIp returns becomes the base verbatim, with no trailing slash
			// added, so the stored address must already end in one.
			IP_PORT = CityDBHelper.getInstance().query("330105000000").getAccessIp();
		}
	}
	
	//疾病知识库链接
	public static String KNOWLEDGE_URL = IP_PORT+"health/index.jsp";
	//支付宝协议链接
	public static String ALIPAY_URL = HOST2 + "AppServlet_201510/alipay/payProtocol.html";
	//健档链接
	public static String JIANDANG_URL = IP_PORT+"system/jiandang.html";
	//Share链接
	public static String SHARE_URL = HOST2 + "AppServlet_201510/system/Share.html";
	public static String SHARE_PIC_URL = HOST2 + "AppServlet_201510/system/share/ic_splash.png";
	public static String SHARE_QCODE_PIC_URL = HOST2 + "AppServlet_201510/system/share/ic_qcode.png";
	//APP更新信息链接
	public static String GET_APP_UPDATE_DESC_URL = HOST + "GongShuAppServlet/Encryption/System/GetAppUpdateDesc";

	// 手势锁屏常量
	public static final int SET_GESTURE_LOCK_REQUEST_CODE = 1000;
	/**
	 * The gesture-lock request codes 1000 to 1002 have the same values as USER_LOGIN_URL_ACTION,
	 * USER_REGISTER_URL_ACTION and SYNCHRO_JPUSH_ID_URL_ACTION below. If both kinds of code reach
	 * one handler, the value alone does not tell them apart.
	 */
	public static final int MODIFY_GESTURE_LOCK_REQUEST_CODE = 1001;
	public static final int CLOSE_GESTURE_LOCK_REQUEST_CODE = 1002;
	/**
	 * These string keys are compile-time constants, so their values are copied into the calling
	 * classes when those classes are compiled; changing one means recompiling those callers as
	 * well.
	 */
	public static final String SET_GESTURE_SUCCESS = "set_gesture_success";
	public static final String MODIFY_GESTURE = "modify_gesture";
	public static final String CLOSE_GESTURE = "close_gesture";
	public static final String REQUEST_TYPE = "request_type";
	public static final String PARMARS_KEY_URL = "url";
	/**
	 * Action names are plain strings. A sender and a receiver match only if both use these exact
	 * values, including their mixed upper and lower case.
	 */
	public static final String ACTION_CITY_CHANGED = "com.veldanix.gsyfjz.city.Changed.ACTION"; 
	public static final String ACTION_FORCE_EXIT = "com.veldanix.gsyfjz.force.Exit.ACTION"; 
	public static final String ACTION_LOCATION = "com.veldanix.gsyfjz.Location.ACTION";

	// 广州平台REST接口
	public static String USER_LOGIN_URL = IP_PORT+"Encryption/Account/Login";// 用户登入
	/**
	 * Every IP_PORT-based field in this file is assigned twice: here, with the base chosen at
	 * class load, and again in changedAccessIp. A new endpoint or a changed path must be edited in
	 * both places, or the URLs before and after a city change will disagree.
	 */
	public static String USER_LOGOUT_URL = IP_PORT+"Encryption/Account/Logout";// 用户登出
	public static String GET_CONFIRM_CODE_URL = IP_PORT+"Encryption/Account/GetConfirmCode";// 获取验证码
	public static String CHECK_CONFIRM_CODE_URL = IP_PORT+"Encryption/Account/CheckConfirmCode";// 校验验证码
	public static String SET_NEW_PASSWORD_URL = IP_PORT+"Encryption/Account/SetNewPassword";// 设置新密码
	public static String USER_REGISTER_URL = IP_PORT+"Encryption/Account/Register";// 用户注册
	public static String UPDATE_LOGIN_PASSWORD_URL = IP_PORT+"Encryption/Account/UpdateLoginPassword";// 修改AAP账号（即手机号）登陆密码
	/**
	 * Unlike its neighbors, this path has no Encryption/ segment, and changedAccessIp rebuilds it
	 * the same way.
	 */
	public static String USER_SAVE_PHOTO_URL = IP_PORT+"Account/SaveUserPhoto";// 保存用户头像
	public static String UPDATE_PUSH_SETTING_URL = IP_PORT+"Encryption/Account/UpdatePushSetting";// 推送设置
	/**
	 * Paired with SYNCHRO_JPUSH_ID_URL_ACTION and its result codes, although the path lives under
	 * System rather than Account.
	 */
	public static String SYNCHRO_JPUSH_ID_URL = IP_PORT+"Encryption/System/SaveDevice";// 新增设备信息

	// 广州平台REST接口
	public static String SEARCH_CHILDEN_URL = IP_PORT+"Encryption/Child/SearchChildList";// 搜索小孩
	/**
	 * Child endpoints; each holds the base as it was when the class loaded or when changedAccessIp
	 * last ran.
	 */
	public static String BIND_CHILDEN_URL = IP_PORT+"Encryption/Child/BindUserChild";// 绑定小孩
	public static String UN_BIND_CHILDEN_URL = IP_PORT+"Encryption/Child/UnbindUserChild";// 解除绑定
	public static String GET_BIND_CHILDEN_URL = IP_PORT+"Encryption/Child/GetUserChildList";// 获取所有已绑定小孩
	public static String GET_SELF_BIND_CHILDEN_URL = IP_PORT+"Encryption/Child/GetUserSelfChildDetails";// 获取已绑定小孩的详细信息
	public static String SAVE_BIND_CHILDEN_DETAIL_URL = IP_PORT+"Encryption/Child/SaveUserChildDetails";// 保存儿童的基本信息
	public static String DELETE_SELF_BIND_CHILDEN_URL = IP_PORT+"Encryption/Child/DeleteUserSelfChild";// 删除自己绑定的小孩
	/**
	 * Used with SUBMIT_CHILD_MODIFY_URL_ACTION, whose codes sit apart from the rest of the child
	 * block.
	 */
	public static String SUBMIT_CHILD_MODIFY_URL = IP_PORT+"Encryption/Child/SubmitChildModify";// 提交儿童信息修改

	
	// 光速平台接口
	public static String GET_ALL_VACCINE_MESSAGE_URL = IP_PORT+"Encryption/Vaccine/GetVaccineMessageList";// 获取所有疫苗信息
	/**
	 * Paths are sent exactly as written, so spellings such as GetChildNeedVaccineListNew here and
	 * GeVaccineDescInfo below are kept character for character. changedAccessIp repeats each
	 * spelling, and the two copies must stay identical.
	 */
	public static String GET_CHILDNEEDVACCINE_LIST_URL = IP_PORT+"Encryption/Vaccine/GetChildNeedVaccineListNew";// 获取儿童所有可用疫苗
	public static String GET_CHILD_VACCINE_MESSAGE_URL = IP_PORT+"Encryption/Vaccine/GetChildVaccineMessage";// 获取小孩打疫苗策略相关信息
	public static String GET_CHILD_VACCINE_HISTORY_URL = IP_PORT+"Encryption/Vaccine/GetChildVaccineHistoryList";// 获取儿童已完成免疫服务纪录
	public static String GET_CHILD_VACCINE_URL = IP_PORT+"Encryption/Vaccine/GetChildNextVaccineList";// 获取小孩即将打的疫苗
	public static String GET_VACCINE_REPLACE_URL = IP_PORT+"Encryption/Vaccine/GetVaccineReplaceList";// 获取疫苗替代信息
	public static String GET_CHILD_VACCINE_CHECK_URL = IP_PORT+"Encryption/Vaccine/GetChildVaccineCheckList";// 获取小孩打的疫苗详细信息
	public static String GET_VACCINE_DESCINFO_URL = IP_PORT+"Encryption/Vaccine/GeVaccineDescInfo";// 获取疫苗描述信息
	public static String GET_VACCINE_REMINDINFO_URL = IP_PORT+"Encryption/Vaccine/GeVaccineRemindInfo";// 获取疫苗提醒信息接种天数
	/**
	 * Station endpoints follow the same base-plus-path rule; GetStationDayListNew keeps its suffix
	 * in both assignments.
	 */
	public static String GET_STATION_DAY_URL = IP_PORT+"Encryption/Station/GetStationDayListNew";// 获取关联工作站可预约时间
	public static String GET_STATION_AREA_URL = IP_PORT+"Encryption/Station/GetStationAreaList";// 获取区域站点
	public static String GET_STATION_LIST_URL = IP_PORT+"Encryption/Station/GetStationList";// 获取站点列表信息
	public static String GET_STATION_MAP_LIST_URL = IP_PORT+"Encryption/Station/GetStationMapList";// 获取关联工作站可预约
	public static String GET_STATION_DETAILS_URL = IP_PORT+"Encryption/Station/GetStationDetails";// 获取关联工作站详细
	public static String GET_STATION_NUMBER_DESCINFO_URL = IP_PORT+"Encryption/Station/GetStationNumberDescInfo";// 取关联工作站叫号机信息
	public static String GET_RESERVATION_LIST_URL = IP_PORT+"Encryption/Reservation/GetReservationList";// 获取预约单列表
	public static String GET_GETCHILDCHECKVACCINE_LIST_URL = IP_PORT+"Encryption/Vaccine/GetChildCheckVaccineList";// 获取儿童预约把控疫苗打基本信息
	public static String GET_RESERVATION_DETAILS_URL = IP_PORT+"Encryption/Reservation/GetReservationDetails";// 获取预约单详细信息（带宝宝信息）
	public static String SAVE_RESERVATION_DETAILS_URL = IP_PORT+"Encryption/Reservation/SaveReservationDetails";// 保存提交预约单
	public static String CANCEL_RESERVATION_URL = IP_PORT+"Encryption/Reservation/CancelReservation";// 取消预约单
	public static String GET_RESERVATION_SIGN_LIST_URL = IP_PORT+"Encryption/Reservation/GetReservationSignList";// 获取接种站点预约 查询符合签名条件的预约单符合签名条件
	/**
	 * Used together with GET_RESERVATION_SIGN_LIST_URL above, under the codes
	 * SIGN_RESERVATION_URL_ACTION and GET_RESERVATION_SIGN_LIST_URL_ACTION.
	 */
	public static String SIGN_RESERVATION_URL = IP_PORT+"Encryption/Reservation/SignReservation";// 签名
	public static String GET_MYACCOUNTLIST_URL = IP_PORT+"Encryption/Reservation/MyAccountList";// 获取我的账务列表信息
	public static String GET_VACCINE_DESC_URL = IP_PORT+"Encryption/Vaccine/GetVaccineDesc";//疫苗字典表描述
	public static String GET_VACCINE_REMIND_URL = IP_PORT+"Encryption/Vaccine/GetVaccineRemind";//疫苗提醒表描述
	public static String CHECK_CHILD_HAS_VACCINE_INFO_URL = IP_PORT+"Encryption/Vaccine/CheckChildHasVaccine";//检查子女是否有疫苗记录
	public static String APPROVE_VACCINE_REMIND_URL = IP_PORT+"Encryption/Vaccine/ApproveVaccineRemind";//同意疫苗推荐接种提示
	public static String CHECK_ORDER_PAST_URL = IP_PORT+"Encryption/Vaccine/CheckOrderPast";//检查预约单是否过期
	
	// 光速平台接口
	public static String GET_KNOWLEDGE_TYPE_LIST_URL = IP_PORT+"Encryption/Knowledge/GetKnowledgeTypeList";//获取疾病知识类别
	/**
	 * Knowledge and message endpoints are IP_PORT-based too, so they move with the selected city.
	 */
	public static String GET_KNOWLEDGE_LIST_URL = IP_PORT+"Encryption/Knowledge/GetKnowledgeList";// 获取当前疾病知识类别的疾病列表
	public static String GET_KNOWLEDGE_DETAILS_URL = IP_PORT+"Encryption/Knowledge/GetKnowledgeDetails";//获取疾病详细信息
	public static String GET_MESSAGE_TYPE_LIST_URL = IP_PORT+"Encryption/Message/GetMessageTypeList";//获取消息类型列表
	public static String GET_MESSAGE_LIST_URL = IP_PORT+"Encryption/Message/GetMessageList";//获取当前消息类型的消息列表，包含消息内容
	public static String READ_MESSAGE_URL = IP_PORT+"Encryption/Message/ReadMessage";//阅读消息
	public static String GET_MESSAGECOUNT_URL = IP_PORT+"Encryption/Message/GetMessageCount";//获取消息数量
	public static String DELETE_MESSAGE_URL = IP_PORT+"Encryption/Message/DeleteMessage";//删除消息
	public static String GET_STAYTIME_URL = IP_PORT+"Encryption/Message/GetStayTime";//停留时长
	/**
	 * Home-screen endpoint whose path sits under Home rather than Message; it pairs with
	 * NOTEBAR_PIC_LIST_URL_ACTION.
	 */
	public static String NOTEBAR_PIC_LIST_URL = IP_PORT+"Encryption/Home/NoteBarPicList";//获取滚动条图片信息列表
	public static String GET_CHILD_FEEDBACK_VACCINE_URL = IP_PORT+"Encryption/Feedback/GetChildFeedbackVaccine";//获取待反馈疫苗
	public static String SUBMIT_CHILD_FEEDBACK_URL = IP_PORT+"Encryption/Feedback/SubmitChildFeedback";//提交反馈结果
	public static String GET_CHILD_SURVEY_URL = IP_PORT+"Encryption/Feedback/GetChildSurvey";//获取儿童反馈调查项
	
	// APP站点接口
	public static String CHECK_APP_VERSION_URL = IP_PORT+"Encryption/System/CheckAppVersion";// 检查APP版本更新
	public static String CHECK_CHILD_CAN_ORDER_URL = IP_PORT+"Encryption/Vaccine/CheckChildCanOrder";// 检查子女是否可以预约
	/**
	 * A static image rather than an API call, but it is still built on IP_PORT, so it moves with
	 * the city base as well.
	 */
	public static String BIG_PHOTO_URL = IP_PORT+"images/station/mianyijihua_big.png";// 预防接种工作介绍大图
	/**
	 * Built from HOST, not IP_PORT, both here and in changedAccessIp, so the city list is
	 * requested from the same server whichever city record is active. HOST is final, so the
	 * reassignment there produces this same string.
	 */
	public static String GET_SYS_APP_CITY_URL = HOST + "GongShuAppServlet/Encryption/System/GetSysAppCityNew"; // 获取使用可用城市列表
	/**
	 * The lowercase area segment is part of the path as written and is repeated that way in
	 * changedAccessIp.
	 */
	public static String GET_ALL_AREA_URL = IP_PORT+"Encryption/area/GetAllArea";// 获取地区
	public static String CHECK_PHONE_CONFIRM_CODE_URL = IP_PORT+"Encryption/Account/CheckPhoneConfirmCode";//检查手机确认码
	public static String GET_RESERVATION_DETAILS_WITH_PAY_URL = IP_PORT+"Encryption/Reservation/GetReservationDetailsWithPay";//获取预约单详细信息绑定支付信息
	/**
	 * Payment and refund endpoints are IP_PORT-based, unlike the Alipay protocol page, which
	 * starts under HOST2.
	 */
	public static String PAY_RESERVATION_URL = IP_PORT+"Encryption/Reservation/PayReservation";//支付预约单
	public static String REFUND_RESERVATION_URL = IP_PORT+"Encryption/Reservation/RefundReservation";//退款

	// 构造REQUEST大分类
	public static final String CHILD_TYPE_BIND = "1001";// 已绑定孩子的REQUEST分类
	public static final String CHILD_TYPE_ALL = "1003";// 所有孩子的REQUEST分类
	/**
	 * Purpose tags for the confirm-code request: validating a phone, resetting a forgotten
	 * password, or registering.
	 */
	public static final String GET_CONFIRM_CODE_VALIDATE_PHONE = "VALIDATE_PHONE";// 获取验证码为验证手机号码
	public static final String GET_CONFIRM_CODE_SET_NEW_PASSWORD = "SET_NEW_PASSWORD";// 获取验证码为忘记密码后，重新设置密码
	public static final String GET_CONFIRM_CODE_REGISTER = "REGISTER";// 注册时获取的验证码

	/**
	 * 请求代码
	 */
	// 广州平台REST接口
	public static final int USER_REGISTER_URL_ACTION = 1001;// 用户注册URL
	/**
	 * Each request has an ACTION code from 996 to 1063 and a SUCCESS/FAILURE pair from 1992 to
	 * 2225, and FAILURE is SUCCESS plus one in every pair here. The ranges don't overlap, so a
	 * request code never equals a result code.
	 */
	public static final int USER_REGISTER_URL_ACTION_SUCCESS = 2002;// 用户注册URL
	public static final int USER_REGISTER_URL_ACTION_FAILURE = 2003;// 用户注册URL
	public static final int SYNCHRO_JPUSH_ID_URL_ACTION = 1002;// 极光推送ID与apk版本信息
	public static final int SYNCHRO_JPUSH_ID_URL_ACTION_SUCCESS = 2004;// 极光推送ID与apk版本信息
	public static final int SYNCHRO_JPUSH_ID_URL_ACTION_FAILURE = 2005;// 极光推送ID与apk版本信息
	/**
	 * In this group SUCCESS is twice ACTION. For example, 998 gives 1996 and 1997, and 1000 gives
	 * 2000 and 2001.
	 */
	public static final int USER_LOGIN_URL_ACTION = 1000;// 用户登陆URL
	public static final int USER_LOGIN_URL_ACTION_SUCCESS = 2000;// 用户登陆URL
	public static final int USER_LOGIN_URL_ACTION_FAILURE = 2001;// 用户登陆URL
	public static final int GET_CONFIRM_CODE_URL_ACTION = 998;// 获取验证码URL
	public static final int GET_CONFIRM_CODE_URL_ACTION_SUCCESS = 1996;// 获取验证码URL
	public static final int GET_CONFIRM_CODE_URL_ACTION_FAILURE = 1997;// 获取验证码URL
	public static final int CHECK_CONFIRM_CODE_URL_ACTION = 997;// 校验验证码URL
	public static final int CHECK_CONFIRM_CODE_URL_ACTION_SUCCESS = 1994;// 校验验证码URL
	public static final int CHECK_CONFIRM_CODE_URL_ACTION_FAILURE = 1995;// 校验验证码URL
	public static final int SET_NEW_PASSWORD_URL_ACTION = 996;// 设置新密码URL
	public static final int SET_NEW_PASSWORD_URL_ACTION_SUCCESS = 1992;// 设置新密码URL
	public static final int SET_NEW_PASSWORD_URL_ACTION_FAILURE = 1993;// 设置新密码URL
	public static final int UPDATE_PUSH_SETTING_URL_ACTION = 999;// 推送设置URL
	public static final int UPDATE_PUSH_SETTING_URL_ACTION_SUCCESS = 1998;// 推送设置URL
	public static final int UPDATE_PUSH_SETTING_URL_ACTION_FAILURE = 1999;// 推送设置URL

	// 广州平台REST接口
	public static final int SEARCH_CHILDEN_URL_ACTION = 1003;// 搜索儿童信息URL
	/**
	 * SUCCESS again doubles the action here (1006 gives 2012 and 2013), with the one exception
	 * noted on SUBMIT_CHILD_MODIFY_URL_ACTION below. Look codes up by name rather than computing
	 * them from the action.
	 */
	public static final int SEARCH_CHILDEN_URL_ACTION_SUCCESS = 2006;// 搜索儿童信息URL
	public static final int SEARCH_CHILDEN_URL_ACTION_FAILURE = 2007;// 搜索儿童信息URL
	public static final int BIND_CHILDEN_URL_ACTION = 1004;// 绑定小孩
	public static final int BIND_CHILDEN_URL_ACTION_SUCCESS = 2008;//绑定小孩
	public static final int BIND_CHILDEN_URL_ACTION_FAILURE = 2009;//绑定小孩
	public static final int UN_BIND_CHILDEN_URL_ACTION = 1005;// 解除绑定
	public static final int UN_BIND_CHILDEN_URL_ACTION_SUCCESS = 2010;// 解除绑定
	public static final int UN_BIND_CHILDEN_URL_ACTION_FAILURE = 2011;// 解除绑定
	public static final int GET_BIND_CHILDEN_URL_ACTION = 1006;// 获取所有已绑定小孩
	public static final int GET_BIND_CHILDEN_URL_ACTION_SUCCESS = 2012;// 获取所有已绑定小孩
	public static final int GET_BIND_CHILDEN_URL_ACTION_FAILURE = 2013;// 获取所有已绑定小孩
	public static final int GET_SELF_BIND_CHILDEN_URL_ACTION = 1007;// 获取已绑定小孩的详细信息
	public static final int GET_SELF_BIND_CHILDEN_URL_ACTION_SUCCESS = 2014;// 获取已绑定小孩的详细信息
	public static final int GET_SELF_BIND_CHILDEN_URL_ACTION_FAILURE = 2015;// 获取已绑定小孩的详细信息
	public static final int SAVE_BIND_CHILDEN_DETAIL_URL_ACTION = 1008;// 保存已绑定小孩的详细信息
	public static final int SAVE_BIND_CHILDEN_DETAIL_URL_ACTION_SUCCESS = 2016;// 保存已绑定小孩的详细信息
	public static final int SAVE_BIND_CHILDEN_DETAIL_URL_ACTION_FAILURE = 2017;// 保存已绑定小孩的详细信息
	public static final int DELETE_SELF_BIND_CHILDEN_URL_ACTION = 1009;// 删除自己绑定的小孩
	public static final int DELETE_SELF_BIND_CHILDEN_URL_ACTION_SUCCESS = 2018;// 删除自己绑定的小孩
	public static final int DELETE_SELF_BIND_CHILDEN_URL_ACTION_FAILURE = 2019;// 删除自己绑定的小孩
	public static final int GET_ALL_VACCINE_MESSAGE_URL_ACTION = 1010;// 疫苗列表
	public static final int GET_ALL_VACCINE_MESSAGE_URL_ACTION_SUCCESS = 2020;// 疫苗列表
	public static final int GET_ALL_VACCINE_MESSAGE_URL_ACTION_FAILURE = 2021;// 疫苗列表
	/**
	 * Twice 1046 would be 2092, which UPDATE_LOGIN_PASSWORD_URL_ACTION_SUCCESS holds, so this pair
	 * is 2090 and 2091 instead.
	 */
	public static final int SUBMIT_CHILD_MODIFY_URL_ACTION = 1046;// 提交儿童信息修改
	public static final int SUBMIT_CHILD_MODIFY_URL_ACTION_SUCCESS = 2090;// 提交儿童信息修改
	public static final int SUBMIT_CHILD_MODIFY_URL_ACTION_FAILURE = 2091;// 提交儿童信息修改

	// 广州平台REST接口
	public static final int GET_CHILD_VACCINE_MESSAGE_URL_ACTION = 1011;// 获取小孩打疫苗策略相关信息
	/**
	 * From 1011 to 1032 the doubling holds: 1024 gives 2048 and 2049, and 1032 gives 2064 and
	 * 2065.
	 */
	public static final int GET_CHILD_VACCINE_MESSAGE_URL_ACTION_SUCCESS = 2022;// 获取小孩打疫苗策略相关信息
	public static final int GET_CHILD_VACCINE_MESSAGE_URL_ACTION_FAILURE = 2023;// 获取小孩打疫苗策略相关信息
	public static final int GET_CHILD_VACCINE_HISTORY_URL_ACTION = 1012; // 获取小孩疫苗接种史
	public static final int GET_CHILD_VACCINE_HISTORY_URL_ACTION_SUCCESS = 2024;// 获取小孩疫苗接种史
	public static final int GET_CHILD_VACCINE_HISTORY_URL_ACTION_FAILURE = 2025;// 获取小孩疫苗接种史
	public static final int GET_CHILD_VACCINE_URL_ACTION = 1013; // 获取小孩即将打的疫苗
	public static final int GET_CHILD_VACCINE_URL_ACTION_SUCCESS =2026;// 获取小孩即将打的疫苗
	public static final int GET_CHILD_VACCINE_URL_ACTION_FAILURE = 2027;// 获取小孩即将打的疫苗
	public static final int GET_VACCINE_REPLACE_URL_ACTION = 1014; // 获取疫苗可替换列表
	public static final int GET_VACCINE_REPLACE_URL_ACTION_SUCCESS = 2028; // 获取疫苗可替换列表
	public static final int GET_VACCINE_REPLACE_URL_ACTION_FAILURE = 2029; // 获取疫苗可替换列表
	public static final int GET_CHILD_VACCINE_CHECK_URL_ACTION = 1015; // 获取小孩疫苗接种详情
	public static final int GET_CHILD_VACCINE_CHECK_URL_ACTION_SUCCESS = 2030; // 获取小孩疫苗接种详情
	public static final int GET_CHILD_VACCINE_CHECK_URL_ACTION_FAILURE = 2031; // 获取小孩疫苗接种详情
	public static final int GET_VACCINE_DESCINFO_URL_ACTION = 1016; //获取疫苗描述信息
	public static final int GET_VACCINE_DESCINFO_URL_ACTION_SUCCESS = 2032; //获取疫苗描述信息
	public static final int GET_VACCINE_DESCINFO_URL_ACTION_FAILURE = 2033; //获取疫苗描述信息
	public static final int GET_VACCINE_REMINDINFO_URL_ACTION = 1017; //获取疫苗提醒信息接种天数
	public static final int GET_VACCINE_REMINDINFO_URL_ACTION_SUCCESS = 2034; //获取疫苗提醒信息接种天数
	public static final int GET_VACCINE_REMINDINFO_URL_ACTION_FAILURE = 2035; //获取疫苗提醒信息接种天数
	public static final int GET_STATION_DAY_URL_ACTION = 1018; //获取关联工作站可预约时间
	public static final int GET_STATION_DAY_URL_ACTION_SUCCESS = 2036; //获取关联工作站可预约时间
	public static final int GET_STATION_DAY_URL_ACTION_FAILURE = 2037; //获取关联工作站可预约时间
	public static final int GET_STATION_AREA_URL_ACTION = 1019; //获取区域站点
	public static final int GET_STATION_AREA_URL_ACTION_SUCCESS = 2038; //获取区域站点
	public static final int GET_STATION_AREA_URL_ACTION_FAILURE = 2039; //获取区域站点
	public static final int GET_STATION_LIST_URL_ACTION = 1020; // 获取站点列表信息
	public static final int GET_STATION_LIST_URL_ACTION_SUCCESS = 2040; // 获取站点列表信息
	public static final int GET_STATION_LIST_URL_ACTION_FAILURE = 2041; // 获取站点列表信息
	public static final int GET_STATION_MAP_LIST_URL_ACTION = 1021; //获取关联工作站可预约
	public static final int GET_STATION_MAP_LIST_URL_ACTION_SUCCESS = 2042; //获取关联工作站可预约
	public static final int GET_STATION_MAP_LIST_URL_ACTION_FAILURE = 2043; //获取关联工作站可预约
	public static final int GET_STATION_DETAILS_URL_ACTION = 1022; //获取关联工作站详细
	public static final int GET_STATION_DETAILS_URL_ACTION_SUCCESS = 2044; //获取关联工作站详细
	public static final int GET_STATION_DETAILS_URL_ACTION_FAILURE = 2045; //获取关联工作站详细
	public static final int GET_STATION_NUMBER_DESCINFO_URL_ACTION = 1023; // 取关联工作站叫号机信息
	public static final int GET_STATION_NUMBER_DESCINFO_URL_ACTION_SUCCESS = 2046; // 取关联工作站叫号机信息
	public static final int GET_STATION_NUMBER_DESCINFO_URL_ACTION_FAILURE = 2047; // 取关联工作站叫号机信息
	public static final int GET_RESERVATION_LIST_URL_ACTION = 1024; // 获取预约单列表
	public static final int GET_RESERVATION_LIST_URL_ACTION_SUCCESS = 2048; // 获取预约单列表
	public static final int GET_RESERVATION_LIST_URL_ACTION_FAILURE = 2049; // 获取预约单列表
	public static final int GET_RESERVATION_DETAILS_URL_ACTION = 1025; // 获取预约单详细信息（带宝宝信息）
	public static final int GET_RESERVATION_DETAILS_URL_ACTION_SUCCESS = 2050; // 获取预约单详细信息（带宝宝信息）
	public static final int GET_RESERVATION_DETAILS_URL_ACTION_FAILURE = 2051; // 获取预约单详细信息（带宝宝信息）
	public static final int SAVE_RESERVATION_DETAILS_URL_ACTION = 1026; // 保存提交预约单
	public static final int SAVE_RESERVATION_DETAILS_URL_ACTION_SUCCESS = 2052; // 保存提交预约单
	public static final int SAVE_RESERVATION_DETAILS_URL_ACTION_FAILURE = 2053; // 保存提交预约单
	public static final int CANCEL_RESERVATION_URL_ACTION = 1027; // 取消预约单
	public static final int CANCEL_RESERVATION_URL_ACTION_SUCCESS = 2054; // 取消预约单
	public static final int CANCEL_RESERVATION_URL_ACTION_FAILURE = 2055; // 取消预约单
	public static final int GET_RESERVATION_SIGN_LIST_URL_ACTION = 1028; // 获取接种站点预约
	public static final int GET_RESERVATION_SIGN_LIST_URL_ACTION_SUCCESS = 2056; // 获取接种站点预约
	public static final int GET_RESERVATION_SIGN_LIST_URL_ACTION_FAILURE = 2057; // 获取接种站点预约
	public static final int SIGN_RESERVATION_URL_ACTION = 1029; // 签名
	public static final int SIGN_RESERVATION_URL_ACTION_SUCCESS = 2058; // 签名
	public static final int SIGN_RESERVATION_URL_ACTION_FAILURE = 2059; // 签名
	public static final int GET_VACCINE_DESC_URL_ACTION = 1030;//疫苗字典表描述
	public static final int GET_VACCINE_DESC_URL_ACTION_SUCCESS = 2060;//疫苗字典表描述
	public static final int GET_VACCINE_DESC_URL_ACTION_FAILURE = 2061;//疫苗字典表描述
	public static final int GET_VACCINE_REMIND_URL_ACTION = 1031;//疫苗提醒表描述
	public static final int GET_VACCINE_REMIND_URL_ACTION_SUCCESS = 2062;//疫苗提醒表描述
	public static final int GET_VACCINE_REMIND_URL_ACTION_FAILURE = 2063;//疫苗提醒表描述
	public static final int CHECK_CHILD_HAS_VACCINE_INFO_URL_ACTION = 1032;//检查子女是否有疫苗记录
	public static final int CHECK_CHILD_HAS_VACCINE_INFO_URL_ACTION_SUCCESS = 2064;//检查子女是否有疫苗记录
	public static final int CHECK_CHILD_HAS_VACCINE_INFO_URL_ACTION_FAILURE = 2065;//检查子女是否有疫苗记录
	/**
	 * APPROVE_VACCINE_REMIND, CHECK_ORDER_PAST and GET_RESERVATION_DETAILS_WITH_PAY sit in this
	 * block with actions 1054, 1058 and 1060. Their success codes are 2100, 2108 and 2112, not
	 * double the action.
	 */
	public static final int APPROVE_VACCINE_REMIND_URL_ACTION = 1054;//同意疫苗推荐接种提示
	public static final int APPROVE_VACCINE_REMIND_URL_ACTION_SUCCESS = 2100;//同意疫苗推荐接种提示
	public static final int APPROVE_VACCINE_REMIND_URL_ACTION_FAILURE = 2101;//同意疫苗推荐接种提示
	public static final int CHECK_ORDER_PAST_URL_ACTION = 1058;//检查预约单是否过期
	public static final int CHECK_ORDER_PAST_URL_ACTION_SUCCESS = 2108;//检查预约单是否过期
	public static final int CHECK_ORDER_PAST_URL_ACTION_FAILURE = 2109;//检查预约单是否过期
	public static final int GET_RESERVATION_DETAILS_WITH_PAY_URL_ACTION = 1060; // 获取预约单详细信息（带支付信息）
	public static final int GET_RESERVATION_DETAILS_WITH_PAY_URL_ACTION_SUCCESS = 2112; // 获取预约单详细信息（带支付信息）
	public static final int GET_RESERVATION_DETAILS_WITH_PAY_URL_ACTION_FAILURE = 2113; // 获取预约单详细信息（带支付信息）

	// 光速平台接口
	public static final int GET_KNOWLEDGE_TYPE_LIST_URL_ACTION = 1034; // 获取疾病知识类别
	/**
	 * This block is shifted by one from doubling: 1034 gives 2066, twice 1033, and 1045 gives
	 * 2088.
	 */
	public static final int GET_KNOWLEDGE_TYPE_LIST_URL_ACTION_SUCCESS = 2066; // 获取疾病知识类别
	public static final int GET_KNOWLEDGE_TYPE_LIST_URL_ACTION_FAILURE = 2067; // 获取疾病知识类别
	public static final int GET_KNOWLEDGE_LIST_URL_ACTION = 1035; // 获取当前疾病知识类别的疾病列表
	public static final int GET_KNOWLEDGE_LIST_URL_ACTION_SUCCESS = 2068; // 获取当前疾病知识类别的疾病列表
	public static final int GET_KNOWLEDGE_LIST_URL_ACTION_FAILURE = 2069; // 获取当前疾病知识类别的疾病列表
	public static final int GET_KNOWLEDGE_DETAILS_URL_ACTION = 1036; // 获取疾病详细信息
	public static final int GET_KNOWLEDGE_DETAILS_URL_ACTION_SUCCESS = 2070; // 获取疾病详细信息
	public static final int GET_KNOWLEDGE_DETAILS_URL_ACTION_FAILURE = 2071; // 获取疾病详细信息
	public static final int GET_MESSAGE_TYPE_LIST_URL_ACTION = 1037; // 获取消息类别
	public static final int GET_MESSAGE_TYPE_LIST_URL_ACTION_SUCCESS = 2072; // 获取消息类别
	public static final int GET_MESSAGE_TYPE_LIST_URL_ACTION_FAILURE = 2073; // 获取消息类别
	public static final int GET_MESSAGE_LIST_URL_ACTION = 1038; // 获取当前消息类别列表信息
	public static final int GET_MESSAGE_LIST_URL_ACTION_SUCCESS = 2074; // 获取当前消息类别列表信息
	public static final int GET_MESSAGE_LIST_URL_ACTION_FAILURE = 2075; // 获取当前消息类别列表信息
	public static final int READ_MESSAGE_URL_ACTION = 1039;// 阅读消息
	public static final int READ_MESSAGE_URL_ACTION_SUCCESS = 2076;// 阅读消息
	public static final int READ_MESSAGE_URL_ACTION_FAILURE = 2077;// 阅读消息
	public static final int NOTEBAR_PIC_LIST_URL_ACTION = 1040;//获取滚动条图片信息列表
	public static final int NOTEBAR_PIC_LIST_URL_ACTION_SUCCESS = 2078;//获取滚动条图片信息列表
	public static final int NOTEBAR_PIC_LIST_URL_ACTION_FAILURE = 2079;//获取滚动条图片信息列表
	/**
	 * The matching URL field is spelled GET_GETCHILDCHECKVACCINE_LIST_URL, with a repeated GET, so
	 * a search by this code's name won't find it.
	 */
	public static final int GET_CHILDCHECKVACCINE_LIST_URL_ACTION = 1041; // 获取儿童预约把控疫苗打基本信息
	public static final int GET_CHILDCHECKVACCINE_LIST_URL_ACTION_SUCCESS = 2080; // 获取儿童预约把控疫苗打基本信息
	public static final int GET_CHILDCHECKVACCINE_LIST_URL_ACTION_FAILURE = 2081; // 获取儿童预约把控疫苗打基本信息
	public static final int GET_CHILDNEEDVACCINE_LIST_URL_ACTION = 1042; //获取儿童所有可用疫苗
	public static final int GET_CHILDNEEDVACCINE_LIST_URL_ACTION_SUCCESS = 2082; //获取儿童所有可用疫苗
	public static final int GET_CHILDNEEDVACCINE_LIST_URL_ACTION_FAILURE = 2083; //获取儿童所有可用疫苗
	public static final int GET_CHILD_FEEDBACK_VACCINE_URL_ACTION = 1043; //获取待反馈疫苗
	public static final int GET_CHILD_FEEDBACK_VACCINE_URL_ACTION_SUCCESS = 2084; //获取待反馈疫苗
	public static final int GET_CHILD_FEEDBACK_VACCINE_URL_ACTION_FAILURE = 2085; //获取待反馈疫苗
	public static final int SUBMIT_CHILD_FEEDBACK_URL_ACTION = 1044; //提交反馈结果
	public static final int SUBMIT_CHILD_FEEDBACK_URL_ACTION_SUCCESS = 2086; //提交反馈结果
	public static final int SUBMIT_CHILD_FEEDBACK_URL_ACTION_FAILURE = 2087; //提交反馈结果
	public static final int GET_CHILD_SURVEY_URL_ACTION = 1045; //获取儿童反馈调查项
	public static final int GET_CHILD_SURVEY_URL_ACTION_SUCCESS = 2088; //获取儿童反馈调查项
	public static final int GET_CHILD_SURVEY_URL_ACTION_FAILURE = 2089; //获取儿童反馈调查项
	
	// APP站点接口
	public static final int CHECK_APP_VERSION_URL_ACTION = 1048;// 检查APP版本更新
	/**
	 * App-site results continue the run: 1048 gives 2094, 1049 gives 2096 and 1057 gives 2106.
	 */
	public static final int CHECK_APP_VERSION_URL_ACTION_SUCCESS = 2094;// 检查APP版本更新
	public static final int CHECK_APP_VERSION_URL_ACTION_FAILURE = 2095;// 检查APP版本更新
	public static final int CHECK_CHILD_CAN_ORDER_URL_ACTION = 1049;// 检查子女是否可以预约
	public static final int CHECK_CHILD_CAN_ORDER_URL_ACTION_SUCCESS = 2096;// 检查子女是否可以预约
	public static final int CHECK_CHILD_CAN_ORDER_URL_ACTION_FAILURE = 2097;// 检查子女是否可以预约
	public static final int CHECK_PHONE_CONFIRM_CODE_URL_ACTION = 1057;// 检查手机确认码
	public static final int CHECK_PHONE_CONFIRM_CODE_URL_ACTION_SUCCESS = 2106;// 检查手机确认码
	public static final int CHECK_PHONE_CONFIRM_CODE_URL_ACTION_FAILURE = 2107;// 检查手机确认码

	// 广州平台REST接口
	public static final int UPDATE_LOGIN_PASSWORD_URL_ACTION = 1047;// AAP客户端修改登入密码
	/**
	 * Action 1047 takes 2092 and 2093, the pair that SUBMIT_CHILD_MODIFY_URL_ACTION would have had
	 * by doubling.
	 */
	public static final int UPDATE_LOGIN_PASSWORD_URL_ACTION_SUCCESS = 2092;// AAP客户端修改登入密码
	public static final int UPDATE_LOGIN_PASSWORD_URL_ACTION_FAILURE = 2093;// AAP客户端修改登入密码
	public static final int USER_LOGOUT_URL_ACTION = 1055;// 用户登出URL
	public static final int USER_LOGOUT_URL_ACTION_SUCCESS = 2102;// 用户登出URL
	public static final int USER_LOGOUT_URL_ACTION_FAILURE = 2103;// 用户登出URL
	public static final int GET_APP_UPDATE_DESC_URL_ACTION = 1059;// 获取APP最新更新信息
	public static final int GET_APP_UPDATE_DESC_URL_ACTION_SUCCESS = 2110;// 获取APP最新更新信息
	public static final int GET_APP_UPDATE_DESC_URL_ACTION_FAILURE = 2111;// 获取APP最新更新信息
	/**
	 * Pay and refund take consecutive actions 1062 and 1063, with result pairs starting at 2116
	 * and 2118.
	 */
	public static final int PAY_RESERVATION_URL_ACTION = 1062; // 支付
	public static final int PAY_RESERVATION_URL_ACTION_SUCCESS = 2116; // 支付
	public static final int PAY_RESERVATION_URL_ACTION_FAILURE = 2117; // 支付
	public static final int REFUND_RESERVATION_URL_ACTION = 1063; // 退款
	public static final int REFUND_RESERVATION_URL_ACTION_SUCCESS = 2118; // 退款
	public static final int REFUND_RESERVATION_URL_ACTION_FAILURE = 2119; // 退款
	
	// 光速平台接口
	public static final int GET_SYS_APP_CITY_URL_ACTION = 1053;// 获取使用可用城市列表
	public static final int GET_SYS_APP_CITY_URL_ACTION_SUCCESS = 2098;// 获取使用可用城市列表
	public static final int GET_SYS_APP_CITY_URL_ACTION_FAILURE = 2099;// 获取使用可用城市列表
	public static final int GET_MESSAGECOUNT_URL_ACTION = 1050;// 获取消息数量
	/**
	 * Message count, delete and stay-time results use 2220 to 2225, outside the run the other
	 * pairs follow. For 1050, twice the action would be 2100, which
	 * APPROVE_VACCINE_REMIND_URL_ACTION_SUCCESS already holds.
	 */
	public static final int GET_MESSAGECOUNT_URL_ACTION_SUCCESS = 2220;// 获取消息数量
	public static final int GET_MESSAGECOUNT_URL_ACTION_FAILURE = 2221;// 获取消息数量
	public static final int DELETE_MESSAGE_URL_ACTION = 1051;// 删除消息
	public static final int DELETE_MESSAGE_URL_ACTION_SUCCESS = 2222;//删除消息
	public static final int DELETE_MESSAGE_URL_ACTION_FAILURE = 2223;//删除消息
	public static final int GET_STAYTIME_URL_ACTION = 1052;// 停留时长
	public static final int GET_STAYTIME_URL_ACTION_SUCCESS = 2224;// 停留时长
	public static final int GET_STAYTIME_URL_ACTION_FAILURE = 2225;// 停留时长
	public static final int GET_MYACCOUNTLIST_URL_ACTION = 1061; // 获取我的账务列表信息
	public static final int GET_MYACCOUNTLIST_URL_ACTION_SUCCESS = 2114; // 获取我的账务列表信息
	public static final int GET_MYACCOUNTLIST_URL_ACTION_FAILURE = 2115; // 获取我的账务列表信息
	/**
	 * Action 1056 gives 2104 and 2105; pick any new code so that it doesn't equal an existing one
	 * in either range.
	 */
	public static final int GET_ALL_AREA_URL_ACTION = 1056;// 获取地区
	public static final int GET_ALL_AREA_URL_ACTION_SUCCESS = 2104;// 获取地区
	public static final int GET_ALL_AREA_URL_ACTION_FAILURE = 2105;// 获取地区

	/**
	 * 城市切换后，按当前城市的访问地址重新生成各接口地址
	 */
	public static void changedAccessIp() {
		// Same lookup and condition as the static block. When no record qualifies, IP_PORT is not
		// reset to DEFAULT_IP_PORT; it keeps whatever it held before, and every URL below is
		// rebuilt from that value anyway.
		CityInfo city = CityDBHelper.getInstance().query("330105000000");
		if(city != null && "1".equals(city.getIs_last())){
			IP_PORT = CityDBHelper.getInstance().query("330105000000").getAccessIp();
		}
		// Uses vaccine/ymlist.jsp, whereas the initializer used health/index.jsp.
		KNOWLEDGE_URL = IP_PORT+"vaccine/ymlist.jsp";
		JIANDANG_URL = IP_PORT+"system/jiandang.html";
		// Moves the protocol page from its HOST2 start to the current IP_PORT base.
		ALIPAY_URL = IP_PORT+"alipay/payProtocol.html";
		// Every assignment from here on reads IP_PORT, so the update above must come first. The
		// rest can be in any order, because none reads another.
		USER_LOGIN_URL = IP_PORT+"Encryption/Account/Login";
		USER_LOGOUT_URL = IP_PORT+"Encryption/Account/Logout";
		GET_CONFIRM_CODE_URL = IP_PORT+"Encryption/Account/GetConfirmCode";
		CHECK_CONFIRM_CODE_URL = IP_PORT+"Encryption/Account/CheckConfirmCode";
		SET_NEW_PASSWORD_URL = IP_PORT+"Encryption/Account/SetNewPassword";
		USER_REGISTER_URL = IP_PORT+"Encryption/Account/Register";
		UPDATE_LOGIN_PASSWORD_URL = IP_PORT+"Encryption/Account/UpdateLoginPassword";
		// Keeps the path without Encryption/, matching the initializer.
		USER_SAVE_PHOTO_URL = IP_PORT+"Account/SaveUserPhoto";
		UPDATE_PUSH_SETTING_URL = IP_PORT+"Encryption/Account/UpdatePushSetting";
		SYNCHRO_JPUSH_ID_URL = IP_PORT+"Encryption/System/SaveDevice";
		SEARCH_CHILDEN_URL = IP_PORT+"Encryption/Child/SearchChildList";
		BIND_CHILDEN_URL = IP_PORT+"Encryption/Child/BindUserChild";
		UN_BIND_CHILDEN_URL = IP_PORT+"Encryption/Child/UnbindUserChild";
		GET_BIND_CHILDEN_URL = IP_PORT+"Encryption/Child/GetUserChildList";
		GET_SELF_BIND_CHILDEN_URL = IP_PORT+"Encryption/Child/GetUserSelfChildDetails";
		SAVE_BIND_CHILDEN_DETAIL_URL = IP_PORT+"Encryption/Child/SaveUserChildDetails";
		DELETE_SELF_BIND_CHILDEN_URL = IP_PORT+"Encryption/Child/DeleteUserSelfChild";
		SUBMIT_CHILD_MODIFY_URL = IP_PORT+"Encryption/Child/SubmitChildModify";
		GET_ALL_VACCINE_MESSAGE_URL = IP_PORT+"Encryption/Vaccine/GetVaccineMessageList";
		GET_CHILDNEEDVACCINE_LIST_URL = IP_PORT+"Encryption/Vaccine/GetChildNeedVaccineListNew";
		GET_CHILD_VACCINE_MESSAGE_URL = IP_PORT+"Encryption/Vaccine/GetChildVaccineMessage";
		GET_CHILD_VACCINE_HISTORY_URL = IP_PORT+"Encryption/Vaccine/GetChildVaccineHistoryList";
		GET_CHILD_VACCINE_URL = IP_PORT+"Encryption/Vaccine/GetChildNextVaccineList";
		GET_VACCINE_REPLACE_URL = IP_PORT+"Encryption/Vaccine/GetVaccineReplaceList";
		GET_CHILD_VACCINE_CHECK_URL = IP_PORT+"Encryption/Vaccine/GetChildVaccineCheckList";
		GET_VACCINE_DESCINFO_URL = IP_PORT+"Encryption/Vaccine/GeVaccineDescInfo";
		GET_VACCINE_REMINDINFO_URL = IP_PORT+"Encryption/Vaccine/GeVaccineRemindInfo";
		GET_STATION_DAY_URL = IP_PORT+"Encryption/Station/GetStationDayListNew";
		GET_STATION_AREA_URL = IP_PORT+"Encryption/Station/GetStationAreaList";
		GET_STATION_LIST_URL = IP_PORT+"Encryption/Station/GetStationList";
		GET_STATION_MAP_LIST_URL = IP_PORT+"Encryption/Station/GetStationMapList";
		GET_STATION_DETAILS_URL = IP_PORT+"Encryption/Station/GetStationDetails";
		GET_STATION_NUMBER_DESCINFO_URL = IP_PORT+"Encryption/Station/GetStationNumberDescInfo";
		GET_RESERVATION_LIST_URL = IP_PORT+"Encryption/Reservation/GetReservationList";
		// Rebuilds the field whose name has the doubled GET, paired with
		// GET_CHILDCHECKVACCINE_LIST_URL_ACTION.
		GET_GETCHILDCHECKVACCINE_LIST_URL = IP_PORT+"Encryption/Vaccine/GetChildCheckVaccineList";
		GET_RESERVATION_DETAILS_URL = IP_PORT+"Encryption/Reservation/GetReservationDetails";
		SAVE_RESERVATION_DETAILS_URL = IP_PORT+"Encryption/Reservation/SaveReservationDetails";
		CANCEL_RESERVATION_URL = IP_PORT+"Encryption/Reservation/CancelReservation";
		GET_RESERVATION_SIGN_LIST_URL = IP_PORT+"Encryption/Reservation/GetReservationSignList";
		SIGN_RESERVATION_URL = IP_PORT+"Encryption/Reservation/SignReservation";
		GET_VACCINE_DESC_URL = IP_PORT+"Encryption/Vaccine/GetVaccineDesc";
		GET_VACCINE_REMIND_URL = IP_PORT+"Encryption/Vaccine/GetVaccineRemind";
		CHECK_CHILD_HAS_VACCINE_INFO_URL = IP_PORT+"Encryption/Vaccine/CheckChildHasVaccine";
		GET_KNOWLEDGE_TYPE_LIST_URL = IP_PORT+"Encryption/Knowledge/GetKnowledgeTypeList";
		GET_KNOWLEDGE_LIST_URL = IP_PORT+"Encryption/Knowledge/GetKnowledgeList";
		GET_KNOWLEDGE_DETAILS_URL = IP_PORT+"Encryption/Knowledge/GetKnowledgeDetails";
		GET_MESSAGE_TYPE_LIST_URL = IP_PORT+"Encryption/Message/GetMessageTypeList";
		GET_MESSAGE_LIST_URL = IP_PORT+"Encryption/Message/GetMessageList";
		READ_MESSAGE_URL = IP_PORT+"Encryption/Message/ReadMessage";
		GET_MESSAGECOUNT_URL = IP_PORT+"Encryption/Message/GetMessageCount";
		DELETE_MESSAGE_URL = IP_PORT+"Encryption/Message/DeleteMessage";
		GET_STAYTIME_URL = IP_PORT+"Encryption/Message/GetStayTime";
		NOTEBAR_PIC_LIST_URL = IP_PORT+"Encryption/Home/NoteBarPicList";
		GET_CHILD_FEEDBACK_VACCINE_URL = IP_PORT+"Encryption/Feedback/GetChildFeedbackVaccine";
		SUBMIT_CHILD_FEEDBACK_URL = IP_PORT+"Encryption/Feedback/SubmitChildFeedback";
		GET_CHILD_SURVEY_URL = IP_PORT+"Encryption/Feedback/GetChildSurvey";
		CHECK_APP_VERSION_URL = IP_PORT+"Encryption/System/CheckAppVersion";
		CHECK_CHILD_CAN_ORDER_URL = IP_PORT+"Encryption/Vaccine/CheckChildCanOrder";
		BIG_PHOTO_URL = IP_PORT+"images/station/mianyijihua_big.png";
		// Rebuilt from HOST, so the city list stays on the base host after a switch.
		GET_SYS_APP_CITY_URL = HOST + "GongShuAppServlet/Encryption/System/GetSysAppCityNew";
		APPROVE_VACCINE_REMIND_URL = IP_PORT+"Encryption/Vaccine/ApproveVaccineRemind";
		GET_ALL_AREA_URL = IP_PORT+"Encryption/area/GetAllArea";
		CHECK_PHONE_CONFIRM_CODE_URL = IP_PORT+"Encryption/Account/CheckPhoneConfirmCode";
		CHECK_ORDER_PAST_URL = IP_PORT+"Encryption/Vaccine/CheckOrderPast";
		GET_MYACCOUNTLIST_URL = IP_PORT+"Encryption/Reservation/MyAccountList";
		GET_RESERVATION_DETAILS_WITH_PAY_URL = IP_PORT+"Encryption/Reservation/GetReservationDetailsWithPay";
		PAY_RESERVATION_URL = IP_PORT+"Encryption/Reservation/PayReservation";
		// SHARE_URL, SHARE_PIC_URL, SHARE_QCODE_PIC_URL and GET_APP_UPDATE_DESC_URL have no
		// assignment in this method, so they keep their initial bases after a city change.
		REFUND_RESERVATION_URL = IP_PORT+"Encryption/Reservation/RefundReservation";
	}
}
