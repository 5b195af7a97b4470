package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The list of changed files the changes view steps through, with its current file.
 */
public interface ChangeNavigator {
	/**
	 * The changes as the list shows them, filtered.
	 */
	@NotNull
	List<RepositoryFile> getFilteredChanges();

	@NotNull
	List<RepositoryFile> getAllChanges();

	@Nullable
	RepositoryFile getCurrentChange();

	/**
	 * Makes the change the current one.
	 */
	void select(@NotNull RepositoryFile change);

	/**
	 * The listener runs whenever the current change or its state changes.
	 */
	void addChangeListener(@NotNull Runnable listener);
}
