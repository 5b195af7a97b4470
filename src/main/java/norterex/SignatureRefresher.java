package norterex;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Reads in the background whether the commits the Log's table shows are signed, and redraws the table
 * once it knows.
 */
public final class SignatureRefresher {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.log.graph.signatures");

	@NotNull
	private final GraphRefsModel model;
	@NotNull
	private final SignatureCache cache;
	private final Set<CommitId> reading = ConcurrentHashMap.newKeySet();

	public SignatureRefresher(@NotNull GraphRefsModel model, @NotNull SignatureCache cache) {
		this.model = model;
		this.cache = cache;
	}

	/**
	 * Whether the node's commit is known to be signed; an unknown one is read and counts as unsigned until then.
	 */
	public boolean isSigned(@NotNull GraphNode node) {
		final CommitId commitId = node.getCommitId();
		final LogResult revision = model.getRevision();
		if (commitId == null || revision == null) {
			return false;
		}
		final Boolean signed = cache.get(commitId);
		if (signed != null) {
			return signed;
		}
		if (reading.add(commitId)) {
			CompletableFuture.runAsync(() -> read(revision.getRepository(), commitId));
		}
		return false;
	}

	/**
	 * Forgets what was read and reloads the rows, so the signatures are read anew.
	 */
	public void refresh() {
		cache.clear();
		model.getGraphTable().refreshRows();
	}

	private void read(@NotNull Repository3 repository, @NotNull CommitId commitId) {
		try (Repository repo = new FileRepositoryBuilder().findGitDir(repository.getDirectory().toFile()).setMustExist(true).build();
		     RevWalk walk = new RevWalk(repo)) {
			cache.put(commitId, walk.parseCommit(CacheIds.toObjectId(commitId)).getRawGpgSignature() != null);
		} catch (IOException | IllegalArgumentException e) {
			LOG.debug("Reading the signature of " + commitId + " failed: " + e.getMessage());
			cache.put(commitId, false);
		} finally {
			reading.remove(commitId);
		}
		Environment.asyncExec(() -> model.getGraphTable().repaint(), model);
	}
}
