/*
 * Finds a favorite's pictures with the same extension-based search NoteWorker uses for notes.
 */
package com.weldario.mark.model.worker;

import com.weldario.mark.model.entity.FavoriteInfo;

public class FavoriteWorker {

    /**
     * The favorite's n-th picture (1 first), null when it has fewer.
     */
    public static String getCollectPicPath(FavoriteInfo info, int n) {
        return NoteWorker.getPicPath(info.filelist, n);
    }
}
