/* Stand-in for the NetEase IM SDK (not served by any registry): the stand-in's own future. The request is done
 * in memory when it is made; the callback gets the outcome on the main Looper. */
package com.netease.nimlib.sdk;

public class LocalFuture<T> implements AbortableFuture<T> {

	private final T result;
	private final int errorCode; // 200 = success
	private boolean aborted;

	private LocalFuture(T result, int errorCode) {
		this.result = result;
		this.errorCode = errorCode;
	}

	public static <T> LocalFuture<T> success(T result) {
		return new LocalFuture<>(result, 200);
	}

	public static <T> LocalFuture<T> failed(int code) {
		return new LocalFuture<>(null, code);
	}

	@Override
	public void setCallback(final RequestCallback<T> callback) {
		if (callback == null) {
			return;
		}
		NIMClient.post(new Runnable() {
			@Override
			public void run() {
				if (aborted) {
					return;
				}
				if (errorCode == 200) {
					callback.onSuccess(result);
				} else {
					callback.onFailed(errorCode);
				}
			}
		});
	}

	@Override
	public boolean abort() {
		aborted = true;
		return true;
	}
}
