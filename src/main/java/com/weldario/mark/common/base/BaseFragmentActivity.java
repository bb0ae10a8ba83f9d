/*
 * Subclasses set controller in onCreate; each forwarded life-cycle call checks it for null, so
 * screens without a controller also work.
 */
package com.weldario.mark.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.weldario.app.unit.compoment.NightModeToggle;

/**
 * Base of the screens: forwards the life cycle to its controller and, in night mode, lays a dim
 * overlay over its content.
 */
public class BaseFragmentActivity extends Activity {

    protected BaseController controller;
    private View nightView;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (NightModeToggle.getState()) {
            nightView = new View(this);
            // Black at about 60 percent opacity (0x99 of 0xFF).
            nightView.setBackgroundColor(0x99000000);
            addContentView(nightView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Removes the overlay at once without changing the stored preference; a second call does
     * nothing because nightView is cleared.
     */
    public void changeToDay() {
        if (nightView != null) {
            ((ViewGroup) nightView.getParent()).removeView(nightView);
            nightView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) controller.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) controller.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) controller.onDestroy();
    }
}
