package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the application keeps about the branches of one repository: their settings and their state.
 */
public interface RepoBranchInfo {
	@NotNull
	BranchSettings getSettings();

	@NotNull
	BranchState getState();
}
