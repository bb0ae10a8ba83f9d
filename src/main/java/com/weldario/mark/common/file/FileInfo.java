/*
 * Splits an absolute path at its last '/' into folder and file name, and getPathFilename joins
 * them back.
 */
package com.weldario.mark.common.file;

import java.io.Serializable;

public class FileInfo implements Serializable {
    public String filepath;
    public String filename;

    public FileInfo(String absolutePath) {
        int slash = absolutePath.lastIndexOf('/');
        // For example, "/a/b.png" gives filepath "/a" and filename "b.png".
        filepath = absolutePath.substring(0, Math.max(slash, 0));
        filename = absolutePath.substring(slash + 1);
    }

    public String getPathFilename() {
        return filepath + "/" + filename;
    }
}
