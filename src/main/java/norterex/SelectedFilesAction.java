/*
 * Collects the selected index entries that the subclass accepts, groups their paths by repository
 * root, and starts one background repository job per root that runs the subclass's command on that
 * root's paths. The same filtered stream decides whether the action is enabled. The factory
 * ofTracked builds the common case of a fixed argument list followed by the paths of tracked
 * files.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a git command on the selected files it applies to, once for each repository they belong to.
 */
abstract class SelectedFilesAction extends ServiceAction {
	/**
	 * The working-tree states of tracked files whose content differs from their index entry.
	 */
	protected static final Set<WorktreeState> TRACKED_CHANGES = EnumSet.of(WorktreeState.MODIFIED, WorktreeState.MISSING, WorktreeState.MODIFIED_AS_HEAD, WorktreeState.TYPE_CHANGED);

	protected SelectedFilesAction(@NotNull ServiceContext context) {
		super(context);
	}

	/**
	 * Runs git with the arguments and the paths of the selected tracked files.
	 */
	@NotNull
	static SelectedFilesAction ofTracked(@NotNull ServiceContext context, @NotNull String title, @NotNull String... arguments) {
		return new SelectedFilesAction(context) {
			@NotNull
			@Override
			protected String getTitle() {
				return title;
			}

			@Override
			protected boolean appliesTo(@NotNull IndexEntry entry) {
				// Only entries that have a status and are tracked pass.
				return entry.getStatus() != null && entry.isTracked();
			}

			@Override
			protected void runOn(@NotNull RepoCommandExecutor executor, @NotNull List<String> paths) throws GitException {
				// The fixed arguments come first and the paths follow: arguments ("add") with
				// paths [x, z] give the list [add, x, z].
				executor.run(Stream.concat(Stream.of(arguments), paths.stream()).toList(), Reporter.DEFAULT);
			}
		};
	}

	@NotNull
	protected abstract String getTitle();

	protected abstract boolean appliesTo(@NotNull IndexEntry entry);

	protected abstract void runOn(@NotNull RepoCommandExecutor executor, @NotNull List<String> paths) throws GitException;

	@Override
	public boolean isEnabled(@NotNull ActionEvent event) {
		// The action is enabled as soon as one entry passes every filter; findAny stops at the
		// first one.
		return applicableEntries(event.selection()).findAny().isPresent();
	}

	@Override
	public void run(@NotNull ActionEvent event) {
		// A LinkedHashMap keeps the roots in the order they are first seen. For example, x in A, y
		// in B and z in A give A:[x, z] and B:[y], and the jobs start in that order.
		final Map<Path, List<String>> pathsByRoot = new LinkedHashMap<>();
		applicableEntries(event.selection()).forEach(entry -> pathsByRoot
				.computeIfAbsent(RepoRef.resolveRoot(Check.notNull(entry.getRepository())), root -> new ArrayList<>())
				.add(Check.notNull(entry.getPath()).getPath()));
		// Each root gets its own job, with a repository built from that root and the context's
		// repository settings.
		pathsByRoot.forEach((root, paths) -> RepoJob.start(getTitle(), new Repository3(root, context.getRepositoryConfig()), context, (git, reporter, flags) -> runOn(git, paths)));
	}

	@NotNull
	private Stream<IndexEntry> applicableEntries(@NotNull Selection selection) {
		// Entries that are not IndexEntry are dropped, and so are entries with a null repository
		// or path, so appliesTo and run can take both as non-null.
		return selection.getEntries().stream()
				.filter(IndexEntry.class::isInstance)
				.map(IndexEntry.class::cast)
				.filter(entry -> entry.getRepository() != null && entry.getPath() != null && appliesTo(entry));
	}
}
