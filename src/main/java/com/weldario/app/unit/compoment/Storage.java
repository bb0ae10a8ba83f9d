/*
 * A single static, mutable list shared across screens; MainActivity falls back to it when its
 * intent carries no list.
 */
package com.weldario.app.unit.compoment;

import com.weldario.mark.model.entity.BaseDataInfo;

import java.util.ArrayList;

/**
 * The notebook list the splash loaded, for the screens after it.
 */
public class Storage {
    public static ArrayList<BaseDataInfo> list = new ArrayList<>();
}
