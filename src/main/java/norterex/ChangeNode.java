/*
 * Builds one side of a file comparison: a node holding a file reference plus an optional content
 * id, tree entry and history item read from the repository. createFromTree looks the location up
 * as a tree entry, and createFromIndex looks it up at a given revision. Either may return a node
 * with no content, or null, depending on what the lookup finds. pair then joins two nodes into a
 * ChangePair, or drops them when they can't form a comparison.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChangeNode {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.changes");

	@NotNull
	private final FileRef file;

	private final CommitId content;

	private final CommitInfo treeEntry;

	@Nullable
	private final ItemInfo history;

	@Nullable
	public static ChangeNode createFromTree(@NotNull PathPrefix location, @NotNull RepoFileSystem repository, @NotNull RepoReader provider, @Nullable ChangeNode former) throws ExecutionException {
		FileKind nodeKind = FileKinds.detect(repository.resolve(location));
		FileRef n = new FileRef(repository.resolve(location));
		// A location that is not a directory gives an empty node only when a former node was
		// passed in; without one the result is null.
		if (nodeKind != FileKind.DIR) {
			return former != null ? new ChangeNode(n, null, null, null) : null;
		} else {
			CommitInfo sha1 = provider.findTreeEntry(location);
			// The same rule applies when the provider has no tree entry for the location.
			if (sha1 == null) {
				return former != null ? new ChangeNode(n, null, null, null) : null;
			}

			// History is read before the node is built, and a failed read leaves history null
			// rather than aborting.
			ItemInfo history = readHistory(n, provider);
			return new ChangeNode(n, sha1.getId(), sha1, history);
		}
	}

	@Nullable
	public static ChangeNode createFromIndex(@NotNull PathPrefix location, @NotNull RepoFileSystem repository, @Nullable RevisionSpec revision, @NotNull RepoReader provider) throws ExecutionException {
		FileRef n = new FileRef(repository.resolve(location));
		// Without a revision the node is empty, so its content is null and isContentMissing
		// returns true.
		if (revision == null) {
			return new ChangeNode(n, null, null, null);
		}
		EntryStatus entryStatus = provider.getEntryStatus(location, revision);
		// Any status other than REGULAR excludes the entry entirely, while a missing status gives
		// an empty node instead.
		if (entryStatus != null && entryStatus != EntryStatus.REGULAR) {
			return null;
		}
		if (entryStatus == null) {
			return new ChangeNode(n, null, null, null);
		}
		ItemInfo history = readHistory(n, provider);
		Pair entry = provider.getEntry(location, revision);
		// The pair's second element becomes the content id and its first the tree entry.
		return new ChangeNode(n, (CommitId) entry.second, (CommitInfo) entry.first, history);
	}

	@Nullable
	public static ChangePair pair(@Nullable ChangeNode first, @Nullable ChangeNode second) {
		// Returns null when either node is null or both lack content; a pair with exactly one
		// empty side is still produced.
		return first == null || second == null || first.content == null && second.content == null ? null : new ChangePair(first, second);
	}

	private ChangeNode(@NotNull FileRef file, @Nullable CommitId content, @Nullable CommitInfo treeEntry, @Nullable ItemInfo history) {
		this.file = file;
		this.content = content;
		this.treeEntry = treeEntry;
		this.history = history;
	}

	@NotNull
	public FileRef getFile() {
		return this.file;
	}

	@Nullable
	public CommitId getContent() {
		return this.content;
	}

	@Nullable
	public CommitInfo getTreeEntry() {
		return this.treeEntry;
	}

	@Nullable
	public ItemInfo getHistory() {
		return this.history;
	}

	public boolean isContentMissing() {
		return this.content == null;
	}

	@Nullable
	private static ItemInfo readHistory(@NotNull FileRef n, @NotNull RepoReader provider) {
		Path location = n.getPath();

		try {
			try (GitRepository repository = GitRepository.open(location, GitRepository2.resolveAdminDir(location), provider.getContext().getConfig())) {
				return GitRepository.readItemInfo(repository);
			}
		} catch (ExecutionException e) {
			LOG.error(e);
			return null;
		}
	}
}
