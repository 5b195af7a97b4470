package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The window around a file table: the selection its actions work on and the git they run.
 */
public interface FileTableHost extends FileBrowser {
	SelectionModel getSelectionModel();

	@NotNull
	List getSelectedFiles();

	@NotNull
	GitExecutable getGitExecutable();

	/**
	 * Makes the action that runs the tool on the selection.
	 */
	@NotNull
	ToolActionHandle createToolAction(@NotNull ToolDefinition tool);
}
