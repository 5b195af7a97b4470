package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file editor of a window: its commands and the ref commands it offers on its text.
 */
public interface EditorPane {
	void registerCommands(@NotNull CommandRegistry registry, @NotNull RepositoryRef repoRef, @NotNull ProgressMonitor monitor);

	@NotNull
	Command getSaveAction();

	@NotNull
	Command getUndoAction();

	@NotNull
	Command getRedoAction();

	@NotNull
	Command getFormatAction();

	/**
	 * The command that traces the selected lines through the history.
	 */
	void setTraceAction(@NotNull Command traceAction);

	/**
	 * The commands on the ref under the caret, by key.
	 */
	void setRefCommands(@NotNull CommandRegistry refCommands);

	/**
	 * The path, relative to the working tree, of the file the pane shows; null where it shows none.
	 */
	@Nullable
	String getShownPath();
}
