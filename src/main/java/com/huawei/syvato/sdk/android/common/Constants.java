/*
 * Holds shared constants: REST path prefixes and path segments, HTTP header and query key names,
 * command and message codes, a part size limit and a few address fields. Most members are static
 * final. The three address fields, the two part-upload URL suffixes, SINGLE_FILEPART_MAXSIZE and
 * SHAREPREFERENCES_NAME are plain static instead, so any code can reassign them and every later
 * reader sees the new value.
 */
package com.huawei.syvato.sdk.android.common;

/**
 * 
 * 定义管理常量
 */
public final class Constants {
	/**
	 * These three base addresses are not final and are empty at class load, so each holds a usable
	 * value only after code assigns it at run time.
	 */
	public static String SERVER_ADDRESS = "";
	public static String UAM_ADDRESS = "";
	public static String UFM_ADDRESS = "";
	/**
	 * A compile-time constant, so its value is inlined into the code that reads it, and changing
	 * it means rebuilding that code too.
	 */
	public static final int CLIENT_TYPE = 2;
	/**
	 * uam
	 */
	public static final String UAM = "uam";
	/**
	 * ufm
	 */
	public static final String UFM = "ufm";

	/**
	 * 登录URL
	 */
	public static final String LOGINV2SSL = "/api/v2/ssl";
	public static final String LOGIN = "/api/v2/login";
	/**
	 * 获取服务器地址URL
	 */
	public static final String SERVER_URL = "/api/v2/serverurl?";
	/**
	 * 获取token
	 */
	public static final String USER_TOKEN = "/api/v2/token";
	/**
	 * OneBox客户端AppID
	 */
	public static final String CLIENT_APPID_ONEBOX = "OneBox";
	/**
	 * LDAP用户path
	 */
	public static final String USER_LDAPUSER = "/api/v2/users/ldapuser";
	/**
	 * 查找用户列表
	 */
	public static final String USER_SEARCH = "/api/v2/users/search";
	/**
	 * The suffix constants in this class carry no leading slash, so joining one to a base path
	 * such as FOLDER or FILE needs SLASH placed before the segment.
	 */
	public static final String FOLDER = "/api/v2/folders";
	public static final String FILE = "/api/v2/files";
	public static final String SLASH = "/";
	public static final String SUFFIX_FILE_VERSIONS = "versions";

	/** path */
	public static final String SUFFIX_PATH = "path";

	/**
	 * This has the same value as LINK_V3 and NODES, but the three are separate names, so changing
	 * one leaves the others on the old path.
	 */
	public static final String NODE_PATH_PREFIX = "/api/v2/nodes";

	/** object id url */
	public static final String SUFFIX_OBJECTID_URL = "url";

	/** share */
	public static final String SUFFIX_SHARE = "share";
	public static final String SUFFIX_SHARE_LIST = "list";
	public static final String SHARESHIPS_V2 = "/api/v2/shareships";
	public static final String SUFFIX_SHARE_DISTRIBUTED = "distributed";
	/** sharelink */
	public static final String SUFFIX_FILE_SHARELINK = "sharelink";

	/** contents */
	public static final String SUFFIX_FILE_CONTENTS = "contents";

	/** refresh token */
	public static final String SUFFIX_UPLOAD_REFRESHTOKEN = "refreshToken";

	/**
	 * 版本信息
	 */
	public static final String CLIENT_VERSION = "/api/v2/client/info";

	/**
	 * The upper-case and lower-case spellings are different strings, and String.equals is
	 * case-sensitive, so use whichever form the comparing code expects.
	 */
	public static final String CLIENT_TYPE_NAME = "ANDROID";
	public static final String CLIENT_TYPE_ANDROID = "android";

	/**
	 * 下载客户端
	 */
	public static final String CLIENT_DOWNLOAD = "/api/v2/client/download";

	/**
	 * A media type string, usable as the value of an Accept or Content-Type header.
	 */
	public static final String JSON_TYPE = "application/json";
	/** 邮件相关 */
	public static final String MAIL_MSG = "/api/v2/mailmsgs";
	/** 邮件相关 */
	public static final String MAIL = "/api/v2/mail";
	/** 邮件link */
	public static final String SUFFIX_EMAIL_LINK = "sendemail";
	public static final String SUFFIX_EMAIL_LINK_UPDATE = "update";
	/** 刷新上传地址 */
	public static final String SUFFIX_FRFRESH_UPLOAD_PATH = "refreshurl";

	/*************** file operations start **********************************/
	/** file move */
	public static final String SUFFIX_FILE_MOVE = "move";

	/** file copy */
	public static final String SUFFIX_FILE_COPY = "copy";

	/** file rename */
	public static final String SUFFIX_FILE_RENAME = "rename";

	/** file preupload */
	public static final String SUFFIX_FILE_PRE_UPLOAD = "preupload";
	/** 延时任务 */
	public static final String ASYNC_TASK = "/api/v2/tasks/nodes";
	/** 团队空间 */
	public static final String TEAM_SPACE = "/api/v2/teamspaces";

	/** 团队空间列表 */
	public static final String TEAM_SPACE_ALL_LIST = "all";
	public static final String TEAM_SPACE_MY_LIST = "items";
	public static final String TEAM_SPACE_MEMBER = "memberships";

	/*************** file operations end **********************************/

	/*************** folder operations start **********************************/
	/** folder move */
	public static final String SUFFIX_FOLDER_MOVE = "move";

	/** folder copy */
	public static final String SUFFIX_FOLDER_COPY = "copy";
	/**
	 * 获取访问地址相关信息
	 */
	public static final String LINK_CONFIG = "/api/v2/config?option=linkAccessKeyRule";
	/**
	 * 获取访问地址相关信息
	 */
	public static final String LINK = "/api/v2/links";
	/**
	 * 获取V1/api/v1/link/forceGet/通过urlID获取注册信息
	 */
	public static final String LINK_V1 = "/api/v1/link/forceGet/";
	/**
	 * 节点外链
	 */
	public static final String LINK_V3 = "/api/v2/nodes";

	/**
	 * syvato2.0团队空间广播资源常量
	 */
	public static final String CLOUDAPP = "cloudapp";

	/**
	 * syvato2.0网盘广播资源常量
	 */
	public static final String NODES = "/api/v2/nodes";

	/*************** folder operations end **********************************/

	/** share提交修改 */
	public static final String SUFFIX_SHARE_PUT_SHARE = "add";
	/**
	 * The name of the standard HTTP header that requests a byte range. A server that honours it
	 * answers with 206, which is held below in RANGE_DATA_STREAM_SUCCESS.
	 */
	public static final String RANGE = "Range";

	/** 登录 **/
	public static final String RESOURCE_LOGIN = "/api/v1/auth/login";
	/** 退出 **/
	public static final String RESOURCE_LOGOUT = "/api/v1/auth/logout";
	/** 获取token **/
	public static final String RESOURCE_TOKEN = "/api/v1/auth/token";

	/** 获取用户列表 **/
	public static final String RESOURCE_GETUSERLIST = "/api/v1/users?";
	/** 设置用户区域 **/
	public static final String RESOURCE_SETREGION = "/api/v1/regions";
	/** 获取用户可用的区域列表，及当前区域信息 **/
	public static final String RESOURCE_REGIONLIST = "/api/v1/regions/list";

	/** 同步数据 **/
	public static final String RESOURCE_METADATA = "/api/v1/metadata";
	/** 同步v2数据 **/
	public static final String RESOURCE_METADATA_V2 = "/api/v2/metadata";

	/** 修改元数据 **/
	public static final String SUFFIX_CHANGE_METADATA = "change";

	/** 上传文件 **/
	public static final String RESOURCE_FILE = "/api/v1/files";
	/** 创建文件夹 **/
	public static final String RESOURCE_FOLDER = "/api/v1/folders";

	/*** 搜索 **/
	public static final String RESOURCE_SEARCH = "/api/v1/search";

	/** 分享 **/
	public static final String RESOURCE_SHARE = "/api/v1/share";
	/** 分享V2 **/
	public static final String RESOURCE_SHARE_V2 = "/api/v2/shares";

	/** File upload parts by suffix */
	public static String FILE_UPLOADFILE_BYPARTS_URL_SUFFIX = "?partId=";

	/** File upload parts finish by suffix */
	public static String FINISHE_UPLOADFILE_BYPARTS_URL_SUFFIX = "?commit=true";

	/** 下发命令：文件操作已经在服务器执行完成 */
	public static final int FILE_COMMAND_SERVER_FINISH = 3;

	/** 下发命令：切片继续上传，继续未上传完成的切片 */
	public static final int FILE_UPLOAD_PARTS = 2;

	/** 下发命令：切片完成 */
	public static final int FIlE_COTINUE_UPLOAD_NONEDD = 4;

	/**
	 * 上传切片每一次开始结束的回调通知
	 */
	public static final int FILE_CONTINE_UPLOAD_NEED = 5;

	/**
	 * Command codes 2 to 6 are all distinct, so a switch over them can tell each case apart. A new
	 * code needs a value not already used here.
	 */
	public static final int FILE_UPLOAD_TOTAL = 6;

	/**
	 * HTTP 206 Partial Content. SINGLE_FILEPART_MAXSIZE just below works out to 5 * 1024 * 1024 =
	 * 5,242,880 bytes. That product is computed in int and widened to long, which fits because it
	 * is far below 2^31.
	 */
	public static final int RANGE_DATA_STREAM_SUCCESS = 206;

	/** 切片上传，单片的最大大小 5M大小 */
	public static long SINGLE_FILEPART_MAXSIZE = 5 * 1024 * 1024;

	/** HTTP 头 */
	public static final String HTTP_AUTHOR = "Authorization";
	public static final String HTTP_ACCEPT = "Accept";
	/**
	 * Query-string separators: the first parameter follows QUESTION and each later one follows
	 * AND, as in ?limit=10&offset=20. SERVER_URL and RESOURCE_GETUSERLIST already end in QUESTION,
	 * so their first parameter goes directly after them.
	 */
	public static final String AND = "&";
	public static final String QUESTION = "?";

	/**
	 * Lower-case key names that are sent exactly as written, so any change of spelling has to
	 * match the receiving side.
	 */
	public static final String HEADER_DES = "des";
	public static final String HEADER_LIMIT = "limit";
	public static final String HEADER_OFFSET = "offset";
	public static final String HEADER_ORDER_BY = "orderby";

	/**
	 * 文件上传到服务器上的st存放的命名
	 */
	public static String SHAREPREFERENCES_NAME = "uploading";

	/**
	 * Camel-case keys, unlike the lower-case header keys above, so copy them exactly.
	 */
	public static final String PARAM_LIST_USER = "listUser";

	public static final String PARAM_LIST_AD_USER = "listADUser";

	public static final String PARAM_DELETE_SHARED_USER = "deleteUsers";

	/** reject share */
	public static final String PARAM_REJECT_SHARE = "reject";

	/** syncVersion */
	public static final String PARAM_SYNCVERSION = "syncVersion";

	/** 消息发送成功 */
	public static final int MESSAGE_SUCCESS = 0x1;
	/** 消息发送失败 */
	public static final int MESSAGE_FAILURE = 0x2;
	/** 开启回调 */
	public static final int CALL_BACK_ONSTART = 0x8;
	/** 服务器失败回调 */
	public static final int FAILRUE = 0x7;
	/**
	 * Written in hex, 0x0199 is 409 in decimal. The message codes above are 1, 2, 7 and 8, so all
	 * five values differ.
	 */
	public static final int STATE_CODE_EXIST = 0x0199;
}
