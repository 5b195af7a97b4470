package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository with the submodules below it, as a tree of nodes by their subject; refreshes change a copy of the tree and the
 * model takes it over once they are done.
 */
public abstract class ModelBase extends Repository3 {
	private static final LogChannel LOG = LogChannels.get("norterex.model");

	public interface Update {
		void run(@NotNull Collection<ChangeEntry> changes, @NotNull TreeState state, @NotNull Progress progress);
	}

	private final Progress status = task -> CompletableFuture.runAsync(() -> {
		try {
			task.run(ClientFlags.DEFAULT, ProtocolFlags.DEFAULT);
		}
		catch (TaskException e) {
			LOG.warn(e.getMessage(), e);
		}
	});
	@NotNull
	private NodeTree nodes = new NodeTree();

	protected ModelBase(@NotNull RepoLocation location, @NotNull ModelDefaults defaults) {
		super(location.getPath(), ConfigFactory.getDefault());
	}

	@NotNull
	public synchronized NodeTree getNodes() {
		return nodes;
	}

	@NotNull
	public Progress getStatus() {
		return status;
	}

	/**
	 * Runs the update on a copy of the tree, an empty one where forced, and takes the copy over unless the update fails.
	 */
	protected synchronized void walk(@NotNull Update update, @NotNull Collection<ChangeEntry> changes, boolean force) {
		final TreeState state = new TreeState(force ? new NodeTree() : nodes);
		update.run(changes, state, status);
		nodes = state;
	}

	@NotNull
	public synchronized Collection<TreeNode> getRoots() {
		final TreeNode root = nodes.get(UrlFactory.ROOT);
		return root != null ? Collections.singletonList(root) : Collections.emptyList();
	}

	@Nullable
	public synchronized TreeNode getRootNode() {
		return nodes.get(UrlFactory.ROOT);
	}

	/**
	 * The working tree of a repository of the model.
	 */
	@NotNull
	public synchronized Path getPathFor(@NotNull UrlFactory subject) throws PathResolutionException {
		if (!subject.isRoot() && nodes.get(subject) == null) {
			throw new PathResolutionException("No repository at '" + subject + "' in " + getPath());
		}
		return UrlFactory.resolve(getPath(), subject);
	}
}
