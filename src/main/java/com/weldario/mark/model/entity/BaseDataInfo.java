/*
 * Holds the id, title, description and share link common to notes, notebooks and favorites; it is
 * Serializable, so instances can travel as intent extras.
 */
package com.weldario.mark.model.entity;

import java.io.Serializable;

/**
 * What every note, notebook and favorite has; the fields are never null.
 */
public class BaseDataInfo implements Serializable {
    public String dataId = "";
    public String dataTitle = "";
    public String dataDescribe = "";
    public String shareUrl = "";
}
