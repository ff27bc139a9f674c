/*
 * Stand-in for the social share library, which no registry serves: it keeps the ids the app
 * registers; a platform is set up once its id is given.
 */
package org.henjue.library.share;

public class ShareSDK {

    private static final ShareSDK instance = new ShareSDK();

    private String wechatId;
    private String qqId;
    private String weiboKey;

    public static ShareSDK getInstance() {
        return instance;
    }

    public ShareSDK initWechat(String appId, String appSecret) {
        wechatId = appId;
        return this;
    }

    public ShareSDK initQQ(String appId) {
        qqId = appId;
        return this;
    }

    public ShareSDK initWeibo(String appKey, String redirectUrl) {
        weiboKey = appKey;
        return this;
    }

    public boolean isSetUp(Type.Platform platform) {
        switch (platform) {
            case WEIXIN:
                return wechatId != null;
            case QQ:
                return qqId != null;
            default:
                return weiboKey != null;
        }
    }
}
