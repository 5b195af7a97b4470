package norterex;

import java.io.IOException;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tree of a repository's HEAD commit, looked up by path.
 */
public final class Trees {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.trees");

	@NotNull
	private final GitRepository repository;

	private Trees(@NotNull GitRepository repository) {
		this.repository = repository;
	}

	@NotNull
	public static Trees open(@NotNull GitRepository repository, @NotNull Options2 options) {
		return new Trees(repository);
	}

	/**
	 * The entry at the path in HEAD's tree; null if HEAD has none there or can't be read.
	 */
	@Nullable
	public TreeEntryInfo find(@NotNull UrlFactory path) {
		final CommitId head = repository.getHeadCommitId();
		if (head == null || path.isRoot()) {
			return null;
		}
		try {
			final RevCommit commit = repository.parseCommit(CacheIds.toObjectId(head));
			final FileLookup lookup = repository.findFileEntry(path, CacheIds.of(commit.getTree()));
			if (lookup == null || lookup.getId(0) == null) {
				return null;
			}
			return new TreeEntryInfo(path, lookup.getId(0), lookup.getType(0));
		} catch (IOException e) {
			LOG.error(e);
			return null;
		}
	}

	/**
	 * The object behind a tree entry; null for a directory, which is no single object a file side can show.
	 */
	@Nullable
	public static ObjectEntry toObjectEntry(@NotNull TreeEntryInfo info) {
		if (info.getType() == EntryType.TREE || info.getType() == EntryType.MISSING) {
			return null;
		}
		return new ObjectEntry(info.getId(), info.getType());
	}
}
