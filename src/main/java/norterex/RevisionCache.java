package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The revisions a Log window has read, kept while its shell is open.
 */
final class RevisionCache {
	@Nullable
	private Shell shell;

	void init(@NotNull Shell shell) {
		this.shell = shell;
		shell.addDisposeListener(e -> this.shell = null);
	}

	@NotNull
	RevisionRange createRange(int initial, int step) {
		return new RevisionRange(initial, step);
	}
}
