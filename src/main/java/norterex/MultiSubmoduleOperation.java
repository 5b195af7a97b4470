/*
 * Runs one task across several submodules of one superproject. The constructor locates the
 * superproject from the first root, and execute turns each root, given as a RepoRef or a
 * SubmoduleRef, into a path relative to the executing repository before passing the list to
 * runOnSubmodules.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task on submodules of one repository, given by the locations of their working trees.
 */
public abstract class MultiSubmoduleOperation extends RepositoryTask {
	private final Collection roots;

	protected MultiSubmoduleOperation(@NotNull Collection roots) {
		super(new Repository3(findSuperproject(roots), ConfigFactory.getDefault()));
		this.roots = roots;
	}

	@Nullable
	@Override
	protected final TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		final List<UrlFactory> submodules = new ArrayList<>();
		for (Object root : roots) {
			// For example, a ref at /work/app and a root at /work/app/libs/core give the submodule
			// path libs/core.
			submodules.add(UrlFactory.of(ref.getLocation().relativize(toRoot(root).getLocation()).toString()));
		}
		return runOnSubmodules(submodules, context, new TaskContext(progress), notifier, clientFlags, protocolFlags);
	}

	@Nullable
	protected abstract TaskResult runOnSubmodules(List activeSubmodules, RepoContext rc, TaskContext ctx, ChangeNotifier notifier, ClientFlags clientFlags, ProtocolFlags protocolFlags) throws GitException;

	@NotNull
	private static Path findSuperproject(@NotNull Collection roots) {
		// An empty roots collection throws NoSuchElementException here; only the first root
		// decides, made absolute so getParent can climb to the file system root.
		final Path submodule = toRoot(roots.iterator().next()).getLocation().toAbsolutePath();
		for (Path dir = submodule.getParent(); dir != null; dir = dir.getParent()) {
			// Starting at the parent skips the submodule's own .git, and Files.exists accepts a
			// .git file or directory, so a nested submodule stops at its enclosing submodule.
			if (Files.exists(dir.resolve(".git"))) {
				return dir;
			}
		}
		throw new IllegalArgumentException("'" + submodule + "' is not inside a repository.");
	}

	/**
	 * The working tree of a root, given as a {@link RepoRef} or a {@link SubmoduleRef}.
	 */
	@NotNull
	private static RepoRef toRoot(@NotNull Object root) {
		// Any other type fails with ClassCastException.
		return root instanceof SubmoduleRef ? ((SubmoduleRef) root).toRepoRef() : (RepoRef) root;
	}
}
