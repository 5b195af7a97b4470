/*
 * Wraps a ref item whose target is a pull request and answers the tree node's questions from it.
 * The owner is a repository reference built from the repository's name as a path, and the target
 * commit is the request's head commit, which may be null. Subclasses write the details into a view
 * through apply.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pull request as the repository tree shows it, able to write its details into a view.
 */
public abstract class ViewUpdaterBase implements RefItemNode {
	private final RefItem item;
	private final Platform platform;
	private final HostingProviderInfo hostingType;

	protected ViewUpdaterBase(@NotNull RefItem item, @NotNull Platform platform, @NotNull HostingProviderInfo hostingType) {
		this.item = item;
		this.platform = platform;
		this.hostingType = hostingType;
	}

	public abstract void apply(@NotNull OutputSink outputSink, @NotNull ViewContext viewContext);

	@NotNull
	@Override
	public RefItem getRefItem() {
		return item;
	}

	@NotNull
	@Override
	public RepoRef getOwner() {
		return new RepoRef(Path.of(item.getTarget().getRepository().getName()));
	}

	@NotNull
	@Override
	public RefName getRef() {
		return RefEntry.toRefName(item.getTarget());
	}

	@NotNull
	@Override
	public String getLabel() {
		// The label is the hosting type's request name, a space, then the request id, so id 42
		// gives "<request name> 42".
		return hostingType.getRequestName() + " " + item.getTarget().getPullRequestId();
	}

	@Nullable
	@Override
	public CommitId getTarget() {
		return item.getTarget().getHeadCommit();
	}

	@NotNull
	public Platform getPlatform() {
		return platform;
	}
}
