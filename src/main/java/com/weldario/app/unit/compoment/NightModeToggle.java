/*
 * Reads the night-mode preference; only the stored value "1" turns it on.
 */
package com.weldario.app.unit.compoment;

import com.weldario.mark.common.utils.CommUtils;

public class NightModeToggle {
    /**
     * True in night mode, a stored setting that is off by default.
     */
    public static boolean getState() {
        return "1".equals(CommUtils.getPreference("nightMode"));
    }
}
