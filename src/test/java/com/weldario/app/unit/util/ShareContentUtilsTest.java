/*
 * Exercises ShareContentUtils against a Robolectric activity whose package manager starts with no
 * share clients, so each test decides which apps exist through install. Results are read from the
 * intents the activity would start and from the latest toast. DataManager.updateDataForNewVersion
 * runs first so the bundled cover images exist at ResourceManager.NOTEBOOK_COVER_PATH for use as
 * share pictures.
 */
package com.weldario.app.unit.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.weldario.app.unit.R;
import com.weldario.app.unit.wbapi.WBShareActivity;
import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.model.entity.FavoriteInfo;
import com.weldario.mark.model.entity.NoteDataInfo;
import com.weldario.mark.model.manager.DataManager;
import com.weldario.mark.model.manager.ResourceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareContentUtilsTest {

    /**
     * Thirty-five characters, longer than the 20 characters a QZone title is cut to below.
     */
    private static final String LONG = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五";
    private Activity activity;

    @Before
    public void setUp() {
        DataManager.updateDataForNewVersion();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Registers an activity named packageName.Share that answers ACTION_SEND in the default
     * category, limited to the given MIME type when one is passed, so intent resolution finds that
     * package.
     */
    private void install(String packageName, String type) throws Exception {
        ComponentName client = new ComponentName(packageName, packageName + ".Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(client);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) filter.addDataType(type);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(client, filter);
    }

    /**
     * Reads files through readStream itself, so the image byte comparisons rely on the same reader
     * that the last test checks.
     */
    private static byte[] read(String path) throws Exception {
        return ShareContentUtils.readStream(new FileInputStream(path));
    }

    @Test
    public void weChatSharesToastWhenWeChatIsMissing() {
        // No WeChat client is registered, so sharing to WEIX only shows the not-installed toast.
        ShareContentUtils.ShareContent(activity, ShareContentUtils.ShareType.WEIX, new NoteDataInfo(), "from_diary");
        assertEquals(activity.getString(R.string.wx_not_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAndQZoneGetTheirTitlesAndTheFirstPictureAtLogoPath() throws Exception {
        // QQ is registered with no data type, so an ACTION_SEND aimed at its package resolves
        // whatever it carries.
        install("com.tencent.mobileqq", null);
        String picture = ResourceManager.NOTEBOOK_COVER_PATH + "/cover_red.png";
        NoteDataInfo note = new NoteDataInfo();
        note.dataDescribe = LONG;
        // A text file comes before the picture, so the share must take the first picture, copy its
        // bytes to logoPath and pass that path as imageLocalUrl.
        note.filelist.add(new FileInfo(ResourceManager.NOTEBOOK_COVER_PATH + "/notes.txt"));
        note.filelist.add(new FileInfo(picture));

        ShareContentUtils.shareContentToQQ(activity, note);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        // With no dataTitle, the QQ title falls back to the whole description, untruncated, and
        // the summary is the description too.
        assertEquals(LONG, qq.getStringExtra("title"));
        assertEquals(LONG, qq.getStringExtra("summary"));
        assertEquals(ShareContentUtils.logoPath, qq.getStringExtra("imageLocalUrl"));
        assertArrayEquals(read(picture), read(ShareContentUtils.logoPath));
        assertEquals(activity.getString(R.string.share_utils_success), ShadowToast.getTextOfLatestToast());

        FavoriteInfo favorite = new FavoriteInfo();
        favorite.dataDescribe = LONG;
        // A favorite with no files still shares to QZone. Its title is the first 20 characters of
        // the description, its first image URL is logoPath, and logoPath no longer holds the red
        // cover's bytes.
        ShareContentUtils.shareContentToQZone(activity, favorite);
        Intent qzone = shadowOf(activity).getNextStartedActivity();
        assertEquals(LONG.substring(0, 20), qzone.getStringExtra("title"));
        ArrayList<String> images = qzone.getStringArrayListExtra("imageUrl");
        assertEquals(ShareContentUtils.logoPath, images.get(0));
        assertFalse(new String(read(ShareContentUtils.logoPath), "ISO-8859-1").equals(new String(read(picture), "ISO-8859-1")));

        // Once dataTitle is set, it is used as the QQ title instead of the description.
        favorite.dataTitle = "标题";
        ShareContentUtils.shareContentToQQ(activity, favorite);
        assertEquals("标题", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void aShareWithoutQQReportsTheError() {
        // With no QQ client registered, the image share ends in the error toast.
        ShareContentUtils.shareImageToQQ(activity, ShareContentUtils.logoPath);
        assertEquals(activity.getString(R.string.share_utils_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinaGoesThroughWBShareActivityToWeibo() throws Exception {
        NoteDataInfo note = new NoteDataInfo();
        note.dataDescribe = "描述";
        note.shareUrl = "https://example.org/n/1";
        // Each pair maps the from argument to the from extra: from_diary to diary, from_pic to
        // pic, and anything else to photo.
        String[][] froms = {{"from_diary", "diary"}, {"from_pic", "pic"}, {"other", "photo"}};
        for (String[] from : froms) {
            ShareContentUtils.shareContentToSINA(activity, note, from[0]);
            assertEquals(from[1], shadowOf(activity).getNextStartedActivity().getStringExtra("from"));
        }
        ShareContentUtils.shareContentToSINA(activity, note, "from_diary");
        Intent wb = shadowOf(activity).getNextStartedActivity();
        // The SINA share goes to WBShareActivity with the note in its intent, not to Weibo
        // directly.
        assertEquals(WBShareActivity.class.getName(), wb.getComponent().getClassName());

        // Replaying that intent with no Weibo client shows a toast and finishes. After Weibo is
        // registered for text/plain, the same intent sends the description and URL, joined by one
        // space, as EXTRA_TEXT to the Weibo package.
        Activity share = Robolectric.buildActivity(WBShareActivity.class, wb).setup().get();
        assertEquals(activity.getString(R.string.wb_not_install), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        install("com.sina.weibo", "text/plain");
        share = Robolectric.buildActivity(WBShareActivity.class, wb).setup().get();
        Intent weibo = shadowOf(share).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals("描述 https://example.org/n/1", weibo.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theSharePanelDimsHandsOnItsButtonsAndCancelRestores() {
        final ArrayList<Integer> clicked = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        // Showing the panel dims the window to alpha 0.5 and hides the to_yinji_friends entry.
        // Each of the five share buttons passes its click to the listener, in the order pressed.
        PopupWindow panel = ShareContentUtils.showContentShareWindow(activity, root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
        View content = panel.getContentView();
        assertEquals(View.GONE, content.findViewById(R.id.to_yinji_friends).getVisibility());
        int[] buttons = {R.id.tv_catt_sina_share, R.id.tv_catt_weix_share, R.id.tv_catt_friend_share,
                R.id.tv_catt_qq_share, R.id.tv_catt_qzone_share};
        for (int id : buttons) content.findViewById(id).performClick();
        assertEquals(5, clicked.size());
        assertEquals(R.id.tv_catt_qzone_share, (int) clicked.get(4));

        content.findViewById(R.id.tv_catt_cancel).performClick();
        // The looper is idled so any posted dismissal work has run before the test checks the
        // panel state and the restored alpha of 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void readStreamReadsAStreamWhole() throws Exception {
        // 3000 bytes of repeating values check that readStream returns the whole stream in order.
        // An empty stream must give a zero-length array.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        assertArrayEquals(data, ShareContentUtils.readStream(new ByteArrayInputStream(data)));
        assertEquals(0, ShareContentUtils.readStream(new ByteArrayInputStream(new byte[0])).length);
    }
}
