/*
 * Collects the app's shared settings as static constants: a tag string, two image cache directory
 * names, a list footer view id, a numeric limit, a boolean switch, and the server endpoints
 * grouped by feature. The feature groups are home news, colleague and phone contact groups,
 * performance and learning, opinions, announcements and events, login and registration, and
 * privacy settings. Every endpoint targets the same api entry point and picks its handler through
 * the mod and act query parameters. Some endpoints end with an open parameter, so the caller must
 * append the value, such as the phone number for the verification code request.
 */
package com.melbeno.sociax.constant;

/**
 * Has no instance state or methods; all members are static final fields read directly through the
 * class name.
 */
public class AppConstant {
	/**
	 * A String literal constant like this is inlined into every class that reads it at compile
	 * time, so changing its value requires recompiling those classes, not only this one.
	 */
	public static final String APP_TAG = "Sociax";
	/**
	 * The two cache directory names differ, so ordinary thumbnails and content images are stored
	 * in separate directories.
	 */
	public static final String IMAGE_CACHE_DIR = "thumbs";// 图片缓存目录
	public static final String CONTET_IMAGE_CACHE_DIR = "cthumbs";// 图片缓存目录
	/**
	 * Fixed int id 1111; any code that identifies the footer by comparing against this value
	 * depends on no other view in the same list using 1111.
	 */
	public static final int LIST_FOOT_VIEW_ID = 1111;
	/**
	 * Holds the limit 200 as a compile-time int constant, so, as with the strings here, every
	 * reader keeps the old value until it is recompiled.
	 */
	public final static int weiboLenght = 200;
	/**
	 * Because this is a constant false, javac drops any if-block in other classes that is guarded
	 * only by this flag, so turning the feature on requires changing it here and rebuilding.
	 */
	public static final boolean isUseUMeng = false;
	
	 // =======================================首页内容部分接口=======================================//
	 //首页推荐资讯图片URL
	 public static final String INDEX_BANNER = "http://203.0.113.10/shidao//index.php?app=api&mod=News&act=indexBanner";
	//获取网页内容 WebView  公司新闻
		public static final String NEWS = "http://203.0.113.10/shidao//?app=api&mod=News";
		//读取最新新闻列表
		public static final String URL_READNEWS = "http://203.0.113.10/shidao//index.php?app=api&mod=News&act=indexNewsList";
		//读取单个新闻
		public static final String URL_READNEWSDETAIL = "http://203.0.113.10/shidao//index.php?app=api&mod=News&act=detail";
		//评论新闻
		public static final String COMMENT_TOPIC = "http://203.0.113.10/shidao//index.php?app=api&mod=News&act=comment";
	
	// =======================================通讯部分start=======================================//
	// 读取同事群组列表
	public static final String URL_READCOLLEAGUEGROUP = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=myColleagueGroup";
	/**
	 * Creates a colleague group through act=addColleagueGroup in the Shidao module, which also
	 * serves the matching read, rename, member and delete actions below.
	 */
	public static final String URL_CREATECOLLEAGUEGROUP = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=addColleagueGroup";
	// 添加同事群组成员
	public static final String URL_ADDCOLLEAGUEGROUPMEMBER = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=addColleagueForGroup";
	//同事群组名修改
	public static final String URL_CHANGEGROUPTITLE = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=editColleagueGroup";
	//删除同事群
	public static final String URL_DELETECOLLEAGUEGROUP="http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=delColleagueGroup";
	//同事群删除群成员
	public static final String URL_DELETECOLLEAGUEGROUPMEMBER="http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=delColleagueForGroup";
	//退出同事群（未添加）
	public static final String URL_EXITCOLLEAGUEGROUP="";
	
	
	//读取我的同事
	public static final String URL_COLLEAGUE = "http://203.0.113.10/shidao//index.php?app=api&mod=User&act=myColleague";
	//通讯录 手机添加 CreateSelfGroup
	public static final String URL_CREATESELFGROUP = "http://203.0.113.10/shidao//index.php?app=api&mod=Message&act=creatphoneaddress";
	//删除手机通讯录分组成员
	public static final String URL_DELETESELFGROUPMEMBER="http://203.0.113.10/shidao//index.php?app=api&mod=Message&act=deletephoneaddresslist";
	//设置与移动分组成员
	public static final String URL_SETMESSAGEMEMBER="http://203.0.113.10/shidao//index.php?app=api&mod=Message&act=set_message_member";
	//添加群组成员
	public static final String URL_ADDSELFGROUPMEMBER="http://203.0.113.10/shidao//index.php?app=api&mod=Message&act=addphoneaddresslist";
	//得到自定义群组
	public static final String URL_READSELFGROUP="http://203.0.113.10/shidao//index.php?app=api&mod=Message&act=getphoneaddress";
	
	/**
	 * Password change goes through the User module, the same module that returns the colleague
	 * list, rather than through Oauth, which handles forgotten passwords.
	 */
	public static final String URL_CHANGEPWD="http://203.0.113.10/shidao//index.php?app=api&mod=User&act=modifyPassword";
	// 信息短信
	public static final String URL_MSGCOLLEAGUE="http://203.0.113.10/shidao//index.php?app=api&mod=Integrated&act=sendSMG";
	//信息电话 URL_CALLCOLLEAGUE	 
	public static final String URL_CALLCOLLEAGUE="http://203.0.113.10/shidao//index.php?app=api&mod=Integrated&act=callPhone";
	// =======================================通讯部分end=======================================//
	
	// =======================================我的业绩部分start=======================================//
	//我的业绩
	public static final String URL_MYPERFORM = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=perform";
	//学习
	public static final String URL_LEARN = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=learn";
	//学习详细
	public static final String URL_LEARN_DETAIL = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=learn_detail";
	//添加发言权
	public static final String URL_ADDWILL = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=addWill";
	//读取我的发言权
	public static final String URL_READMYWILL = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=myWill";
	//读取单个发言权
	public static final String URL_READWILLDETAIL = "http://203.0.113.10/shidao/index.php?app=api&mod=Shidao&act=willDetail";
	//发表发言权评论
	public static final String URL_COMMENTWILL = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=commentWill";
	
	
	//读取我的意见
	public static final String URL_READMYOPINION = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=myOpinion";
	//读取单个意见
	public static final String URL_READOPINIONDETAIL = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=opinionDetail";
	//发表意见评论
	public static final String URL_COMMENTOPINION = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=commentOpinion";
	//读取部门列表
	public static final String URL_READDEPTS="http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=getDepts";
	
	//获取他人消息条数
	public static final String READ_OTHER_NOTIFY="http://203.0.113.10/shidao//?app=api&mod=Shidao&act=countX_article";
	// =======================================我的业绩部分end=======================================//
	
	// =======================================活动部分start=======================================//
	//读取公告列表
	public static final String URL_READANNOUNCE = "http://203.0.113.10/shidao//index.php?app=api&mod=Cms&act=announcementList";
	//读取单个公告
	public static final String URL_READANNOUNCEDETAIL = "http://203.0.113.10/shidao//index.php?app=api&mod=Cms&act=announcementDetail";
	//读取活动列表
	public static final String URL_READACTIVITY = "http://203.0.113.10/shidao//index.php?app=api&mod=Event&act=EventList";
	//读取单个活动
	public static final String URL_READACTIVITYDETAIL = "http://203.0.113.10/shidao//index.php?app=api&mod=Event&act=EventDetail";
	//加入活动、取消参加活动
	public static final String URL_JOINACTIVITY = "http://203.0.113.10/shidao//index.php?app=api&mod=Event&act=joinEvent";
	// =======================================活动部分end=======================================//
	// =======================================登录注册start=======================================//
	//找回密码（忘记密码）
	public static final String URL_FINDBYPHONE = "http://203.0.113.10/shidao//index.php?app=api&mod=Oauth&act=forgetPasswd";
	//获取手机验证码，手机号拼接在末尾
	public static final String URL_LOGIN_GETTELCODE = "http://203.0.113.10/shidao//index.php?app=api&mod=Oauth&act=auth_mobile&mobile=";
	//注册
	public static final String URL_REGISTER = "http://203.0.113.10/shidao//index.php?app=api&mod=Oauth&act=index.php?app=api&mod=Oauth&act=register";
	// =======================================登录注册end=======================================//
	
	// =======================================移动设置模块=======================================//
	public static final String GET_USER_SETTING = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=getUserPrivacy";
	/**
	 * Write counterpart of GET_USER_SETTING: both call the Shidao module, one with the
	 * getUserPrivacy action and one with setUserPrivacy.
	 */
	public static final String SET_USER_SETTING = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=setUserPrivacy";
	// =======================================设置模块end=======================================//
}
