/*
 * Refreshes one repository of a model in a single run call. It reads the submodule entries of the
 * repository's index and notes whether their set of targets differs from what the tree state held.
 * It also checks each submodule against the shared stateCache and flags those whose recorded
 * commit moved. Then it replaces the state's entries for the subject, collects every ref name and,
 * when asked, hands a repository context to ctx. Last, it puts a model node, a leaf without
 * submodules and a subtree otherwise. getRefs and changed report what run found.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Refreshes one repository of a model: reads the submodules it records and its refs, builds its state and puts its node.
 */
public final class NodeRefresher {
	@NotNull
	private final Path path;
	@NotNull
	private final UrlFactory subject;
	@NotNull
	private final Environment environment;
	@NotNull
	private final Set<UrlFactory> staleVirtualRepos;
	@NotNull
	private final CommandLog log;
	@NotNull
	private final Map stateCache;
	private final boolean recursive;
	@NotNull
	private final ModelContext ctx;
	@NotNull
	private final Progress progress;
	/**
	 * Filled by run with each ref name the ref database lists; run appends without clearing it
	 * first.
	 */
	private final List<RefName> refs = new ArrayList<>();
	private boolean changed;

	/**
	 * @param staleVirtualRepos gets the submodules whose recorded commit moved since the last refresh
	 * @param stateCache        the commit last recorded for each submodule, by its subject
	 * @param recursive         whether the submodules are read
	 */
	public NodeRefresher(@NotNull Path path, @NotNull UrlFactory subject, @NotNull Environment environment, @NotNull RefreshTarget target, @NotNull RefreshOptions options,
	                     @NotNull Set<UrlFactory> staleVirtualRepos, @NotNull CommandLog log, @NotNull ResultSink resultSink, @NotNull Map stateCache, boolean recursive,
	                     @NotNull Collection<ChangeEntry> event, @NotNull ModelContext ctx, @NotNull Progress progress) {
		this.path = path;
		this.subject = subject;
		this.environment = environment;
		this.staleVirtualRepos = staleVirtualRepos;
		this.log = log;
		this.stateCache = stateCache;
		this.recursive = recursive;
		this.ctx = ctx;
		this.progress = progress;
	}

	public void run(@NotNull ChangeIndex changes, @NotNull TreeState state, boolean readState, @NotNull GitRepository2 git) throws GitException {
		log.add("Refreshing '" + subject + "' at " + path);
		final Repository repository = git.getRepository().getRepositoryHandle().getRepository();
		final List<TreeEntry> entries = recursive ? readSubmodules(repository, git) : new ArrayList<>();
		// Compared before setEntries overwrites the old entries. Only the set of targets counts,
		// so a submodule whose commit alone moved leaves changed false. With recursive false,
		// entries is empty, and changed is true only if the state held entries before.
		changed = !targets(state.getEntries(subject)).equals(targets(entries));
		for (TreeEntry entry : entries) {
			// put returns the commit recorded before, or null on first sight, which does not count
			// as a move; a submodule recorded at commit X and now at Y is added to
			// staleVirtualRepos and its record becomes Y.
			final Object previous = stateCache.put(entry.getTarget(), entry.getObjectId());
			if (previous != null && !previous.equals(entry.getObjectId())) {
				staleVirtualRepos.add(entry.getTarget());
			}
		}
		state.setEntries(subject, entries);
		try {
			// An IOException while listing the refs is rethrown as GitException, as in
			// readSubmodules.
			for (Ref ref : repository.getRefDatabase().getRefs()) {
				refs.add(RefName.of(ref.getName()));
			}
		}
		catch (IOException e) {
			throw new GitException(e);
		}
		if (readState) {
			ctx.accept(RepositoryContext.forSubject(path, subject, ctx.getContext().getRepository(), git, git.readIndexState(), Options.DEFAULT,
			                                        environment.getGitExecutable().getPath()));
		}
		// A repository with no submodule entries is a leaf, and so is every repository refreshed
		// with recursive false.
		final NodeType type = entries.isEmpty() ? NodeType.LEAF : NodeType.SUBTREE;
		state.put(new ModelNode(subject, UrlFactory.ROOT, UrlFactory.ROOT, subject, ctx, type, NodeSettings.NONE, NodeSettings.NONE, true, progress));
	}

	@NotNull
	public List<RefName> getRefs() {
		return refs;
	}

	/**
	 * Whether the submodules the repository records are others than before.
	 */
	public boolean changed() {
		return changed;
	}

	@NotNull
	private List<TreeEntry> readSubmodules(@NotNull Repository repository, @NotNull GitRepository2 git) throws GitException {
		final List<TreeEntry> entries = new ArrayList<>();
		// forIndex walks the submodule entries of the index rather than of a commit;
		// try-with-resources closes the walk on every path.
		try (SubmoduleWalk walk = SubmoduleWalk.forIndex(repository)) {
			while (walk.next()) {
				// walk.getPath is relative to this repository; resolving it against subject gives
				// the submodule's own subject.
				final UrlFactory target = subject.resolve(UrlFactory.of(walk.getPath()));
				// Looks for a repository at the submodule's working-tree path; the entry is built
				// with the negation of this.
				final boolean present = GitRepository2.isRepositoryAt(path.resolve(walk.getPath()), git.getFileSystem());
				entries.add(TreeEntry.submodule(target, new ObjectId2(walk.getObjectId()), !present));
			}
		}
		catch (IOException e) {
			throw new GitException(e);
		}
		return entries;
	}

	@NotNull
	private static Set<UrlFactory> targets(@NotNull List<TreeEntry> entries) {
		final Set<UrlFactory> targets = new HashSet<>();
		for (TreeEntry entry : entries) {
			targets.add(entry.getTarget());
		}
		return targets;
	}
}
