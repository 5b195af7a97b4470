/*
 * Refreshes a Log loader through a ref filter that joins the shown refs' commits, the requested
 * commits and an optional further filter. load keeps the sort of the loader's running query,
 * counts the request, and runs the refresh with progress text sent to the stream. It then updates
 * the owner's progress and calls the progress callback and then the done callback.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the Log's graph anew from the refs it shows and the commits asked for, through the filter where
 * one applies, with the sort of the running query, and tells the callbacks once the loader holds it.
 */
final class LogGraphLoader {
	private LogGraphLoader() {
	}

	static void load(@NotNull LogLoader loader, @NotNull LogRefSelection refs, @NotNull Set<CommitId> commits, @Nullable LogRefFilter filter,
	                 @NotNull ClientProvider clients, @NotNull LoadCallback progress, @Nullable RevisionFilterSource activeFilter,
	                 @NotNull LoadCallback done, @NotNull GraphLoadOwner owner, @NotNull ClosableStream stream, @NotNull ProtocolFlags flags) throws GitException {
		final LogQuery running = loader.getLogState().getQuery();
		// With no running query, the default sort mode and the as-is order are used.
		final LogSortMode sortMode = running != null ? running.getSortMode() : LogSettings.defaultSortMode;
		final SortOrder order = running != null ? running.getSortOrder() : SortOrder.asIs;

		// Counted before the refresh; a GitException from refresh skips everything after it, both
		// callbacks included.
		loader.incrementRequests();
		loader.refresh(clients, new RequestedRefs(refs, commits, filter), new LogSettings(sortMode, refs.isShowAll(), activeFilter), LogOptions.DEFAULT, null,
		               order, (source, text) -> stream.setText(text), flags);
		owner.updateProgress();
		progress.loaded(loader);
		done.loaded(loader);
	}

	static final class RequestedRefs implements LogRefFilter {
		@NotNull
		private final LogRefSelection refs;
		@NotNull
		private final Set<CommitId> commits;
		@Nullable
		private final LogRefFilter filter;

		RequestedRefs(@NotNull LogRefSelection refs, @NotNull Set<CommitId> commits, @Nullable LogRefFilter filter) {
			this.refs = refs;
			this.commits = commits;
			this.filter = filter;
		}

		@NotNull
		@Override
		public LogFilter createFilter(@NotNull LogState state) {
			final LogCommitSet shown = refs.collectCommits(state);
			// A new set, so the selection's own sets stay unchanged; e.g. base {a}, extra {b},
			// requested {c} and filter-included {d} give roots {a, b, c, d}.
			final Set<CommitId> included = new HashSet<>(shown.getBase());
			included.addAll(shown.getExtra());
			included.addAll(commits);
			// Without a further filter nothing is excluded or hidden; otherwise its included
			// commits join the roots and its excluded and hidden sets pass through.
			if (filter == null) {
				return new GraphRoots(included, Collections.emptySet(), Collections.emptySet());
			}
			final LogFilter filtered = filter.createFilter(state);
			included.addAll(filtered.getIncluded());
			return new GraphRoots(included, filtered.getExcluded(), filtered.getHidden());
		}

		@NotNull
		@Override
		public Collection<CommitId> getExcludedRefs() {
			return filter != null ? filter.getExcludedRefs() : Collections.emptySet();
		}

		@Override
		public boolean isIncludeHidden() {
			return filter != null && filter.isIncludeHidden();
		}

		@NotNull
		@Override
		public Collection<CommitId> getHiddenRefs() {
			return filter != null ? filter.getHiddenRefs() : Collections.emptySet();
		}
	}
}
