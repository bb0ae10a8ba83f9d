/*
 * Edits one notebook's name, lock flag and cover. The notebook is either a new NoteBookInfo whose
 * type comes from the "nType" extra or an existing one passed as "notebook". onCreate fills the
 * form and builds the cover grid through loadCovers. The grid's click, delete and album callbacks
 * keep one DiaryCoverModel selected, and a picture picked from the gallery is copied into the
 * cover folder and becomes the selection. save copies the form and the selected cover's path back
 * into the notebook and adds or updates it through NotebookManager before finishing.
 */
package com.weldario.app.note.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.weldario.app.note.R;
import com.weldario.app.note.adapter.NotebookCoverAdapter;
import com.weldario.app.unit.entity.DiaryCoverModel;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.utils.FileUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.NoteBookInfo;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * New notebook (extras isNew, nType) or the one in the extra "notebook": its name, lock and cover.
 */
public class NotebookActivity extends BaseFragmentActivity implements NotebookCoverAdapter.OnItemClickListener {

    private static final int REQUEST_ALBUM = 1;
    private boolean isNew;
    private NoteBookInfo notebook;
    /**
     * Order is preset covers, then pictures from the cover folder, then pictures added from the
     * album in this session.
     */
    private ArrayList<DiaryCoverModel> covers = new ArrayList<>();
    private NotebookCoverAdapter adapter;
    private EditText et_notebook_name;
    private Switch sw_notebook_lock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notebook);
        // isNew decides both where the notebook comes from and whether save adds or updates it.
        isNew = getIntent().getBooleanExtra("isNew", false);
        if (isNew) {
            notebook = new NoteBookInfo();
            notebook.type = getIntent().getStringExtra("nType");
        } else {
            notebook = (NoteBookInfo) getIntent().getSerializableExtra("notebook");
        }
        et_notebook_name = findViewById(R.id.et_notebook_name);
        sw_notebook_lock = findViewById(R.id.sw_notebook_lock);
        et_notebook_name.setText(notebook.bookname);
        sw_notebook_lock.setChecked(notebook.isLocked);
        // Runs before the adapter is built, so the adapter starts with the full list and one cover
        // already selected.
        loadCovers();
        adapter = new NotebookCoverAdapter(this, covers);
        adapter.setOnItemClickListener(this);
        RecyclerView rv_notebook_cover = findViewById(R.id.rv_notebook_cover);
        rv_notebook_cover.setLayoutManager(new GridLayoutManager(this, 3));
        rv_notebook_cover.setAdapter(adapter);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * The preset covers, then the user's own pictures; the one this notebook uses is selected.
     */
    private void loadCovers() {
        File folder = new File(ResourceManager.NOTEBOOK_COVER_PATH);
        for (String name : ResourceManager.NOTEBOOK_COVER_LIST) {
            // Presets get property 2 and keep ResourceManager's order; an entry is added whether
            // or not its file exists in the folder.
            covers.add(new DiaryCoverModel(new File(folder, name), 2));
        }
        File[] files = folder.listFiles();
        // Sorted so folder pictures show in a stable order; pictures added by onActivityResult
        // sort oldest first, since their names carry the time in milliseconds.
        Arrays.sort(files);
        for (File file : files) {
            // Files named like a preset are skipped so they are not listed twice; every other file
            // in the folder becomes a user picture with property 0.
            if (!Arrays.asList(ResourceManager.NOTEBOOK_COVER_LIST).contains(file.getName())) {
                covers.add(new DiaryCoverModel(file, 0));
            }
        }
        FileInfo fileInfo = notebook.coverInfo.fileInfo;
        int selected = 0;
        for (int i = 0; i < covers.size(); i++) {
            // A cover whose absolute path equals the notebook's stored path gets property 1 and
            // the selection; with no stored filename or no match, index 0 stays selected. For
            // example, a stored path matching the eighth entry sets selected to 7.
            if (!fileInfo.filename.isEmpty() && covers.get(i).file.getAbsolutePath().equals(fileInfo.getPathFilename())) {
                covers.get(i).property = 1;
                selected = i;
            }
        }
        // One cover is selected from the start, and save takes the cover path from the selected
        // entry.
        covers.get(selected).isSelect = true;
    }

    private void save() {
        String name = et_notebook_name.getText().toString().trim();
        // A blank or whitespace-only name stops the save with a toast and keeps the screen open.
        if (name.isEmpty()) {
            ToastUtil.makeText(this, getString(R.string.notebook_name_empty));
            return;
        }
        notebook.bookname = name;
        notebook.isLocked = sw_notebook_lock.isChecked();
        for (DiaryCoverModel cover : covers) {
            // Stores the selected cover's full path, which FileInfo splits into folder and file
            // name.
            if (cover.isSelect) notebook.coverInfo.fileInfo = new FileInfo(cover.file.getAbsolutePath());
        }
        if (isNew) {
            NotebookManager.addNotebook(notebook);
        } else {
            NotebookManager.updateNotebook(notebook);
        }
        // Nothing is returned to the caller; MainActivity sees the change through its reload in
        // onResume.
        finish();
    }

    /**
     * Single selection: every other entry is cleared and the whole grid is redrawn.
     */
    private void select(int pos) {
        for (int i = 0; i < covers.size(); i++) {
            covers.get(i).isSelect = i == pos;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnItemClick(View v, int pos) {
        select(pos);
    }

    @Override
    public void OnItemLongClick(View v, int pos) {
    }

    @Override
    public void OnItemDelete(View v, int pos) {
        // Removes both the entry and its file; if the removed cover was selected, the selection
        // moves to index 0 so one cover stays selected.
        DiaryCoverModel cover = covers.remove(pos);
        cover.file.delete();
        if (cover.isSelect) covers.get(0).isSelect = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnOpenAlbum(View v, int pos) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        // Copied into the cover folder under a millisecond-stamped name, so loadCovers lists it as
        // a user picture on later visits.
        File cover = new File(ResourceManager.NOTEBOOK_COVER_PATH, "user_" + System.currentTimeMillis() + ".png");
        try {
            FileUtils.copy(getContentResolver().openInputStream(data.getData()), cover);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        covers.add(new DiaryCoverModel(cover, 0));
        // The new picture becomes the selected cover; the notebook stores it only when save runs.
        select(covers.size() - 1);
    }
}
