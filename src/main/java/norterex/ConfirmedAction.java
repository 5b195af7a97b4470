/*
 * Dialog callback that, on confirm, switches off further revert confirmations on the form before
 * running the pending action.
 */
package norterex;

class ConfirmedAction extends DialogCallback {
	final Runnable action;
	final ChangesForm form;

	ConfirmedAction(ChangesForm form, Runnable action) {
		this.form = form;
		this.action = action;
	}

	@Override
	protected void onConfirm() {
		this.form.confirmRevert = false;
		this.action.run();
	}
}
