/*
 * A favorite: the common data plus its attached files, an empty list by default.
 */
package com.weldario.mark.model.entity;

import com.weldario.mark.common.file.FileInfo;

import java.util.ArrayList;

public class FavoriteInfo extends BaseDataInfo {
    public ArrayList<FileInfo> filelist = new ArrayList<>();
}
