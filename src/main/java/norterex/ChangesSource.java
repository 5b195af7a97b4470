/*
 * Contract for the changes of one file location: its file system, cache key, comparison pair and
 * snapshot, and the saving or reverting of changed line ranges. Static helpers write changes
 * either directly at the repository root or as a write command in a repository context. Another
 * helper loads line info for a commit query.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChangesSource {
	RepoFileSystem getFileSystem();

	PathPrefix getLocation();

	Object getCacheKey();

	@Nullable
	ConflictedEntry createTask(RepoContext context);

	@Nullable
	ChangePair getChangePair(RepoReader provider) throws IOException;

	ChangeSnapshot getChangeSnapshot(RepoReader provider, boolean withContent) throws IOException;

	void saveChanges(@NotNull List changes, @NotNull TargetSide side, @NotNull ApplyTarget entries, @NotNull RepoContext context) throws IOException;

	void revertChanges(@NotNull List changes, @NotNull TargetSide side, @NotNull ApplyTarget entries, @NotNull RepoContext context) throws IOException;

	static void writeChanges(final RepoRef repoRef, @NotNull final List changes, @NotNull final TargetSide side, @NotNull final ApplyTarget entries) throws IOException {
		// Applies the line ranges at the resolved repository root without any RepoContext.
		ChangeApplier.apply(RepoRef.resolveRoot(repoRef), LineRanges.fromList(changes), side, entries);
	}

	static void writeChangesInEnvironment(final RepoRef repoRef, @NotNull final List changes, @NotNull final TargetSide side, @NotNull final ApplyTarget entries, @NotNull final RepoContext context) throws IOException {
		try {
			// Runs in WRITE mode within the given context.
			RepositoryCommands.execute(repoRef.getRepository(), new ApplyChangesCommand(LineRanges.fromList(changes), side, entries), context, CommandMode.WRITE);
		} catch (ExecutionException e) {
			// The ExecutionException is wrapped so callers deal only with IOException.
			throw new IOException(e);
		}
	}

	@Nullable
	static LineUtil loadLineUtil(@NotNull CommitQuery provider, @NotNull GitConfig features) throws IOException {
		try {
			return ChangesLoader.load(provider, true, features, EncodingSettings.INSTANCE.getDefaultEncoding());
		} catch (LoadException e) {
			// A LoadException yields null instead of propagating.
			return null;
		}
	}
}
