package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selected branches.
 */
public final class BranchSelection {
	private final List<BranchEntry> branches;

	public BranchSelection(@NotNull List<BranchEntry> branches) {
		this.branches = List.copyOf(branches);
	}

	/**
	 * The selected branch, if exactly one is selected.
	 */
	@Nullable
	public BranchEntry getSingle() {
		return branches.size() == 1 ? branches.get(0) : null;
	}
}
