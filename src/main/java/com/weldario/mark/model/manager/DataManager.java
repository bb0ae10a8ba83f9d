/*
 * Brings local data up to what the app expects: it makes the cover folder, copies each preset
 * cover that is missing out of the assets, then makes sure the main notebook and the default
 * favorites folder exist under fixed ids. Only missing pieces are added, so a repeat call leaves
 * existing covers and notebooks as they are. Notebooks are stored through NotebookManager.
 */
package com.weldario.mark.model.manager;

import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.FileUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.NoteBookInfo;

import java.io.File;
import java.io.IOException;

public class DataManager {

    /**
     * Makes what is missing: the folders, the preset covers, the main notebook and the default
     * favorites folder.
     */
    public static void updateDataForNewVersion() {
        new File(ResourceManager.NOTEBOOK_COVER_PATH).mkdirs();
        for (String name : ResourceManager.NOTEBOOK_COVER_LIST) {
            File cover = new File(ResourceManager.NOTEBOOK_COVER_PATH, name);
            // An existing file is kept as it is, so covers already copied are not rewritten on
            // each call.
            if (cover.exists()) continue;
            try {
                FileUtils.copy(CommUtils.getContext().getAssets().open("covers/" + name), cover);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Fixed ids are what lets addIfMissing find these two on later calls.
        addIfMissing("1010_1470585600000", "", 1, "我的笔记本");
        addIfMissing("1010_1470585600008", "favorite", 0, "默认收藏夹");
    }

    private static void addIfMissing(String dataId, String type, int isMain, String bookname) {
        // Only the list of the same type is searched, so an entry with this id but the other type
        // would not stop the add.
        for (BaseDataInfo info : NotebookManager.getNotebookList(type)) {
            if (info.dataId.equals(dataId)) return;
        }
        NoteBookInfo notebook = new NoteBookInfo();
        notebook.dataId = dataId;
        notebook.type = type;
        notebook.isMain = isMain;
        notebook.bookname = bookname;
        // Both presets get cover index 0 and the matching first file of NOTEBOOK_COVER_LIST.
        notebook.coverInfo.resourceId = "0";
        notebook.coverInfo.fileInfo = new FileInfo(ResourceManager.NOTEBOOK_COVER_PATH + "/" + ResourceManager.NOTEBOOK_COVER_LIST[0]);
        NotebookManager.addNotebook(notebook);
    }
}
