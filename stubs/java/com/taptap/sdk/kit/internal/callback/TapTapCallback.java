// Stand-in for TapTap SDK v4's com.taptap.sdk.kit.internal.callback.TapTapCallback (not served here).
package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface TapTapCallback<T> {
    void onSuccess(T result);

    void onFail(TapTapException exception);

    void onCancel();
}
