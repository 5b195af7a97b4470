package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stream of one open load of a Log graph: its text becomes the label of the load's holder, and closing it
 * ends the load.
 */
final class LoadStream implements ClosableStream {
	private final GraphLoadOwner owner;
	private final RefHolder holder;
	private final ClientFlags clientFlags;

	LoadStream(@NotNull GraphLoadOwner owner, @NotNull RefHolder holder, @NotNull ClientFlags clientFlags) {
		this.owner = owner;
		this.holder = holder;
		this.clientFlags = clientFlags;
	}

	@Override
	public void close() {
		owner.removeRequest(holder);
	}

	@Override
	public boolean isCancelled() {
		return clientFlags.isCancelled();
	}

	@Override
	public void setText(@Nullable String text) {
		synchronized (holder) {
			holder.label = text;
		}
		clientFlags.setText(text);
		owner.updateProgress();
	}

	@Override
	public void setSelection(long done, long total) {
		clientFlags.setSelection(done, total);
	}
}
