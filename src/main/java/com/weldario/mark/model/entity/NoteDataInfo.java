/*
 * A note: the common data plus its attached files, which NoteWorker searches for pictures.
 */
package com.weldario.mark.model.entity;

import com.weldario.mark.common.file.FileInfo;

import java.util.ArrayList;

public class NoteDataInfo extends BaseDataInfo {
    public ArrayList<FileInfo> filelist = new ArrayList<>();
}
