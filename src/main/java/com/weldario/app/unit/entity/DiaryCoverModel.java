/*
 * A mutable cover entry: the file shown, whether it is the current choice, and its kind.
 */
package com.weldario.app.unit.entity;

import java.io.File;

/**
 * One cover of the cover grid.
 */
public class DiaryCoverModel {
    public File file;
    /**
     * Set and cleared by NotebookActivity so that one cover at a time is selected.
     */
    public boolean isSelect = false;
    /**
     * 0 the user's own picture (deletable), 1 in use by this notebook, 2 a preset cover.
     */
    public int property;

    public DiaryCoverModel(File file, int property) {
        this.file = file;
        this.property = property;
    }
}
