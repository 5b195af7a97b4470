package norterex;

/**
 * Shows the message dialogs one after the other, information, warning and error, over the active window.
 */
class TestDialogAction extends Command {
	@Override
	protected void execute() {
		final ProgressMonitor monitor = new ProgressMonitor(ShellProvider.getActiveShell());
		if (MessageDialogs.showInformation("debugTestDialog", "Test Dialog", "Information", "An information message.", true, monitor)
				&& MessageDialogs.showWarning("debugTestDialog", "Test Dialog", "Warning", "A warning message.", true, monitor)) {
			MessageDialogs.showError("Test Dialog", "Error", "An error message.", monitor);
		}
	}
}
