package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file selected in the working-tree view.
 */
public interface Entry {
	@NotNull
	RepoRef getRepoRef();

	/**
	 * The repository the file belongs to.
	 */
	@NotNull
	RepoLocation getLocation();

	@NotNull
	EntryStatus getStatus();

	/**
	 * How the sides of the merge conflict at the file; {@link ConflictType#NONE} where it is merged.
	 */
	@NotNull
	ConflictType getConflictKind();

	/**
	 * The conflict of a submodule; null for a file, also a conflicted one.
	 */
	@Nullable
	ConflictDetails getConflict();

	/**
	 * Which side the conflicted file or submodule equals; null where it is merged.
	 */
	@Nullable
	ConflictDetails getDetails();

	/**
	 * Which side the conflicted file equals; null for a submodule and where the file is merged.
	 */
	@Nullable
	EntryInfo getInfo();
}
