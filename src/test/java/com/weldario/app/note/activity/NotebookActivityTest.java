/*
 * Drives NotebookActivity under Robolectric with real intents and clicks, then checks the
 * notebooks, cover files and image cache it leaves behind. Each test opens the activity through
 * start, reaches grid tiles through cover and submits a name through save. The tests depend on
 * what DataManager.updateDataForNewVersion sets up: one notebook under the empty type, one under
 * "favorite", and bundled cover files under ResourceManager.NOTEBOOK_COVER_PATH. Without a user
 * cover the grid holds five tiles: tile 0 picks an image, tile 1 is cover_default.png, and tiles 3
 * and 4 are cover_green.png and cover_red.png.
 */
package com.weldario.app.note.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.note.R;
import com.weldario.app.note.adapter.NotebookCoverAdapter;
import com.weldario.mark.common.utils.FileUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.NoteBookInfo;
import com.weldario.mark.model.manager.DataManager;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.ResourceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotebookActivityTest {

    /**
     * Runs before each test so every count asserted below starts from the same data, such as two
     * favorites after one add and one notebook under the empty type.
     */
    @Before
    public void makeData() {
        DataManager.updateDataForNewVersion();
    }

    /**
     * setup carries the activity through create, start and resume, so its views and grid adapter
     * exist when it is returned.
     */
    private static NotebookActivity start(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotebookActivity.class).putExtras(extras);
        return Robolectric.buildActivity(NotebookActivity.class, intent).setup().get();
    }

    /**
     * Finds a view inside the grid tile at an adapter position. It idles the main looper for 100
     * ms first so posted layout and image work can run; if the holder for that position has not
     * been made yet, the lookup returns null and this line throws.
     */
    private static View cover(Activity activity, int position, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = activity.findViewById(R.id.rv_notebook_cover);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Types the name and presses save; callers read the outcome from the finishing state, the
     * latest toast or NotebookManager.
     */
    private static void save(Activity activity, String name) {
        ((EditText) activity.findViewById(R.id.et_notebook_name)).setText(name);
        activity.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void aNewNotebookIsSavedWithItsCoverAndCanBeEdited() {
        // Picking tile 3 must save cover_green.png as the new notebook's cover, as the filename
        // check below confirms.
        NotebookActivity activity = start(new Intent().putExtra("isNew", true).putExtra("nType", "favorite"));
        cover(activity, 3, R.id.iv_diary_cover).performClick();
        save(activity, "旅行");
        // A valid save closes the activity and appends the notebook at the end of the favorite
        // list.
        assertTrue(activity.isFinishing());
        ArrayList<BaseDataInfo> favorites = NotebookManager.getNotebookList("favorite");
        NoteBookInfo saved = (NoteBookInfo) favorites.get(favorites.size() - 1);
        assertEquals("旅行", saved.bookname);
        assertEquals("cover_green.png", saved.coverInfo.fileInfo.filename);

        // Reopening with the saved notebook must mark its current cover, tile 3, as in use.
        // Picking tile 4 and saving under a new name must update that same entry, so the list
        // stays at two with the edit at index 1.
        activity = start(new Intent().putExtra("notebook", saved));
        assertEquals(activity.getString(R.string.being_used), ((TextView) cover(activity, 3, R.id.tv_use_state)).getText());
        cover(activity, 4, R.id.iv_diary_cover).performClick();
        save(activity, "远行");
        favorites = NotebookManager.getNotebookList("favorite");
        assertEquals(2, favorites.size());
        assertEquals("远行", ((NoteBookInfo) favorites.get(1)).bookname);
        assertEquals("cover_red.png", ((NoteBookInfo) favorites.get(1)).coverInfo.fileInfo.filename);
    }

    @Test
    public void anEmptyNameSavesNothing() {
        // A name of one space counts as empty: save is refused with a toast, the activity stays
        // open and the empty-type list keeps its single notebook.
        NotebookActivity activity = start(new Intent().putExtra("isNew", true).putExtra("nType", ""));
        save(activity, " ");
        assertEquals(activity.getString(R.string.notebook_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(1, NotebookManager.getNotebookList("").size());
    }

    @Test
    public void aPickedAlbumImageIsListedSelectedAndItsDeleteRemovesTheFile() throws Exception {
        NotebookActivity activity = start(new Intent().putExtra("isNew", true).putExtra("nType", ""));
        // Tile 0 starts an ACTION_PICK intent instead of choosing a cover, and the test feeds its
        // result back by hand.
        cover(activity, 0, R.id.iv_diary_cover).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The picked image is a copy of a bundled cover in the cache dir, returned as a file URI.
        File picked = new File(activity.getCacheDir(), "picked.png");
        FileUtils.copy(new FileInputStream(ResourceManager.NOTEBOOK_COVER_PATH + "/cover_blue.png"), picked);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The imported image becomes a sixth tile at position 5 with a delete button and takes the
        // selection from the default tile 1. Its copy is stored in the cover folder under a user_
        // prefix.
        assertEquals(View.VISIBLE, cover(activity, 5, R.id.iv_delete_cover).getVisibility());
        assertEquals(View.VISIBLE, cover(activity, 5, R.id.iv_select).getVisibility());
        assertEquals(View.INVISIBLE, cover(activity, 1, R.id.iv_select).getVisibility());
        File[] own = new File(ResourceManager.NOTEBOOK_COVER_PATH).listFiles((dir, name) -> name.startsWith("user_"));
        assertEquals(1, own.length);

        // Deleting it removes the user_ file from disk, shrinks the grid back to five tiles and
        // moves the selection back to tile 1.
        cover(activity, 5, R.id.iv_delete_cover).performClick();
        assertFalse(own[0].exists());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_notebook_cover)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cover(activity, 1, R.id.iv_select).getVisibility());
    }

    @Test
    public void aCoverLoadsThroughTheTaskIntoTheCacheAndOntoItsView() throws Exception {
        NotebookActivity activity = start(new Intent().putExtra("isNew", true).putExtra("nType", ""));
        NotebookCoverAdapter adapter = (NotebookCoverAdapter)
                ((RecyclerView) activity.findViewById(R.id.rv_notebook_cover)).getAdapter();
        String path = ResourceManager.NOTEBOOK_COVER_PATH + "/cover_default.png";
        // Polls up to 50 times at 20 ms, about one second, until the background load has put
        // cover_default.png into the adapter's LRU cache. The test then checks that tile 1 shows
        // that same bitmap object.
        for (int i = 0; i < 50 && adapter.mImageCache.getBitmapFromLruCache(path) == null; i++) {
            Thread.sleep(20);
        }
        Bitmap cached = adapter.mImageCache.getBitmapFromLruCache(path);
        assertNotNull(cached);
        ImageView view = (ImageView) cover(activity, 1, R.id.iv_diary_cover);
        assertSame(cached, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aLargeCoverIsDecodedDownToTheCoverSizeInPixels() throws Exception {
        // A 480x640 PNG is written under a user_ name before the activity starts so the grid lists
        // it as tile 5. Under xhdpi the expected width is 120 px, so the decode must scale 480
        // down by four.
        String path = ResourceManager.NOTEBOOK_COVER_PATH + "/user_large.png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NotebookActivity activity = start(new Intent().putExtra("isNew", true).putExtra("nType", ""));
        // Only idles the looper and builds tile 5 so that its image load is queued.
        cover(activity, 5, R.id.iv_diary_cover);
        NotebookCoverAdapter adapter = (NotebookCoverAdapter)
                ((RecyclerView) activity.findViewById(R.id.rv_notebook_cover)).getAdapter();
        for (int i = 0; i < 50 && adapter.mImageCache.getBitmapFromLruCache(path) == null; i++) {
            Thread.sleep(20);
        }
        Bitmap cached = adapter.mImageCache.getBitmapFromLruCache(path);
        // The file is removed before the width check so it does not stay behind for later tests if
        // that check fails.
        new File(path).delete();
        // 60dp at density 2
        assertEquals(120, cached.getWidth());
    }
}
