package app.beacon;

/**
 * Both callbacks are made on the UI thread from onPostExecute.
 */
public interface ContentListener {
	/** Coupon list successfully updated. */
	public void onSuccess(String uuid);

	/**
	 * If 'onSuccess' was not called, coupon list update failed. If 'onSuccess' was called, onFinished is typically
	 * called. But in some case, onSuccess is not called although onFinished is called.
	 */
	public void onFinished(String uuid);
}
