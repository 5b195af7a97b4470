package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of the working-tree status: its states in the index and the working tree and what they rest on.
 */
public interface ChangeEntry {
	/**
	 * The file as the list shows it.
	 */
	@NotNull
	File getDisplayFile();

	@NotNull
	File getFile();

	/**
	 * The name the file had before it was renamed; null if it wasn't.
	 */
	@Nullable
	String getOriginalName();

	/**
	 * Whether the list holds the file more than once.
	 */
	boolean isDuplicate();

	@Nullable
	IndexState getIndexState();

	@Nullable
	WorktreeState getWorkTreeState();

	@Nullable
	IndexMode getIndexMode();

	@Nullable
	RenameInfo getRenameInfo();

	@Nullable
	ConflictType getConflictType();

	@Nullable
	TreeEntry getTreeEntry();

	@Nullable
	TreeDifference getTreeDifference();

	@Nullable
	LockEntry getLockEntry();

	@NotNull
	LockState getLockState();
}
