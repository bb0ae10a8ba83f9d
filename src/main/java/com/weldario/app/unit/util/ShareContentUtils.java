/*
 * Builds share requests for the WX and Tencent SDKs and opens share screens for notes, favorites
 * and image files. Content shares take a BaseDataInfo and derive a title, description and
 * thumbnail from it. When fields are empty they fall back to the share_null_title string, and when
 * no picture is available they use the launcher icon. WX shares carry thumbnail bytes taken from
 * the first picture of a NoteDataInfo or FavoriteInfo. QQ and QZone shares instead copy that
 * picture, or write the icon, into the single logoPath file and pass that path.
 * showContentShareWindow dims the activity and shows a share menu whose buttons report to a
 * caller-supplied listener, which then calls the matching share method.
 */
package com.weldario.app.unit.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.weldario.app.unit.R;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.compoment.BitmapProcessor;
import com.weldario.app.unit.wbapi.WBShareActivity;
import com.weldario.mark.common.utils.BitmapUtils;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.FileUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.FavoriteInfo;
import com.weldario.mark.model.entity.NoteDataInfo;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.worker.FavoriteWorker;
import com.weldario.mark.model.worker.NoteWorker;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ShareContentUtils {

    /**
     * Compared against getWXAppSupportAPI() by ShareContent and sharePictoFriendCircle; below it
     * no timeline request is built and a timeline_not_supported toast shows instead.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Edge length in pixels for the thumbnails of plain web page and image shares; it is passed
     * both to the sampled decode and to the resize.
     */
    private static final int THUMB_SIZE = 100;
    /**
     * Larger edge used only by getXiaoChengXuThumb for the mini-program card sent to a chat.
     */
    private static final int XIAO_THUMB_SIZE = 300;
    /**
     * One shared file that every QQ and QZone content share deletes and rewrites before sharing,
     * so it only holds the most recently shared image. The field is not final; reassigning it
     * moves where saveBitmap and copyToYinJiNote write and which path is handed to the SDK.
     */
    public static  String logoPath = ResourceManager.YINJINOTE_PATH+"/yinji.jpg";

    /**
     * Both handles are read from YinjiApplication once, when this class is initialised; mTencent
     * is null-checked before every use, mWXAPI is not.
     */
    public static final IWXAPI mWXAPI = YinjiApplication.getWXapi();
    private static final Tencent mTencent = YinjiApplication.getTencentAPI();

    /**
     * ShareContent acts only on FRIEND and WEIX; every other value reaches its default branch and
     * does nothing there, so those platforms are reached through their own public methods.
     */
    public enum ShareType {
        MESSAGE,
        FRIEND,
        WEIX,
        SINA,
        QQ,
        QZONE,
        COPY,
        FACEBOOK,
        TWITTER,
        MESSENGER
    }


    /**
     * 主分享按钮
     *
     * @param shareType  分享平台
     * @param dataInfo   分享的内容参数
     * @param fromBounds 分享的入口
     */
    public static void ShareContent(Context context, ShareType shareType, BaseDataInfo dataInfo, String fromBounds) {
        // Checks installation before looking at shareType, so with the app missing only the
        // wx_not_install toast shows, whatever type was asked for.
        if (!mWXAPI.isWXAppInstalled()) {
            Toast.makeText(context, R.string.wx_not_install, Toast.LENGTH_SHORT).show();
        } else {

            switch (shareType) {
                case FRIEND:   //朋友圈
                    // The timeline scene additionally needs the installed app's support level to
                    // reach TIMELINE_SUPPORTED_VERSION; chat shares go through without that check.
                    if (mWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
                        shareContentToWX(context, dataInfo, SendMessageToWX.Req.WXSceneTimeline, fromBounds);
                    } else {
                        Toast.makeText(context, R.string.timeline_not_supported, Toast.LENGTH_LONG).show();
                    }
                    break;
                case WEIX:     //微信好友
                    shareContentToWXSession(context, dataInfo, fromBounds);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Returns compressed thumbnail bytes at THUMB_SIZE for WX web page shares. A NoteDataInfo
     * takes its picture from NoteWorker.getFirstPicPath, and a FavoriteInfo takes it from
     * FavoriteWorker.getCollectPicPath with index 1. Any other subtype, an empty filelist, a null
     * or empty path, or a failed decode all leave mPicBitmap null and fall through to the launcher
     * icon.
     */
    private static byte[] getThumb(Context context, BaseDataInfo dataInfo) {

        byte[] bytes = null;
        Bitmap mPicBitmap = null;
        if (dataInfo instanceof NoteDataInfo) {
            NoteDataInfo info = (NoteDataInfo) dataInfo;
            if (info.filelist.size() > 0) {
                String firstPath = NoteWorker.getFirstPicPath(dataInfo);
                if (firstPath != null && !firstPath.isEmpty()) {
                    mPicBitmap = BitmapUtils.getSampledBitmap(firstPath, THUMB_SIZE, THUMB_SIZE);

                }

                if (mPicBitmap != null) {

                    Bitmap thumbBmp = BitmapProcessor.resizeImage(mPicBitmap, THUMB_SIZE);
                    bytes = BitmapProcessor.bmpToByteArray(thumbBmp, true, 100);

                }
            }
        }else
            if (dataInfo instanceof FavoriteInfo) {
            FavoriteInfo info = (FavoriteInfo) dataInfo;
            if (info.filelist.size() > 0) {
                String firstPath = FavoriteWorker.getCollectPicPath(info,1);
                if (firstPath != null && !firstPath.isEmpty()) {
                    mPicBitmap = BitmapUtils.getSampledBitmap(firstPath, THUMB_SIZE, THUMB_SIZE);

                }

                if (mPicBitmap != null) {

                    Bitmap thumbBmp = BitmapProcessor.resizeImage(mPicBitmap, THUMB_SIZE);
                    bytes = BitmapProcessor.bmpToByteArray(thumbBmp, true, 100);

                }
            }
        }

        // Fallback keyed on the decoded bitmap, not on bytes: for example a note with an empty
        // filelist never decodes anything, so the icon is resized to 100 px and compressed here.
        if (mPicBitmap == null) {
            Resources res = context.getResources();

            Bitmap thumb = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);

            Bitmap thumbBmp = BitmapProcessor.resizeImage(thumb, THUMB_SIZE);

            bytes = BitmapProcessor.bmpToByteArray(thumbBmp, true, 100);

        }

        return bytes;
    }


    /**
     * Same selection and fallback as getThumb, but at XIAO_THUMB_SIZE (300 px) for the larger
     * mini-program card used by shareContentToWXSession.
     */
    private static byte[] getXiaoChengXuThumb(Context context, BaseDataInfo dataInfo) {
        byte[] bytes = null;
        Bitmap mPicBitmap=null;
        if (dataInfo instanceof NoteDataInfo) {
            NoteDataInfo info = (NoteDataInfo) dataInfo;
            if (info.filelist.size() > 0) {
                String firstPath = NoteWorker.getFirstPicPath(dataInfo);
                if (firstPath != null && !firstPath.isEmpty()) {
                    mPicBitmap = BitmapUtils.getSampledBitmap(firstPath, XIAO_THUMB_SIZE, XIAO_THUMB_SIZE);
                }

                if (mPicBitmap != null) {

                    Bitmap thumbBmp = BitmapProcessor.resizeImage(mPicBitmap, XIAO_THUMB_SIZE);

                    bytes = BitmapProcessor.bmpToByteArray(thumbBmp, true, 100);

                }
            }
        }else
        if (dataInfo instanceof FavoriteInfo) {
            FavoriteInfo info = (FavoriteInfo) dataInfo;
            if (info.filelist.size() > 0) {
                String firstPath = FavoriteWorker.getCollectPicPath(info,1);
                if (firstPath != null && !firstPath.isEmpty()) {
                    mPicBitmap = BitmapUtils.getSampledBitmap(firstPath, XIAO_THUMB_SIZE, XIAO_THUMB_SIZE);

                }

                if (mPicBitmap != null) {

                    Bitmap thumbBmp = BitmapProcessor.resizeImage(mPicBitmap, XIAO_THUMB_SIZE);
                    bytes = BitmapProcessor.bmpToByteArray(thumbBmp, true, 100);

                }
            }
        }


        if (mPicBitmap == null) {
            Resources res = context.getResources();
            Bitmap thumb = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
            Bitmap thumbBmp = BitmapProcessor.resizeImage(thumb, XIAO_THUMB_SIZE);
            bytes = BitmapProcessor.bmpToByteArray(thumbBmp, true, 100);

        }


        return bytes;
    }


    private static void shareContentToWXSession(Context context, BaseDataInfo dataInfo, String fromBounds) {

        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl = dataInfo.shareUrl; // 低版本微信兼容
        object.userName = "YOUR_MINI_PROGRAM_ID";  // 小程序原始id
        object.path = "/pages/share/index?url=" + Uri.encode(dataInfo.shareUrl);            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(object);

        // The title comes from CommUtils.getDateTitle over both title and description; only an
        // empty result switches to share_null_title.
        String title = CommUtils.getDateTitle(dataInfo.dataTitle, dataInfo.dataDescribe);
        if (title.length() > 0) {
            msg.title = title;
        } else {
            msg.title = context.getResources().getString(R.string.share_null_title);
        }

        // Descriptions of 40 or more characters are cut to their first 30, and shorter ones are
        // kept whole. For example, a 45-character text sends 30 characters, while a 35-character
        // text sends all 35.
        if (dataInfo.dataDescribe.length() >= 40) {
            msg.description = dataInfo.dataDescribe.substring(0, 30);

        } else {
            msg.description = dataInfo.dataDescribe;
        }

        // Replaces an empty description with the same placeholder used for missing titles.
        if ((msg.description == null) || (msg.description.length() < 1)) {
            msg.description = context.getResources().getString(R.string.share_null_title);
        }

        // Uses the 300 px thumbnail, unlike the 100 px one the web page path in shareContentToWX
        // attaches.
        msg.thumbData = getXiaoChengXuThumb(context, dataInfo);  //设置缩略图


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Prefixes the current milliseconds with "webpage" so each request gets its own
        // transaction id.
        req.transaction = buildTransaction("webpage");
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWXAPI.sendReq(req);
    }


    /**
     * Sends a web page share to the scene given in WXFriendType. The media object, title,
     * thumbnail and transaction are only filled when fromBounds equals "from_diary"; for any other
     * value the request carries just the description. fromBounds must not be null, since equals is
     * called on it.
     */
    private static void shareContentToWX(Context context, BaseDataInfo dataInfo, int WXFriendType, String fromBounds) {

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = WXFriendType;
        req.message = new WXMediaMessage();


        if (fromBounds.equals("from_diary")) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = dataInfo.shareUrl;

            req.message.mediaObject = webpageObject;


            // Chat shares use dataTitle when it is non-empty. Otherwise they use the description
            // with the same 40/30 cut, and with an empty description they use share_null_title.
            if (WXFriendType != SendMessageToWX.Req.WXSceneTimeline) {
                if (!dataInfo.dataTitle.isEmpty()) {
                    req.message.title = dataInfo.dataTitle;

                } else {

                    if (dataInfo.dataDescribe.length() >= 40) {
                        req.message.title = dataInfo.dataDescribe.substring(0, 30);

                    } else {
                        if (dataInfo.dataDescribe.length() > 0) {
                            req.message.title = dataInfo.dataDescribe;
                        } else {
                            req.message.title = context.getResources().getString(R.string.share_null_title);
                        }

                    }
                }


            } else {//朋友圈

                // Timeline shares build their title through getDateTitle, as the mini-program path
                // does, instead of preferring dataTitle alone.
                String title = CommUtils.getDateTitle(dataInfo.dataTitle, dataInfo.dataDescribe);
                if (title.length() > 0) {
                    req.message.title = title;
                } else {
                    req.message.title = context.getResources().getString(R.string.share_null_title);
                }
            }

            // Thumbnail bytes come from getThumb at 100 px, with the launcher icon whenever no
            // picture decodes.
            req.message.thumbData = getThumb(context, dataInfo);
            req.transaction = buildTransaction("webpage");
        }


        // Runs for every fromBounds value, so even a request without a media object gets a
        // description, cut by the same 40/30 rule.
        if (dataInfo.dataDescribe.length() >= 40) {
            req.message.description = dataInfo.dataDescribe.substring(0, 30);
        } else {
            req.message.description = dataInfo.dataDescribe;
        }

        if ((req.message.description == null) || (req.message.description.length() < 1)) {
            req.message.description = context.getResources().getString(R.string.share_null_title);
        }

        // The boolean from sendReq is not checked here, so a rejected request shows no toast.
        mWXAPI.sendReq(req);
    }

    /**
     * Opens WBShareActivity with key_share_type 1 and the whole dataInfo as an extra. The "from"
     * extra is "diary" for "from_diary", "pic" for "from_pic" and "photo" for any other value. A
     * null fromBounds throws on equals. Because dataInfo goes through putExtra, BaseDataInfo must
     * be Serializable or Parcelable.
     */
    public static void shareContentToSINA(Context context, BaseDataInfo dataInfo, String fromBounds) {

        if (fromBounds.equals("from_diary")) {

            Intent intent = new Intent(context, WBShareActivity.class);
            intent.putExtra("key_share_type", 1);
            intent.putExtra("dataInfo", dataInfo);
            intent.putExtra("from", "diary");
            context.startActivity(intent);

        } else if (fromBounds.equals("from_pic")) {

            Intent intent = new Intent(context, WBShareActivity.class);
            intent.putExtra("key_share_type", 1);
            intent.putExtra("dataInfo", dataInfo);
            intent.putExtra("from", "pic");
            context.startActivity(intent);

        }else
        {
            Intent intent = new Intent(context, WBShareActivity.class);
            intent.putExtra("key_share_type", 1);
            intent.putExtra("dataInfo", dataInfo);
            intent.putExtra("from", "photo");
            context.startActivity(intent);

        }

    }


    /**
     * Builds the Tencent share Bundle for a note or favorite. The title is dataTitle when set,
     * otherwise the uncut description, otherwise share_null_title. The summary key is added only
     * for a non-empty description. The result is shown by QQShareListener's toasts, and nothing is
     * sent when mTencent is null.
     */
    public static void shareContentToQQ(Activity activity, BaseDataInfo dataInfo) {

        boolean isNote = false;
        boolean isfavorite = false;

        if (dataInfo instanceof NoteDataInfo) {
            isNote = true;
        } else if (dataInfo instanceof FavoriteInfo) {
            isfavorite = true;
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);

        if (dataInfo.dataTitle.length() == 0 && dataInfo.dataDescribe.length() == 0) {
            params.putString("title", activity.getResources().getString(R.string.share_null_title));
        } else {
            if (dataInfo.dataTitle.length() > 0) {
                params.putString("title", dataInfo.dataTitle);
            } else {
                params.putString("title", dataInfo.dataDescribe);
            }
        }
        if (dataInfo.dataDescribe.length() > 0) {
            params.putString("summary", dataInfo.dataDescribe);
        }
        // The image is always passed as logoPath, not as the source path. If a note or favorite
        // has files but the path lookup returns null, no imageLocalUrl is put at all. Only items
        // without files, or of another subtype, get the launcher icon.
        if (isNote && ((NoteDataInfo) dataInfo).filelist.size() > 0) {
            String path = NoteWorker.getFirstPicPath(dataInfo);
            if (path != null) {
                copyToYinJiNote(path);
                params.putString("imageLocalUrl", logoPath);
            }
        } else if (isfavorite && ((FavoriteInfo) dataInfo).filelist.size() > 0) {
            String path = FavoriteWorker.getCollectPicPath((FavoriteInfo) dataInfo, 1);
            if (path != null) {
                copyToYinJiNote(path);
                params.putString("imageLocalUrl", logoPath);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            saveBitmap(bitmap);
            params.putString("imageLocalUrl", logoPath);
        }

        params.putString("targetUrl", dataInfo.shareUrl);
        if (null != mTencent) {
            mTencent.shareToQQ(activity, params, QQShareListener);
        }
    }

    /**
     * 将bitmap以指定路径输出
     *
     * @param bitmap
     */
    private static void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            File f = new File(logoPath);
            if (f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 复制源文件到logoPath
     *
     * @param path
     */
    private static void copyToYinJiNote(String path) {
        File sfile = new File(path);
        File tfile = new File(logoPath);
        if (tfile.exists()) {
            tfile.delete();
        }
        FileUtils.fileChannelCopy(sfile, tfile);
    }


    /**
     * Shares to QZone with a one-element-or-empty imageUrl list. Titles follow the QQ rules,
     * except that a description-only title longer than 30 characters is cut to its first 20. For
     * example, 31 characters send 20, while exactly 30 are sent whole.
     */
    public static void shareContentToQZone(final Activity activity, BaseDataInfo dataInfo) {

        boolean isNote = false;
        boolean isfavorite = false;
        String path = null;
        if (dataInfo instanceof NoteDataInfo) {
            isNote = true;
        } else if (dataInfo instanceof FavoriteInfo) {
            isfavorite = true;
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);

        if (dataInfo.dataTitle.length() == 0 && dataInfo.dataDescribe.length() == 0) {
            params.putString("title", activity.getResources().getString(R.string.share_null_title));
        } else {
            if (dataInfo.dataTitle.length() > 0) {
                params.putString("title", dataInfo.dataTitle);
            } else {
                if (dataInfo.dataDescribe.length() > 30) {
                    params.putString("title", dataInfo.dataDescribe.substring(0, 20));
                } else {
                    params.putString("title", dataInfo.dataDescribe);
                }
            }
        }

        params.putString("targetUrl", dataInfo.shareUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();

        // Only the final else adds the icon, and path stays null there. A note or favorite whose
        // picture path is null or empty therefore ends with an empty list, not with the icon.
        if (isNote && ((NoteDataInfo) dataInfo).filelist.size() > 0) {
            path = NoteWorker.getFirstPicPath(dataInfo);
        } else if (isfavorite && ((FavoriteInfo) dataInfo).filelist.size() > 0) {
            path = FavoriteWorker.getCollectPicPath((FavoriteInfo) dataInfo, 1);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            saveBitmap(bitmap);
            imageUrls.add(logoPath);
        }
        // Copies the found picture to logoPath so the SDK reads the shared file, matching
        // shareContentToQQ.
        if (path != null && !path.isEmpty()) {
            copyToYinJiNote(path);
            imageUrls.add(logoPath);
        }
        params.putStringArrayList("imageUrl", imageUrls);
        if (null != mTencent) {
            mTencent.shareToQzone(activity, params, QQShareListener);
        }
    }


    /**
     * Shares an existing image file by passing the caller's path straight through; unlike the
     * content shares, nothing is copied to logoPath.
     */
    public static void shareImageToQQ(Activity activity,String imagePath)
    {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imagePath);

        if (null != mTencent) {
            mTencent.shareToQQ(activity, params, QQShareListener);
        }
    }


    /**
     * 通过QQ发送本地图片文件
     * @param activity
     * @param imagePath
     */
    public static void shareFileImageToQQ(Activity activity, String imagePath) {
        Intent share = new Intent("android.intent.action.SEND");
        ComponentName componentname = new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity");
        share.setComponent(componentname);

        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        share.setType("*/*");
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_utils_send)));
    }

    /**
     * Publishes a single image path with publishToQzone, not shareToQzone. The caller's path is
     * used directly, and the outcome is reported through QQShareListener.
     */
    public static void shareImageToQZone(Activity activity,String path)
    {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(path);
        params.putStringArrayList("imageUrl", imageUrls);
        if (null != mTencent) {
            mTencent.publishToQzone(activity, params, QQShareListener);
        }
    }


    /**
     * 分享图片到微信朋友圈
     *
     * @param activity
     */
    public static void sharePictoFriendCircle(Activity activity, Bitmap bmp, String path) {
        if (mWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
            WXImageObject imageObject = null;
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            try {
                // The whole file is read into memory as the image data. If reading fails,
                // nothing is sent and the share-failed toast shows.
                byte[] data = readStream(new FileInputStream(path));
                imageObject = new WXImageObject(data);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, R.string.share_utils_share_failed, Toast.LENGTH_SHORT).show();
                return;
            }


            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            try {
                msg.setThumbImage(BitmapUtils.extractThumbNail(path, THUMB_SIZE, THUMB_SIZE, true));
            } catch (OutOfMemoryError e) {
                Toast.makeText(activity, R.string.share_utils_pic_to_large, Toast.LENGTH_SHORT).show();
                return;
            }
            // Builds the transaction inline as "img" plus milliseconds, the same form
            // buildTransaction("img") returns.
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mWXAPI.sendReq(req);

        } else {
            Toast.makeText(activity, R.string.timeline_not_supported, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 分享给朋友
     *
     * @param activity
     * @param isFriend 如果是聊天界面，为true，其余为false
     */
    public static void sharePictoFriend(Activity activity, boolean isFriend, String path) {
        WXImageObject imageObject = null;

        try {
            imageObject = new WXImageObject();
            imageObject.imagePath = path;
        } catch (Exception e) {
            e.printStackTrace();
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        try {
            Bitmap bitmap = BitmapUtils.extractThumbNail(path, THUMB_SIZE, THUMB_SIZE, true);
            msg.setThumbImage(bitmap);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.share_utils_pic_to_large,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        msg.title = activity.getResources().getString(R.string.share_null_title);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        if (isFriend) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        boolean res = mWXAPI.sendReq(req);
        if (!res) {
            Toast.makeText(activity, R.string.share_utils_share_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1 and returns all bytes. For
     * example, a 2500-byte file is read as 1024, 1024 and 452 bytes, then -1, giving a 2500-byte
     * array. Both streams are closed only after a successful read.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while (true) {
            int len = inStream.read(buffer);
            if (len == -1) {
                break;
            }
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;

    }

    /**
     * Ternary precedence makes the else branch type + millis: for example "img" at 12345 ms gives
     * "img12345", and a null type gives just "12345".
     */
    private static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * One static listener shared by all four Tencent calls. It holds no activity and shows its
     * cancel, success and error toasts through CommUtils.getContext().
     */
    public static IUiListener QQShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(CommUtils.getContext(),R.string.share_utils_cancel,Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onComplete(Object response) {
            Toast.makeText(CommUtils.getContext(),R.string.share_utils_success,Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(UiError e) {
            Toast.makeText(CommUtils.getContext(),R.string.share_utils_error,Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 分享视图
     */
    public static PopupWindow showContentShareWindow(final Activity activity, View view, View.OnClickListener contentShareListener) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        final LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = layoutInflater.inflate(R.layout.pop_content_share, null);
        final PopupWindow popupWindow = new PopupWindow();
        popupWindow.setContentView(mMenuView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setOutsideTouchable(true);
        // An empty background drawable is set so that outside touches and back presses can dismiss
        // the focusable popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });


        //隐藏到银迹好友
        mMenuView.findViewById(R.id.to_yinji_friends).setVisibility(View.GONE);

        mMenuView.findViewById(R.id.tv_catt_sina_share).setOnClickListener(contentShareListener);
        mMenuView.findViewById(R.id.tv_catt_weix_share).setOnClickListener(contentShareListener);
        mMenuView.findViewById(R.id.tv_catt_friend_share).setOnClickListener(contentShareListener);
        mMenuView.findViewById(R.id.tv_catt_qq_share).setOnClickListener(contentShareListener);
        mMenuView.findViewById(R.id.tv_catt_qzone_share).setOnClickListener(contentShareListener);
        mMenuView.findViewById(R.id.tv_catt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }


    /**
     * 分享链接到微信
     *
     * @param context
     * @param scene   会话或者朋友圈
     * @param title
     * @param content
     * @param link
     */
    public static void sampleShareLink(Context context, int scene, String title, String content, String link) {
        if (!mWXAPI.isWXAppInstalled()) {
            Toast.makeText(context, R.string.wx_not_install, Toast.LENGTH_SHORT).show();
        } else {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.scene = scene;
            req.message = new WXMediaMessage();
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = link;
            webpageObject.extInfo = content;
            req.message.mediaObject = webpageObject;
            if (title != null) {
                req.message.title = title;
            } else {
                req.message.title = context.getResources().getString(R.string.share_null_title);
            }
            if (content != null) {
                req.message.description = content;
            } else {
                req.message.description = context.getResources().getString(R.string.share_null_title);
            }
            mWXAPI.sendReq(req);
        }
    }

    /**
     * Compresses the bitmap to PNG bytes and, when needRecycle is true, recycles it afterwards. A
     * recycled bitmap must not be drawn or compressed again by the caller.
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
