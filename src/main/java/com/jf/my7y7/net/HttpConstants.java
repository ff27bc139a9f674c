/*
 * Constants for reading server replies: the key names of the JSON status and error fields, plain
 * HTTP status codes, the status codes the server puts inside its JSON, and the two request method
 * names.
 */
package com.jf.my7y7.net;

/**
 * 请求返回状态常量
 * 
 */

public class HttpConstants {
	// 返回成功状态标志
	public static final String HTTP_STATUS = "status";
	/**
	 * Key of the error field in a JSON reply.
	 */
	public static final String HTTP_ERROR = "error";
	/**
	 * Plain int HTTP codes, as opposed to the JSON_STATUS_* values below, which are strings and so
	 * match text values rather than ints.
	 */
	public static final int STATUS_200 = 200;
	public static final int STATUS_404 = 404;
	/* 200--请求返回成功信息 */

	public static final String JSON_STATUS_200 = "200";
	/* 201--请求返回状态值错误，但数据返回正确信息 */
	public static final String JSON_STATUS_201 = "201";
	/* 202--请求成功，但数据库中没有数据返回 */
	public static final String JSON_STATUS_202 = "202";
	/* 203--请求成功，但请求数量小于请求数，表示数据库中没有再多的数据了 */
	public static final String JSON_STATUS_203 = "203";
	/* 300--请求失败没有权限 */
	public static final String JSON_STATUS_300 = "300";
	/* 400--请求返回解析json错误，没有获取到正确json对象 */
	public static final String JSON_STATUS_400 = "400";
	/* 401--请求参数为空，请求出错 */
	public static final String JSON_STATUS_401 = "401";
	/* 403--请求提交验证码错误 */
	public static final String JSON_STATUS_403 = "403";
	/* 404--请求url错误 */
	public static final String JSON_STATUS_404 = "404";
	/* 500--系统错误 */
	public static final String JSON_STATUS_500 = "500";

	// 请求方法
	public static final String HTTP_METHOD_GET = "GET";
	public static final String HTTP_METHOD_POST = "POST";

}
