/*
 * Stand-in for the social share library: shares a message on one platform.
 */
package org.henjue.library.share.manager;

import org.henjue.library.share.model.MessageWebpage;

public interface IShareManager {

    void share(MessageWebpage message, int shareType);
}
