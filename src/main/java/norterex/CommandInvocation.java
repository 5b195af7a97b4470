package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a command is invoked on: the repository, the selections and the active view.
 */
public interface CommandInvocation {
	@Nullable
	RepoState getRepository();

	@NotNull
	StashSelection getStashSelection();

	@NotNull
	SubmoduleSelection getSubmoduleSelection();

	@NotNull
	default BranchSelection getBranchSelection() {
		return new BranchSelection(List.of());
	}

	@NotNull
	ActiveView getActiveView();

	boolean hasStashView();

	void showHint(@NotNull String hint);
}
