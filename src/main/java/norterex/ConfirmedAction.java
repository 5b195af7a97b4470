package norterex;

class ConfirmedAction extends ConfirmCallback {
	final Runnable action;
	final ChangesForm form;

	ConfirmedAction(ChangesForm form, Runnable action) {
		this.form = form;
		this.action = action;
	}

	@Override
	protected void confirmAccepted() {
		this.form.confirmRevert = false;
		this.action.run();
	}
}
