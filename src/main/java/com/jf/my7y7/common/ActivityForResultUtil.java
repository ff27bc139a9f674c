package com.jf.my7y7.common;

/**
 * ActivityForResult返回处理工具类.
 */

public class ActivityForResultUtil {
    // 请求返回信息---成功
    public static final int RES_SUCCESS = 769;
    // 请求返回信息---失败
    public static final int RES_FAILED = 770;
    // 请求返回信息---没有数据返回
    public static final int RES_NO_DATA = 771;
    // 请求返回信息---网络错误
    public static final int NET_ERROR = 772;
    // 请求返回信息---获取成功，可以继续获取
    public static final int RES_SUCCESS_LOAD_MORE = 774;
    // ActivityForResult请求标志
    public static final int VERSION_TAG = 8197;
}
