/*
 * Picks picture files out of a file list by the extension of their names.
 */
package com.weldario.mark.model.worker;

import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.NoteDataInfo;

import java.util.ArrayList;

public class NoteWorker {

    /**
     * The first picture among the note's files, null when it has none.
     */
    public static String getFirstPicPath(BaseDataInfo dataInfo) {
        // Only notes carry a file list here; any other BaseDataInfo gives null.
        return dataInfo instanceof NoteDataInfo ? getPicPath(((NoteDataInfo) dataInfo).filelist, 1) : null;
    }

    /**
     * The n-th picture (1 first) among the files, null when there are fewer.
     */
    static String getPicPath(ArrayList<FileInfo> files, int n) {
        for (FileInfo file : files) {
            // Case-insensitive extension match; --n counts only pictures, so n 2 over [a.txt,
            // b.PNG, c.jpg] returns c.jpg, and n of 0 or less never reaches 0 and gives null.
            if (file.filename.toLowerCase().matches(".+\\.(jpg|jpeg|png|gif|bmp|webp)") && --n == 0) {
                return file.getPathFilename();
            }
        }
        return null;
    }
}
