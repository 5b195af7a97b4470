package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Goes on opening the repositories once the master password has unlocked the saved passwords.
 */
public final class MasterPasswordCallback extends SimpleCallback {
	private final Runnable onComplete;

	public MasterPasswordCallback(@NotNull WindowOpener opener, @NotNull Runnable onComplete) {
		this.onComplete = onComplete;
	}

	@Override
	public void onSuccess() {
		super.onSuccess();
		onComplete.run();
	}
}
