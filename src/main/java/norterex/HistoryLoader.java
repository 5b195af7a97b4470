/*
 * Shows any cached state at once. Then it reads the reflogs of the requested refs on the model's
 * executor, keeping entries by message text and, for a file log, by changed paths. Starting a load
 * marks the previous loader cancelled and takes a new generation from the lock. A finished state
 * reaches onUpdate on the UI thread only while that generation is still current. Failures are
 * logged, and the state already shown stays as it is.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the history of refs (their reflogs) in the background for a ref history view; the state cached for the
 * repository shows meanwhile, and the loaded one is handed over in the UI thread unless a newer load has started.
 */
public final class HistoryLoader {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.history");

	/**
	 * The next start writes this flag from another thread, and the load loop reads it, hence
	 * volatile.
	 */
	private volatile boolean cancelled;

	private HistoryLoader() {
	}

	@NotNull
	public static HistoryLoader start(@NotNull Repository3 repository, @NotNull FilterTreeView view, @NotNull ChangeListener listener,
	                                  @NotNull Executor model, @NotNull UpdateLock lock, @Nullable HistoryLoader previous,
	                                  @Nullable HistoryState cached, @NotNull Consumer<HistoryState> onUpdate,
	                                  @NotNull List<RefName> refs, @Nullable String filter, @NotNull List<PathPrefix> paths,
	                                  @NotNull LogOptions options, boolean includeLocals) {
		if (previous != null) {
			// Cancelling stops the older load only at its next entry check. If the older load
			// still finishes, the generation check in its UI callback decides whether its result
			// is used.
			previous.cancelled = true;
		}
		// The cached state reaches the listener and the view before loading, so the view shows
		// something while the load runs.
		if (cached != null) {
			listener.onChange(cached);
			view.setState(cached);
		}
		final HistoryLoader loader = new HistoryLoader();
		// The generation is taken on the calling thread before the task is queued. The UI callback
		// later compares it with the lock's current one.
		final long generation = lock.next();
		model.execute(() -> {
			final HistoryState state;
			try {
				state = loader.load(repository, refs, filter, paths, options, includeLocals);
			} catch (GitException | IOException e) {
				LOG.error("Loading the ref history of " + repository.getDirectory() + " failed: " + e.getMessage());
				return;
			}
			// A null state means the load was cancelled, so nothing is handed over.
			if (state != null) {
				UiThread.runLater(() -> {
					if (lock.isCurrent(generation)) {
						onUpdate.accept(state);
					}
				}, view);
			}
		});
		return loader;
	}

	@Nullable
	private HistoryState load(@NotNull Repository3 repository, @NotNull List<RefName> refs, @Nullable String filter, @NotNull List<PathPrefix> paths,
	                          @NotNull LogOptions options, boolean includeLocals) throws GitException, IOException {
		// Each load opens its own repository handle. try-with-resources closes it on success, on
		// cancel and on failure.
		try (GitRepository git = GitRepository.open(repository.getDirectory(), null, GitConfig.DEFAULT)) {
			final Repository jgit = git.getRepositoryHandle().getRepository();
			// The linked set keeps the requested order and drops duplicates. Local branches are
			// added after the requested refs, and only if not already named.
			final Set<RefName> names = new LinkedHashSet<>(refs);
			if (includeLocals) {
				for (Ref ref : jgit.getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
					names.add(RefName.of(ref.getName()));
				}
			}
			// With no filter, the text is the empty string, which every message contains, so the
			// text test passes every entry. With the filter "Merge", entries whose message holds
			// "merge" in any case are kept.
			final String text = filter != null ? filter.toLowerCase(Locale.ROOT) : "";
			final Map<RefName, List<ReflogEntry>> entries = new LinkedHashMap<>();
			for (RefName name : names) {
				final List<ReflogEntry> kept = new ArrayList<>();
				for (ReflogEntry entry : git.readReflog(name.getFullName())) {
					// The check runs before each entry, so a cancelled load stops within one
					// entry.
					if (cancelled) {
						return null;
					}
					if (entry.getMessage().toLowerCase(Locale.ROOT).contains(text) && (!options.fileLogOnly || changesPaths(jgit, entry, paths))) {
						kept.add(entry);
					}
				}
				// A ref whose entries were all filtered out still gets an empty list, so it is
				// still listed, without a target commit.
				entries.put(name, kept);
			}
			return new HistoryState(repository, entries);
		}
	}

	private static boolean changesPaths(@NotNull Repository jgit, @NotNull ReflogEntry entry, @NotNull List<PathPrefix> paths) throws IOException {
		// An entry missing either id is counted as changing the paths and kept. So is every entry
		// when no paths are given.
		if (entry.getOldId() == null || entry.getNewId() == null || paths.isEmpty()) {
			return true;
		}
		final List<String> gitPaths = new ArrayList<>();
		for (PathPrefix path : paths) {
			gitPaths.add(path.asString());
		}
		try (RevWalk walk = new RevWalk(jgit); TreeWalk treeWalk = new TreeWalk(jgit)) {
			treeWalk.addTree(walk.parseCommit(ObjectId.fromString(entry.getOldId().getHash())).getTree());
			treeWalk.addTree(walk.parseCommit(ObjectId.fromString(entry.getNewId().getHash())).getTree());
			treeWalk.setRecursive(true);
			// The filter limits the walk to the given paths and to files that differ between the
			// old and the new tree. next is true when at least one such file exists.
			treeWalk.setFilter(AndTreeFilter.create(PathFilterGroup.createFromStrings(gitPaths), TreeFilter.ANY_DIFF));
			return treeWalk.next();
		}
	}
}
