package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * After the question about the missing email address: opens the repository settings, or commits without it.
 */
class NoEmailContinueAction implements DialogResultListener {
	private final CommitCommand owner;
	private final Runnable continuation;

	NoEmailContinueAction(@NotNull CommitCommand owner, @NotNull Runnable continuation) {
		this.owner = owner;
		this.continuation = continuation;
	}

	@Override
	public void onResult(int index) {
		onResult(index < 0 ? DialogResult.CANCEL : DialogResult.values()[index]);
	}

	@Override
	public void onResult(@NotNull DialogResult result) {
		if (result == DialogResult.OK) {
			owner.continuation.run();
		}
		else if (result == DialogResult.OTHER) {
			continuation.run();
		}
	}
}
