package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git repository whose object database the SVN tree builders read trees and blobs from and write trees to.
 */
public final class Repository2 {
	@NotNull
	private final Repository repository;
	private final Map<ObjectId, Commit> commitCache = new ConcurrentHashMap<>();

	public Repository2(@NotNull Repository repository) {
		this.repository = repository;
	}

	/**
	 * Opens the repository of the working tree (or git directory) dir with the handler's git settings.
	 */
	@NotNull
	public static Repository2 open(@NotNull File dir, @NotNull RepoSettings settings, @NotNull RepoOpenHandler handler) throws GitException {
		return new Repository2(GitRepository.openRepository(dir.toPath(), null, handler.getGitConfig()));
	}

	/**
	 * The SVN servers of a git-svn repository (svn-remote.&lt;name&gt;.url) whose tracking ref (the destination of
	 * svn-remote.&lt;name&gt;.fetch) exists, by name.
	 */
	@NotNull
	public Map<String, RemoteRecord> getRemoteRecords() throws IOException {
		final Map<String, RemoteRecord> result = new LinkedHashMap<>();
		final Config config = repository.getConfig();
		for (String name : config.getSubsections("svn-remote")) {
			final String url = config.getString("svn-remote", name, "url");
			if (url == null) {
				continue;
			}
			for (String fetch : config.getStringList("svn-remote", name, "fetch")) {
				final String destination = new RefSpec(fetch).getDestination();
				final Ref ref = destination != null ? repository.exactRef(destination) : null;
				if (ref != null && ref.getObjectId() != null) {
					result.put(name, new RemoteRecord(name, url, ref.getObjectId()));
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The first ref (by name) outside the local branches that is at id, or null.
	 */
	@Nullable
	public RefName getRefName(@NotNull ObjectId id) throws IOException {
		for (Ref ref : repository.getRefDatabase().getRefsByPrefix("refs/")) {
			if (!ref.getName().startsWith("refs/heads/") && id.equals(ref.getObjectId())) {
				return RefName.of(ref.getName());
			}
		}
		return null;
	}

	public boolean hasRefs() throws IOException {
		return repository.getRefDatabase().hasRefs();
	}

	/**
	 * MISSING when the repository's working tree folder is gone, NONE otherwise.
	 */
	@NotNull
	public WorktreeState getWorktreeState() {
		return !repository.isBare() && !Files.isDirectory(repository.getWorkTree().toPath()) ? WorktreeState.MISSING : WorktreeState.NONE;
	}

	public void close() {
		repository.close();
	}

	@NotNull
	public Repository getRepository() {
		return repository;
	}

	/**
	 * The commits already read into the Log, by id.
	 */
	@NotNull
	public Map<ObjectId, Commit> getCommitCache() {
		return commitCache;
	}
}
