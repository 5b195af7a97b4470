package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A window showing a selection of repositories, which its actions run on.
 */
public interface RepositoryWindow extends RepositoryViewer {
	@NotNull
	CompareWrapper getReadyState();

	@NotNull
	Set getSelection();

	void setSelection(@NotNull Set repositories);

	/**
	 * Whether no operation of the window runs.
	 */
	boolean isIdle();

	/**
	 * Shows the repositories, opening the newly shown ones where openAdded is set and focusing them where focus is set.
	 */
	void select(@NotNull Set repositories, boolean openAdded, boolean focus);

	@Override
	@NotNull
	default Set getRepositories() {
		return getSelection();
	}

	@Override
	default void reloadRepositories(@NotNull Set repositories) {
		setSelection(repositories);
	}
}
