/*
 * Task that compares two files from different repositories, each side taken from HEAD or from its
 * working tree as chosen in the constructor. run resolves both sides through side, then passes
 * them with a bracketed title to the content resolver. Git failures become task failures.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares two files of different repositories, each as of HEAD or as it is in its working tree.
 */
final class FileDiffRequest implements TaskBody {
	@NotNull
	private final CompareItem left;
	@NotNull
	private final CompareItem right;
	@NotNull
	private final ContentResolver resolver;
	@NotNull
	private final ClientProvider clientProvider;
	@NotNull
	private final ProgressMonitor monitor;

	FileDiffRequest(@NotNull RepoRef left, boolean leftHead, @NotNull RepoRef right, boolean rightHead, @NotNull ContentResolver resolver,
	                @NotNull ClientProvider clientProvider, @NotNull ProgressMonitor monitor) {
		this.left = leftHead ? CompareItem.headOf(left) : CompareItem.workingCopyOf(left);
		this.right = rightHead ? CompareItem.headOf(right) : CompareItem.workingCopyOf(right);
		this.resolver = resolver;
		this.clientProvider = clientProvider;
		this.monitor = monitor;
	}

	/**
	 * A working-tree side needs no repository access. Only a HEAD side opens a client environment,
	 * and the try block closes it once the revision side is built.
	 */
	@NotNull
	private CompareSide side(@NotNull CompareItem item) throws GitException {
		final RepoRef file = item.getUrl();
		if (item.getKind() == SideType.WORKING_TREE) {
			return CompareSide.ofWorkingTree(file);
		}
		try (RepoContext env = clientProvider.createClientEnvironment(file.getRepository())) {
			return CompareSide.ofRevision(env.openView(2), file, "HEAD");
		}
	}

	@Nullable
	@Override
	public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		try {
			// The left side is resolved before the right. The title joins both names, so
			// repositories app and lib with file README.md give "[app/README.md] -
			// [lib/README.md]".
			return resolver.createItem(side(left), side(right), null, "[" + name(left.getUrl()) + "] - [" + name(right.getUrl()) + "]", false, monitor);
		}
		catch (GitException e) {
			throw new TaskException(e);
		}
	}

	@NotNull
	private static String name(@NotNull RepoRef file) {
		return file.getRepository().getRepositoryName() + "/" + file.getDisplayName();
	}
}
