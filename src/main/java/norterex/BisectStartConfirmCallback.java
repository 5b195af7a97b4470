/*
 * Callback for the start confirmation dialog. Both answers start a bisect and differ only in
 * whether HEAD is marked bad first.
 */
package norterex;

class BisectStartConfirmCallback extends ConfirmationCallback {
	final RepoState context;
	final ServiceContext actions;

	BisectStartConfirmCallback(RepoState context, ServiceContext actions) {
		this.context = context;
		this.actions = actions;
	}

	@Override
	protected void onConfirm() {
		BisectActions.startBisect(true, context, actions.getExecutor());
	}

	@Override
	protected void onCancel() {
		// Cancelling still submits a start task, just without a bad mark on HEAD.
		BisectActions.startBisect(false, context, actions.getExecutor());
	}
}
