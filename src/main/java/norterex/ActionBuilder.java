/*
 * Runs a checkout step first with Answer.no. If it throws an ExitCodeException whose message
 * contains "would be overwritten" and askOverwrite is set, the user is asked on the UI thread, and
 * on yes the step runs once more with Answer.yes. A no, or any other failure, rethrows the first
 * exception.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a checkout step; where git refuses because local changes would be overwritten, asks whether to
 * overwrite them and runs the step again with that answer. A refusal that stands fails the step.
 */
final class ActionBuilder {
	interface Step {
		void run(@NotNull Answer overwrite, @NotNull RepoContext context, @NotNull Reporter reporter, @NotNull ClientFlags clientFlags) throws GitException;
	}

	private final String title;
	private final RepoContext context;
	private final Resolvable target;
	private final boolean askOverwrite;
	private final ClientFlags clientFlags;
	private final ProgressMonitor owner;
	private final Step step;

	private ActionBuilder(@NotNull String title, @NotNull RepoContext context, @NotNull Resolvable target, boolean askOverwrite, boolean handleRefusal,
	                      @NotNull ClientFlags clientFlags, @NotNull ProgressMonitor owner, @NotNull CheckoutHandler handler, @NotNull Step step) {
		this.title = title;
		this.context = context;
		this.target = target;
		this.askOverwrite = askOverwrite;
		this.clientFlags = clientFlags;
		this.owner = owner;
		this.step = step;
	}

	@NotNull
	static ActionBuilder create(@NotNull String title, @NotNull RepoContext context, @NotNull Resolvable target, boolean askOverwrite, boolean handleRefusal,
	                            @NotNull ClientFlags clientFlags, @NotNull ProgressMonitor owner, @NotNull CheckoutHandler handler, @NotNull Step step) {
		return new ActionBuilder(title, context, target, askOverwrite, handleRefusal, clientFlags, owner, handler, step);
	}

	void run() throws GitException {
		try {
			step.run(Answer.no, context, Reporter.DEFAULT, clientFlags);
		}
		catch (ExitCodeException e) {
			// String.valueOf turns a null message into "null", so contains never fails on it.
			final String message = String.valueOf(e.getMessage());
			if (askOverwrite && message.contains("would be overwritten") && ask(message) == Answer.yes) {
				// The second run is not caught, so its failure leaves run() unchanged.
				step.run(Answer.yes, context, Reporter.DEFAULT, clientFlags);
				return;
			}
			throw e;
		}
	}

	@NotNull
	private Answer ask(@NotNull String message) {
		// A one-element array lets the lambda set the answer. It starts at no, so a dialog that is
		// not confirmed keeps the refusal.
		final Answer[] answer = {Answer.no};
		// syncExec blocks until the dialog is answered, because run() needs the answer before it
		// can go on.
		Display.getDefault().syncExec(() -> {
			if (MessageDialogs.confirm("checkoutOverwrite", title, "Local changes would be overwritten", message, "Overwrite", false, owner)) {
				answer[0] = Answer.yes;
			}
		});
		return answer[0];
	}
}
