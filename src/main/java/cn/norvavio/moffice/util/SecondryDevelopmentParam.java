package cn.norvavio.moffice.util;

/**
 * 为方便参数的传递
 * 
 */
public class SecondryDevelopmentParam {
	/**
	 * 默认值
	 */
	public static final String DEFAULT = "default";
	/**
	 * 文件来源类型
	 */
	public static String thirdPackage = DEFAULT;
	/**
	 * 验证方式
	 */
	public static String checkPackage = "default";
	/**
	 * 识别信息
	 */
	public static String json_data = "default";
	/**
	 * VerSVN 版本
	 */
	public static String svnUserName = "default";
	/**
	 * device Id
	 */
	public static String deviceId=DEFAULT;
	
	/**
	 * 加密时需要的agentName参数
	 */
	public static String agentName = DEFAULT;
}
