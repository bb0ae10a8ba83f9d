/*
 * Fixed paths for local files: the cover folder under the app's files directory, and the preset
 * cover names, whose order gives each cover's resourceId index and makes entry 0 the default. The
 * paths are computed once at class load, so the context must be available by then.
 */
package com.weldario.mark.model.manager;

import com.weldario.mark.common.utils.CommUtils;

public class ResourceManager {
    /**
     * The app's own files folder.
     */
    public static final String YINJINOTE_PATH = CommUtils.getContext().getFilesDir().getAbsolutePath();
    public static final String NOTEBOOK_COVER_PATH = YINJINOTE_PATH + "/cover";
    /**
     * The preset covers, shipped in the assets folder "covers".
     */
    public static final String[] NOTEBOOK_COVER_LIST = {
            "cover_default.png", "cover_blue.png", "cover_green.png", "cover_red.png"};
}
