package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressSplit {
	private ProgressSplit() {
	}

	/**
	 * Flags for one part of a task: its progress fills the share from 'from' to 'to' out of 'total' of the task's progress.
	 */
	@NotNull
	public static ClientFlags split(@NotNull ClientFlags flags, int from, int to, int total) {
		return new ClientFlags() {
			@Override
			public boolean isCancelled() {
				return flags.isCancelled();
			}

			@Override
			public void setText(@Nullable String text) {
				flags.setText(text);
			}

			@Override
			public void setSelection(long done, long partTotal) {
				final long scale = 1000;
				final long part = partTotal > 0 ? Math.min(done, partTotal) * scale / partTotal : 0;
				flags.setSelection(from * scale + part * (to - from), total * scale);
			}
		};
	}
}
