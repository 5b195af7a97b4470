/*
 * Pairs the repository state, which may be absent, with a snapshot of the selected repositories.
 * The nested Selection keeps that snapshot and answers its first entry.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an action finds in its window: the repository open there, if any, and the selected repositories.
 */
public final class ActionState {
	@Nullable
	private final RepoState repositoryState;
	@NotNull
	private final Selection selection;

	public ActionState(@Nullable RepoState repositoryState, @NotNull List<SelectedRepository> selection) {
		this.repositoryState = repositoryState;
		this.selection = new Selection(selection);
	}

	@Nullable
	public RepoState getRepositoryState() {
		return repositoryState;
	}

	@NotNull
	public Selection getSelection() {
		return selection;
	}

	public static final class Selection {
		@NotNull
		private final List<SelectedRepository> repositories;

		Selection(@NotNull List<SelectedRepository> repositories) {
			// List.copyOf takes a snapshot, so later changes to the caller's list do not show
			// here; it throws on a null element.
			this.repositories = List.copyOf(repositories);
		}

		@Nullable
		public SelectedRepository getFirst() {
			// Answers null rather than failing when the selection is empty.
			return repositories.isEmpty() ? null : repositories.get(0);
		}
	}
}
