/*
 * Checks MainActivity's two grids against the store NotebookManager keeps: what they show, where
 * their tiles lead, how covers and locks appear, how a drag-edit session reorders and deletes, and
 * that a list handed to an adapter from another thread only shows once the main looper runs. Every
 * test starts from the main notebook and default favorites folder DataManager creates, so outside
 * edit mode each grid holds its stored entries plus a trailing add tile.
 */
package com.weldario.app.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weldario.app.diary.R;
import com.weldario.app.note.activity.NotebookActivity;
import com.weldario.app.note.adapter.NotebookAdapter;
import com.weldario.app.note.adapter.NotebookCollectAdapter;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.NoteBookInfo;
import com.weldario.mark.model.manager.DataManager;
import com.weldario.mark.model.manager.NotebookManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void makeData() {
        DataManager.updateDataForNewVersion();
    }

    /**
     * The empty id makes addNotebook give a time-based one, which the returned object then
     * carries.
     */
    private static NoteBookInfo addNotebook(String name, String resourceId, boolean locked) {
        NoteBookInfo notebook = new NoteBookInfo();
        notebook.bookname = name;
        notebook.coverInfo.resourceId = resourceId;
        notebook.isLocked = locked;
        NotebookManager.addNotebook(notebook);
        return notebook;
    }

    /** Lets the list loaders' threads post, then lays the grids out. */
    private static void settle() throws InterruptedException {
        // Five rounds, 500 ms of looper time in all; the real sleep is what lets a loader thread
        // run between idles.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Settles first so the holder exists; a position not laid out gives a null holder and a
     * NullPointerException here.
     */
    private static View item(MainActivity activity, int grid, int position, int id) throws InterruptedException {
        settle();
        return ((RecyclerView) activity.findViewById(grid)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * getLeft and getTop are relative to the grid, so the event lands at the view's centre in the
     * grid's own coordinates.
     */
    private static void touch(RecyclerView grid, int action, View at) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0));
    }

    private static ArrayList<String> ids(ArrayList<BaseDataInfo> list) {
        ArrayList<String> ids = new ArrayList<>();
        for (BaseDataInfo info : list) ids.add(info.dataId);
        return ids;
    }

    @Test
    public void gridsShowTheStoredNotebooksAndAddTilesThatOpenANewNotebook() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        settle();
        // Two items: the stored main notebook and the add tile after it.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_notebook)).getAdapter().getItemCount());
        // Position 0 of the favorites grid is the default folder, shown by its preset name.
        assertEquals("默认收藏夹", ((TextView) item(activity, R.id.rv_favorite, 0, R.id.tv_notebook_name)).getText());

        item(activity, R.id.rv_notebook, 1, R.id.ll_root).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotebookActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isNew", false));
        // nType carries the kind to create, matching NoteBookInfo.type: "" from the notebook grid,
        // "favorite" from the favorites grid.
        assertEquals("", intent.getStringExtra("nType"));
        item(activity, R.id.rv_favorite, 1, R.id.ll_root).performClick();
        assertEquals("favorite", shadowOf(activity).getNextStartedActivity().getStringExtra("nType"));

        item(activity, R.id.rv_notebook, 0, R.id.ll_root).performClick();
        // A stored tile passes its notebook as the serializable extra; the id shows it is the main
        // one.
        NoteBookInfo opened = (NoteBookInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("notebook");
        assertEquals("1010_1470585600000", opened.dataId);
    }

    @Test
    public void coversByResourceIdGetTheirFileAndLocksShowOnlyWithAPassword() throws Exception {
        // Locked, cover index 2, no cover file, and no gesture stored yet.
        NoteBookInfo locked = addNotebook("锁", "2", true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Position 1 is the added notebook, since addNotebook appends; without a gesture its lock
        // icon stays hidden.
        assertEquals(View.GONE, item(activity, R.id.rv_notebook, 1, R.id.iv_notebook_lock).getVisibility());
        NoteBookInfo stored = (NoteBookInfo) NotebookManager.getNotebookList("").get(1);
        // The notebook was added without a cover file, so this holds only if showing the grid
        // filled in NOTEBOOK_COVER_LIST[2] from resourceId 2 and saved it.
        assertEquals("cover_green.png", stored.coverInfo.fileInfo.filename);

        // A stored gesture is all isPasswordSet needs; a fresh activity reads it.
        CommUtils.savePreference("gesture", "1234");
        activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, item(activity, R.id.rv_notebook, 1, R.id.iv_notebook_lock).getVisibility());
        // The main notebook is not locked, so its icon stays hidden.
        assertEquals(View.GONE, item(activity, R.id.rv_notebook, 0, R.id.iv_notebook_lock).getVisibility());
        // Confirms the stored entry read above was the notebook added in this test.
        assertEquals(locked.dataId, stored.dataId);
    }

    @Test
    public void aDragEntersEditModeAndMovesDeleteAndDoneWork() throws Exception {
        // Stored order becomes [main, first, second], with the add tile at position 3.
        NoteBookInfo first = addNotebook("一", "1", false);
        NoteBookInfo second = addNotebook("二", "3", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = activity.findViewById(R.id.rv_notebook);
        settle();

        // A touch down on position 2, which holds second, is what enters edit mode.
        touch(grid, MotionEvent.ACTION_DOWN, grid.findViewHolderForAdapterPosition(2).itemView);
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_done).getVisibility());
        // Edit mode drops the add tile, leaving the three stored notebooks.
        assertEquals(3, grid.getAdapter().getItemCount());
        // The main notebook offers no delete button; the others do.
        assertEquals(View.GONE, item(activity, R.id.rv_notebook, 0, R.id.iv_delete_notebook).getVisibility());
        assertEquals(View.VISIBLE, item(activity, R.id.rv_notebook, 1, R.id.iv_delete_notebook).getVisibility());

        // Each move goes over position 1, and settling after it lets the grid lay out any swap.
        for (int i = 0; i < 2; i++) {
            touch(grid, MotionEvent.ACTION_MOVE, grid.findViewHolderForAdapterPosition(1).itemView);
            settle();
        }
        touch(grid, MotionEvent.ACTION_UP, grid.findViewHolderForAdapterPosition(1).itemView);
        settle();
        // After the drop, second sits at 1, and the adapter's id order must equal the notebook
        // order now in the store, so the drop saved the rank.
        ArrayList<String> rank = ((NotebookAdapter) grid.getAdapter()).getConvertedList();
        assertEquals(second.dataId, rank.get(1));
        assertEquals(rank, ids(NotebookManager.getNotebookList("")));

        // Position 2 now holds first; its delete removes it from the store at once, before Done.
        item(activity, R.id.rv_notebook, 2, R.id.iv_delete_notebook).performClick();
        settle();
        // The message lists the ids left, so a failure shows which entries remained.
        assertEquals(ids(NotebookManager.getNotebookList("")).toString(), 2, NotebookManager.getNotebookList("").size());
        assertFalse(ids(NotebookManager.getNotebookList("")).contains(first.dataId));

        // Done leaves edit mode and brings the add tile back: two stored notebooks plus the tile.
        activity.findViewById(R.id.tv_done).performClick();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_done).getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void aListHandedInOffTheUiThreadIsTakenOnlyWhenTheGridIsTold() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        settle();
        // Runs for both grids, since each has its own adapter class.
        for (int id : new int[] {R.id.rv_notebook, R.id.rv_favorite}) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
            // Hands in an empty list from a thread that is not the main one, as a list loader
            // does.
            Thread loader = new Thread(() -> {
                if (adapter instanceof NotebookAdapter) ((NotebookAdapter) adapter).setDataInfo(new ArrayList<>());
                else ((NotebookCollectAdapter) adapter).setDataInfo(new ArrayList<>());
            });
            loader.start();
            loader.join();
            // The count is unchanged right after the other thread returns, so the new list is not
            // taken on that thread.
            assertEquals(2, adapter.getItemCount());
            shadowOf(Looper.getMainLooper()).idle();
            // Once the main looper runs the posted change, only the add tile is left.
            assertEquals(1, adapter.getItemCount());
        }
    }
}
