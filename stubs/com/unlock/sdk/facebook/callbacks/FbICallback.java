// Stand-in for the Unlock Facebook wrapper's result callback.
package com.unlock.sdk.facebook.callbacks;

import com.unlock.sdk.facebook.entity.FbError;

public interface FbICallback<T> {

	void onSuccess(T t);

	void onError(FbError error);

	void onCancel();
}
