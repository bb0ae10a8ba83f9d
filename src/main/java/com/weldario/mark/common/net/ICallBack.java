/*
 * A callback with two outcomes and an untyped payload; callers cast the arguments they expect.
 */
package com.weldario.mark.common.net;

public interface ICallBack {
    void onSuccess(Object... msg);

    void onFailed(Object... msg);
}
