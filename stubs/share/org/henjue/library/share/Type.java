/*
 * Stand-in for the social share library: the platforms.
 */
package org.henjue.library.share;

public class Type {

    public enum Platform {
        WEIXIN, QQ, WEIBO
    }
}
