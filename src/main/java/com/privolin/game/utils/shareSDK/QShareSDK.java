/*
 * Routes share requests for text, images, links and stories by platform number; only PLATFORM_FB
 * is passed on to FBShareAPI, and any other number is answered at once through callbackShare with
 * status 2. The static callback reaches the native instance method through the lazily created
 * singleton.
 */
package com.privolin.game.utils.shareSDK;

import android.graphics.Bitmap;

import com.privolin.game.utils.fbapi.FBShareAPI;

import java.io.ByteArrayOutputStream;

public class QShareSDK {
    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_FB = 2;

    private static QShareSDK _instance = null;
    public static QShareSDK getInstance(){
        if(_instance == null) _instance = new QShareSDK();
        return _instance;
    }

    /**
     * Static entry point for reporting a share result without holding an instance; both values go
     * unchanged to the native callbackShare.
     */
    public static void callback(int isSuccess, String errMsg){
        QShareSDK.getInstance().callbackShare(isSuccess, errMsg);
    }

    public static void shareTextTo(int platForm, String text){
        switch (platForm){
            case PLATFORM_FB:
                FBShareAPI.sendText(text);
                break;
            // PLATFORM_WECHAT, for example, lands here and reports status 2 with "platform not
            // support".
            default:
                QShareSDK.callback(2, "platform not support");
                break;
        }

    }
    public static void shareImageTo(int platForm, String imgFileUrl){
        switch (platForm){
            case PLATFORM_FB:
                FBShareAPI.sendImage(imgFileUrl);
                break;
            default:
                QShareSDK.callback(2, "platform not support");
                break;
        }
    }
    public static void shareLinkTo(int platForm, String url, String iconFileUrl, String title, String description){
        switch (platForm){
            case PLATFORM_FB:
                FBShareAPI.sendLink(url,iconFileUrl,title,description);
                break;
            default:
                QShareSDK.callback(2, "platform not support");
                break;
        }

    }

    public static void shareStoryTo(int platForm,String name,String caption,String description,String link,String picture){
        switch (platForm){
            case PLATFORM_FB:
                FBShareAPI.sendStory(name,caption,description,link,picture);
                break;
            default:
                QShareSDK.callback(2, "platform not support");
                break;
        }

    }


    /**
     * PNG is lossless, so compress ignores the quality of 100; when needRecycle is true the bitmap
     * is recycled after compressing and the caller must not use it again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // The bytes are already copied into result, so a failure on close only prints the trace
        // and the array is still returned.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /*回调函数，c端实现*/
    public native void callbackShare(int success, String errorMsg);
}
