/*
 * Shows share menus and sends web-page share messages through the henjue share library. One
 * showPopupWindow inflates a five-button sheet at the bottom of the screen and leaves click
 * handling to the caller's listener. The other shows a three-row list anchored to a view, and each
 * row calls share with a platform and share type. The two share overloads build a MessageWebpage
 * from separate strings or from a map. getIconUri writes the app logo to a file under the
 * application path and returns that path.
 */
package com.jf.my7y7.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import com.jf.my7y7.R;
import com.jf.my7y7.application.My7y7Application;
import com.jf.tools.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

import org.henjue.library.share.Type;
import org.henjue.library.share.manager.IShareManager;
import org.henjue.library.share.manager.ShareFactory;
import org.henjue.library.share.model.MessageWebpage;

public class ShareUtils {
    /**
     * Four menu labels, in order: WeChat Moments, WeChat friends, QQ, QQ Zone.
     */
    public final static String[] items = {"微信朋友圈", "微信好友", "QQ","QQ空间"};

    /**
     * 初始化分享布局
     *
     * @param context
     * @param view
     * @param listener
     * @return
     */
    public static PopupWindow showPopupWindow(final Context context, View view, View.OnClickListener listener) {
        // Inflated without a parent, so the popup's size below decides the layout bounds.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_pupup_share, null);
        // One listener serves all five buttons, so the caller must tell them apart by view id.
        inflate.findViewById(R.id.weixin).setOnClickListener(listener);
        inflate.findViewById(R.id.weixin_circle).setOnClickListener(listener);
        inflate.findViewById(R.id.qq).setOnClickListener(listener);
        inflate.findViewById(R.id.qq_zone).setOnClickListener(listener);
        inflate.findViewById(R.id.sina_weibo).setOnClickListener(listener);
        // Full width, height of its content, and focusable so it can take key and touch focus.
        PopupWindow popupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Returning false means touches are never consumed here and reach the popup's normal
        // handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Combined with the background below, a tap outside the sheet can dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), ""));
        // Anchored to the bottom of the window that holds the given view, with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    /**
     * 初始化分享布局
     *
     * @param context
     * @param view
     * @param imageUrl
     */
    public static void showPopupWindow(final Context context, View view, String title, String content, String url, String imageUrl) {
        // This local array of three labels hides the four-item field, so QQ Zone is not offered in
        // this menu.
        final String[] items = { "微信朋友圈", "微信好友", "QQ"};
        final ListPopupWindow listPopupWindow = new ListPopupWindow(context);
        ArrayAdapter adapter =
                new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listPopupWindow.dismiss();
                // Row order decides the target: row 0 sends WEIXIN with type 1, row 1 sends WEIXIN
                // with type 0, row 2 sends QQ with type 0.
                switch (position) {
                    case 0:
                        share(context, Type.Platform.WEIXIN, 1, title, content, url, imageUrl);
                        break;
                    case 1:
                        share(context, Type.Platform.WEIXIN, 0, title, content, url, imageUrl);
                        break;
                    case 2:
                        share(context, Type.Platform.QQ, 0, title, content, url, imageUrl);
                        break;
                }
            }
        });
        listPopupWindow.setAnchorView(view);

        //主动设置宽度
        listPopupWindow.setWidth(480);

        // Modal, so the list takes touches until it is dismissed; each row dismisses it before
        // sharing.
        listPopupWindow.setModal(true);
        listPopupWindow.show();
    }


    /**
     * If the factory returns no manager for the platform, nothing is sent and no error is
     * reported.
     */
    public static void share(Context context, Type.Platform platform, int share_type, String title, String content, String url, String image) {
        IShareManager manager = ShareFactory.create(context, platform);
        if (manager != null)
            manager.share(new MessageWebpage("" + title, content, url, image), share_type);
    }

    /**
     * Reads the keys "title", "content", "url" and "imageUrl"; a missing key passes null for that
     * part.
     */
    public static void share(Context context, Type.Platform platform, int share_type, HashMap<String, String> shareContent) {
        IShareManager manager = ShareFactory.create(context, platform);
        if (manager != null)
            manager.share(new MessageWebpage("" + shareContent.get("title"), shareContent.get("content"), shareContent.get("url"), shareContent.get("imageUrl")), share_type);
    }

    public static Bitmap downShareImage(String url, String savePath) {
        // The image is fetched by url only.
        return FileUtils.getLocalOrNetBitmap(url);
    }

    /**
     * The application context must be My7y7Application or the cast throws ClassCastException.
     */
    public static String getIconUri(Context context) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        // The file name is the app_name string plus ".jpg", placed in the application path, and
        // the same path is rebuilt for the save call.
        String path = ((My7y7Application) context.getApplicationContext()).getApplicationPath() + File.separator + context.getResources().getString(R.string.app_name) + ".jpg";
        FileUtils.saveBitmap2file(b, ((My7y7Application) context.getApplicationContext()).getApplicationPath() + File.separator + context.getResources().getString(R.string.app_name) + ".jpg");
        return path;
    }

}
