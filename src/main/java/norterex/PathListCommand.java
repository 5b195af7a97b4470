/*
 * Builds a git restore command from the source ref and the worktree and staged switches, then runs
 * it over the resolved paths batch by batch, stopping between batches once the monitor is
 * cancelled.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Restores files of a repository (or of one of its submodules) to their state in a ref, in the working tree and/or the index.
 */
public class PathListCommand extends BatchedPathCommand implements RunnableCommand {
	private final List paths;
	private final boolean worktree;
	private final boolean staged;
	private final RefName ref;
	private final ProgressMonitor monitor;

	public PathListCommand(@NotNull Repository3 repository, @NotNull List paths, boolean worktree, boolean staged, @NotNull UrlFactory source, @NotNull RefName ref, @Nullable Shell window, @NotNull WindowContext windowContext, @NotNull ProgressMonitor dialogHandler, @NotNull ConfigFactory settings, @NotNull ProgressMonitor monitor) {
		// For a submodule source, a repository is opened at the submodule directory under the
		// given one, so restore runs there; the root source keeps the given repository.
		super(source.isRoot() ? repository : new Repository3(repository.getDirectory().resolve(source.getPath()), settings), settings);
		this.paths = paths;
		this.worktree = worktree;
		this.staged = staged;
		this.ref = ref;
		this.monitor = monitor;
	}

	@Override
	public void execute(@NotNull Reporter reporter) throws GitException {
		final List args = new ArrayList();
		args.add("--source=" + ref.getFullName());
		if (worktree) {
			args.add("--worktree");
		}
		if (staged) {
			args.add("--staged");
		}
		// A batch already running finishes; only later batches are skipped after cancellation.
		for (Iterator iBatch = splitIntoBatches(resolvePaths(paths)).iterator(); iBatch.hasNext() && !monitor.isCancelled(); ) {
			runWithFiles("restore", (List) iBatch.next(), args, reporter);
		}
	}
}
