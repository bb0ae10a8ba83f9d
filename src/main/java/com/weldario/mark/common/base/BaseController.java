/*
 * Abstract controller bound to a BaseFragmentActivity. Subclasses supply the init steps and click
 * handling, post work to the main thread with sendMainHandlerMessage and receive it in
 * processMainHandleMessage. The activity forwards its onResume, onPause and onDestroy.
 */
package com.weldario.mark.common.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Base of the screen controllers: keeps the activity, and hands each message of the main-thread
 * handler to processMainHandleMessage.
 */
public abstract class BaseController implements View.OnClickListener {

    protected BaseFragmentActivity currFragAct;

    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processMainHandleMessage(msg);
        }
    };

    public BaseController(BaseFragmentActivity act) {
        currFragAct = act;
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initEventListener();

    public abstract void onViewClick(View v);

    public void processMainHandleMessage(Message msg) {
    }

    public void sendMainHandlerMessage(int what, Object obj) {
        mainHandler.obtainMessage(what, obj).sendToTarget();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Drops pending messages so none reaches processMainHandleMessage after the screen is
        // gone.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
