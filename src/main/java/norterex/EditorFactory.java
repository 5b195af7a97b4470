package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the editor that a task writes into while it runs; closing it ends the task's part.
 */
public interface EditorFactory {
	@NotNull
	ClosableStream createEditor(int flags, @Nullable String title, @NotNull String name, @NotNull ClientFlags clientFlags);
}
