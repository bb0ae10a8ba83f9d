/*
 * A notebook or favorites folder in the shape NotebookManager stores: name, type, main flag, lock
 * flag, and a cover given both as a file and as a preset index.
 */
package com.weldario.mark.model.entity;

import com.weldario.mark.common.file.FileInfo;

import java.io.Serializable;

public class NoteBookInfo extends BaseDataInfo {
    public String bookname = "";
    /**
     * "" for a notebook, "favorite" for a favorites folder.
     */
    public String type = "";
    /**
     * DataManager sets 1 only on the preset main notebook; every other entry keeps 0.
     */
    public int isMain = 0;
    /**
     * Only shows as locked in the grid once a gesture is stored, since the lock uses the gesture
     * password.
     */
    public boolean isLocked = false;
    public MetaDataCoverInfo coverInfo = new MetaDataCoverInfo();

    public static class MetaDataCoverInfo implements Serializable {
        public FileInfo fileInfo = new FileInfo("");
        /**
         * An index into ResourceManager.NOTEBOOK_COVER_LIST, "" for none.
         */
        public String resourceId = "";
    }
}
