package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a history rewrite of the given commits once the user agrees to rewrite them.
 */
public interface OperationRunner {
	void runForCommits(@NotNull List<CommitEntry> commits, @NotNull String name, @NotNull Runnable operation);
}
