package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file list shows the files of a commit. As the source of commit graphs, it holds the commits loaded from a
 * repository, each after its parents.
 */
public class CommitSource extends Source {
	/**
	 * Whether walks over commit nets stop where only checks would go on: unless the JVM runs with assertions.
	 */
	public static final boolean regularOnly = !CommitSource.class.desiredAssertionStatus();

	@Nullable
	private final CommitId commitId;
	private final List<CommitNode> nodes = new ArrayList<>();
	private final Map<CommitId, CommitNode> byId = new HashMap<>();
	private final Set<CommitId> loadedStarts = new HashSet<>();

	public CommitSource(@NotNull String name) {
		this(name, null);
	}

	public CommitSource(@NotNull String name, @Nullable CommitId commitId) {
		super(name);
		this.commitId = commitId;
	}

	@NotNull
	public CommitId getCommitId() {
		return Check.notNull(commitId);
	}

	public synchronized boolean needsInitialization() {
		return nodes.isEmpty();
	}

	public synchronized int getNodeCount() {
		return nodes.size();
	}

	@Nullable
	synchronized CommitNode find(@NotNull CommitId id) {
		return byId.get(id);
	}

	@NotNull
	synchronized CommitNode get(int level) {
		return nodes.get(level);
	}

	/**
	 * Adds the commit after its parents; a parent the source lacks stays a placeholder.
	 */
	synchronized void add(@NotNull CommitNode node) {
		if (byId.containsKey(node.getCommitId())) {
			return;
		}
		node.level = nodes.size();
		nodes.add(node);
		byId.put(node.getCommitId(), node);
		for (CommitId parentId : node.getParentIds()) {
			final CommitNode parent = byId.get(parentId);
			node.parents.add(parent != null ? parent : new CommitNode(parentId, 0, List.of()));
		}
	}

	/**
	 * Loads the commits the given commits reach that the source lacks.
	 *
	 * @return the number of commits loaded
	 */
	synchronized int load(@NotNull Collection starts, @NotNull GitRepository repository, @NotNull TaskMonitor monitor) throws GitException {
		try (RevWalk walk = new RevWalk(repository.getRepositoryHandle().getRepository())) {
			walk.sort(RevSort.TOPO);
			walk.sort(RevSort.REVERSE, true);
			final List<CommitId> commitStarts = new ArrayList<>();
			for (Object start : starts) {
				final CommitId id = (CommitId) start;
				if (byId.containsKey(id)) {
					continue;
				}
				if (!walk.getObjectReader().has(CacheIds.toObjectId(id))) {
					continue;
				}
				final RevObject object = walk.peel(walk.parseAny(CacheIds.toObjectId(id)));
				if (object instanceof RevCommit) {
					walk.markStart((RevCommit) object);
					commitStarts.add(CacheIds.of(object.toObjectId()));
				}
			}
			if (commitStarts.isEmpty()) {
				return 0;
			}
			for (CommitId loaded : loadedStarts) {
				walk.markUninteresting(walk.parseCommit(CacheIds.toObjectId(loaded)));
			}
			int count = 0;
			for (RevCommit commit : walk) {
				if (monitor.isCancelled()) {
					break;
				}
				final List<CommitId> parentIds = new ArrayList<>();
				for (RevCommit parent : commit.getParents()) {
					parentIds.add(CacheIds.of(parent.toObjectId()));
				}
				add(new CommitNode(CacheIds.of(commit.toObjectId()), commit.getCommitTime() * 1000L, parentIds));
				count++;
			}
			if (!monitor.isCancelled()) {
				loadedStarts.addAll(commitStarts);
			}
			return count;
		}
		catch (IOException | IllegalArgumentException e) {
			throw new GitException(e);
		}
	}
}
