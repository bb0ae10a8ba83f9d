/*
 * Shows two three-column grids, the user's notebooks and the favorites, each fed by its own
 * adapter and a GridListener that holds the same list the adapter displays. onCreate fills the
 * notebooks grid from the "notebookList" extra or, failing that, from Storage.list. Every
 * onResume, and every tap on the Done button, calls reload, which fetches both lists
 * asynchronously through NotebookManager and hands each result to its listener on the UI thread.
 * Clicks and edits open NotebookActivity, deletes go to NotebookManager and trigger a reload, and
 * drag reorders are saved as a rank list. The broadcast receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.weldario.app.diary.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.weldario.app.diary.R;
import com.weldario.app.diary.receiver.HomeKeyEventReceiver;
import com.weldario.app.note.activity.NotebookActivity;
import com.weldario.app.note.adapter.NotebookAdapter;
import com.weldario.app.note.adapter.NotebookCollectAdapter;
import com.weldario.app.unit.compoment.Storage;
import com.weldario.app.unit.view.rvtouchhelper.ItemTouchHelperAdapter;
import com.weldario.app.unit.view.rvtouchhelper.SimpleItemTouchHelperCallback;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.manager.NotebookManager;

import java.util.ArrayList;

/**
 * The home screen: the notebooks grid and the favorites grid.
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * Passed to both adapters' constructors; the grids' column count is set separately in
     * setUpGrid.
     */
    private static final int GRID_STYLE_NORMAL = 4;
    private NotebookAdapter notebookAdapter;
    private NotebookCollectAdapter collectAdapter;
    /**
     * One listener per grid; its flag decides which adapter setList feeds and whose order
     * UpdateListRank saves.
     */
    private final GridListener notebookListener = new GridListener(false);
    private final GridListener favoriteListener = new GridListener(true);
    private TextView tv_done;
    private HomeKeyEventReceiver homeKeyEventReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeKeyEventReceiver = new HomeKeyEventReceiver(this);
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, for example on a
        // Home press; this registration and the unregister in onDestroy must stay paired.
        registerReceiver(homeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        tv_done = findViewById(R.id.tv_done);
        notebookAdapter = new NotebookAdapter(this, GRID_STYLE_NORMAL);
        notebookAdapter.setOnItemListener(notebookListener);
        collectAdapter = new NotebookCollectAdapter(this, GRID_STYLE_NORMAL);
        collectAdapter.setOnItemListener(favoriteListener);
        setUpGrid(findViewById(R.id.rv_notebook), notebookAdapter, notebookAdapter);
        setUpGrid(findViewById(R.id.rv_favorite), collectAdapter, collectAdapter);
        // Unchecked cast: an extra of another type throws ClassCastException, and a missing extra
        // gives null, which falls back to Storage.list.
        ArrayList<BaseDataInfo> list = (ArrayList<BaseDataInfo>) getIntent().getSerializableExtra("notebookList");
        // Only the notebooks grid gets a list here; the favorites grid stays empty until the first
        // reload from onResume completes.
        notebookListener.setList(list != null ? list : Storage.list);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Done button, made visible by NotifyMainChangeUI, toggles both adapters'
                // change UI, hides itself and reloads both lists from NotebookManager.
                notebookAdapter.setToggleChangeUI(true);
                collectAdapter.setToggleChangeUI(true);
                tv_done.setVisibility(View.GONE);
                reload();
            }
        });
    }

    /**
     * The touch callback allows drags in four directions and no swipe, and it reports moves to
     * touchAdapter, so each adapter passed here must also implement ItemTouchHelperAdapter.
     */
    private void setUpGrid(RecyclerView grid, RecyclerView.Adapter adapter, ItemTouchHelperAdapter touchAdapter) {
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(touchAdapter)).attachToRecyclerView(grid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyEventReceiver);
    }

    /**
     * The two requests differ only in the type passed; they run independently and may complete in
     * either order.
     */
    private void reload() {
        load("", notebookListener);
        load("favorite", favoriteListener);
    }

    private void load(String type, final GridListener listener) {
        NotebookManager.asyncGetNotebookListNew(type, new ICallBack() {
            @Override
            public void onSuccess(final Object... msg) {
                // RecyclerView adapters must be changed on the UI thread, so the result is handed
                // over through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // msg[0] must be an ArrayList of BaseDataInfo; the cast is unchecked.
                        listener.setList((ArrayList<BaseDataInfo>) msg[0]);
                    }
                });
            }

            // A failure is ignored, so the grid keeps its previous list.
            @Override
            public void onFailed(Object... msg) {
            }
        });
    }

    private void openNotebook(BaseDataInfo info) {
        startActivity(new Intent(this, NotebookActivity.class).putExtra("notebook", info));
    }

    /**
     * Listens to one grid; its list is the one its adapter shows.
     */
    private class GridListener implements NotebookAdapter.OnItemListener, NotebookCollectAdapter.OnItemListener {

        private final boolean favorite;
        /**
         * Starts empty so a click before the first setList does not hit null; setList replaces the
         * reference.
         */
        private ArrayList<BaseDataInfo> list = new ArrayList<>();

        GridListener(boolean favorite) {
            this.favorite = favorite;
        }

        void setList(ArrayList<BaseDataInfo> list) {
            this.list = list;
            if (favorite) {
                collectAdapter.setDataInfo(list);
            } else {
                notebookAdapter.setDataInfo(list);
            }
        }

        @Override
        public void OnItemClick(View v, int pos) {
            // pos is an adapter position, so this list must be the one last given to the adapter.
            openNotebook(list.get(pos));
        }

        @Override
        public void OnItemDelete(View v, int pos) {
            // Deletes by dataId, then reloads both grids rather than just this one.
            NotebookManager.deleteNotebook(list.get(pos).dataId);
            reload();
        }

        @Override
        public void OnItemEdit(View v, BaseDataInfo info) {
            openNotebook(info);
        }

        @Override
        public void NotifyMainChangeUI(boolean isChanged) {
            tv_done.setVisibility(View.VISIBLE);
        }

        @Override
        public void UpdateListRank() {
            // The adapter's current order after a drag, as strings; null means nothing is saved.
            ArrayList<String> rank = favorite ? collectAdapter.getConvertedList() : notebookAdapter.getConvertedList();
            if (rank != null) NotebookManager.saveRank(rank);
        }
    }
}
