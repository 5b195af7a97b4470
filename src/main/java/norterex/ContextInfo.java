/*
 * Gives access to the file tree and the action registry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ContextInfo {
	@NotNull
	FileTree getFileTree();

	@NotNull
	ActionRegistry getActionRegistry();
}
