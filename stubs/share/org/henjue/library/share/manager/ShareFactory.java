/*
 * Stand-in for the social share library: the platforms' apps are not here, so a manager hands the
 * message to Android's own share sheet, with the share type (0 to a friend, 1 to the friends'
 * timeline or zone) as the extra "shareType".
 */
package org.henjue.library.share.manager;

import android.content.Context;
import android.content.Intent;

import org.henjue.library.share.ShareSDK;
import org.henjue.library.share.Type;
import org.henjue.library.share.model.MessageWebpage;

public class ShareFactory {

    /**
     * A manager for a platform that was set up, null otherwise.
     */
    public static IShareManager create(final Context context, final Type.Platform platform) {
        if (!ShareSDK.getInstance().isSetUp(platform)) {
            return null;
        }
        return new IShareManager() {
            @Override
            public void share(MessageWebpage message, int shareType) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, message.getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, message.getContent() + " " + message.getUrl());
                intent.putExtra("shareType", shareType);
                context.startActivity(Intent.createChooser(intent, platform.name()));
            }
        };
    }
}
