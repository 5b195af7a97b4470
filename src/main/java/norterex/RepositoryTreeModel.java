package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories a window's tree shows; changes to it run one after another on its command queue.
 */
public interface RepositoryTreeModel {
	@NotNull
	Executor getCommandQueue();

	void addRepository(@NotNull RepositoryEntry repository, @NotNull String caption);
}
