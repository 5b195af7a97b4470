/*
 * Groups the accepted entries by repository and calls apply once per repository with one target
 * state for all of them. Subclasses choose the entries in accepts and change the index in apply.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Toggles an index flag on the selected files, per repository: where every accepted file has the
 * flag already it is cleared, otherwise it is set on all of them.
 */
public abstract class FileOperation implements TaskBody {
	private final Collection entries;
	private final String flag;

	protected FileOperation(@NotNull Collection entries, @NotNull String flag) {
		this.entries = entries;
		this.flag = flag;
	}

	protected abstract boolean accepts(@NotNull IndexEntry indexEntry);

	protected abstract void apply(@NotNull List pathPrefixes, boolean targetState, RepoContext repoContext, Reporter reporter) throws ExecutionException;

	@Nullable
	@Override
	public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		final Map<RepoRef, List<String>> paths = new LinkedHashMap<>();
		// If A and B have the flag and C does not, this ends false, so the flag is set on all
		// three.
		boolean allFlagged = true;
		for (Object item : entries) {
			final IndexEntry entry = (IndexEntry) item;
			// Each element must be an IndexEntry. Skipped entries do not count toward allFlagged.
			if (entry.getRepository() == null || entry.getPath() == null || !accepts(entry)) {
				continue;
			}
			paths.computeIfAbsent(entry.getRepository(), key -> new ArrayList<>()).add(entry.getPath().getPath());
			allFlagged &= entry.hasFlag(flag);
		}
		for (Map.Entry<RepoRef, List<String>> repository : paths.entrySet()) {
			// Cancellation is checked only between repositories. A failure stops the loop, and
			// repositories handled earlier stay changed.
			if (clientFlags.isCancelled()) {
				break;
			}
			try (RepoContext context = new RepoContext(repository.getKey(), ConfigFactory.getDefault())) {
				apply(repository.getValue(), !allFlagged, context, Reporter.DEFAULT);
			} catch (ExecutionException e) {
				throw new TaskException(e);
			}
		}
		return null;
	}
}
