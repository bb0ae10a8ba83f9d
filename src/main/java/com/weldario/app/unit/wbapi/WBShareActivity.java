/*
 * A screen with no layout that builds a plain-text share intent aimed at the Weibo client package.
 * It starts the intent if that package can handle it, otherwise it shows a toast, and it finishes
 * at once either way.
 */
package com.weldario.app.unit.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weldario.app.unit.R;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.BaseDataInfo;

/**
 * Hands the shared item's text and link to the Weibo client, then closes.
 */
public class WBShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseDataInfo dataInfo = (BaseDataInfo) getIntent().getSerializableExtra("dataInfo");
        // The title is used unless it is empty, in which case the description is used; the link
        // follows after a space, and trim drops that space when either part is empty.
        String text = dataInfo.dataTitle.isEmpty() ? dataInfo.dataDescribe : dataInfo.dataTitle;
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo").setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, (text + " " + dataInfo.shareUrl).trim());
        // Null means no activity in that package accepts the intent; calling startActivity anyway
        // would throw ActivityNotFoundException.
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            ToastUtil.makeText(this, getString(R.string.wb_not_install));
        } else {
            startActivity(intent);
        }
        finish();
    }
}
