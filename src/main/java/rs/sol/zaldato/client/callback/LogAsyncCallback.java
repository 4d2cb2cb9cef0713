/*
 * Callback for log calls: ignores the empty reply and relies on RootHandler's handling.
 */
package rs.sol.zaldato.client.callback;

public class LogAsyncCallback extends RootHandler<Void> {

	public LogAsyncCallback() {
		super(-1);
	}

	@Override
	public void onSuccessSpecific(Void noResult) {}
	
}
