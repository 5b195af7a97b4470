package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The progress of the operations a window runs, shown through the window's flags while the window lives;
 * a disposed window cancels them.
 */
abstract class ViewWrapper implements ClientFlags {
	private final ClientFlags flags;

	protected ViewWrapper(@NotNull ClientFlags flags) {
		this.flags = flags;
	}

	public abstract boolean isDisposed();

	@Override
	public boolean isCancelled() {
		return isDisposed() || flags.isCancelled();
	}

	@Override
	public void setText(@Nullable String text) {
		if (!isDisposed()) {
			flags.setText(text);
		}
	}

	@Override
	public void setSelection(long done, long total) {
		if (!isDisposed()) {
			flags.setSelection(done, total);
		}
	}

	/**
	 * Ends the shown progress.
	 */
	public void dispose() {
		if (!isDisposed()) {
			flags.setText(null);
			flags.setSelection(0, 0);
		}
	}
}
