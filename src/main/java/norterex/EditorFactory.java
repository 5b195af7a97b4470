package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the load that a task on a repository reports into while it runs; closing it ends the
 * task's part. Loads of higher priority are shown first.
 */
public interface EditorFactory {
	@NotNull
	ClosableStream createLoad(int priority, @Nullable String label, @NotNull Repository3 repository, @NotNull ClientFlags clientFlags);
}
