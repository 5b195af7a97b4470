package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What a Log graph is asked to show: the refs chosen for it in their order, the commits marked to be shown
 * besides them, and whether it shows all refs.
 */
public interface LogRefSelection {
	@NotNull
	RefSet getRefSet();

	void markCommit(@NotNull CommitId commitId);

	/**
	 * Replaces the shown refs; revealed are the refs a reveal asked for, kept shown with them.
	 */
	void update(@NotNull RefSet refs, @NotNull LogState logState, @NotNull Set<RefName> revealed);

	/**
	 * The commits of the shown refs as the given state resolves them, with the marked commits as extra ones.
	 */
	@NotNull
	LogCommitSet collectCommits(@NotNull LogState logState);

	@NotNull
	List<RefName> getRefOrder();

	boolean isShowAll();
}
