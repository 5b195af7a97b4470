package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository shown in a window with its selection; the flag tells whether to look at the
 * focused part only.
 */
public interface Repo extends TreeNode, RefViewContext {
	@Nullable
	RepoState findState(boolean focused);

	@Nullable
	RepoState getState(boolean focused);

	@Nullable
	MergeRef findRef(boolean focused, boolean mergeable);

	@NotNull
	ProgressMonitor getOwner();

	@Nullable
	RefName getRefName(boolean focused);

	@Nullable
	TrackingInfo getTrackingInfo();

	/**
	 * Whether a repository is open in the window.
	 */
	boolean isOpen();

	/**
	 * Whether the open repository could not be read.
	 */
	boolean isBroken();

	/**
	 * Whether the Log has finished loading the commits.
	 */
	boolean isLoaded(boolean focused);

	@NotNull
	LogSnapshot getSnapshot();

	/**
	 * The commit rows selected in the Log.
	 */
	@NotNull
	List<LogCommitItem> getSelectedItems();

	@NotNull
	RepoLocation getLocation();

	/**
	 * The file changes selected in the window's file list.
	 */
	@NotNull
	List<FileChange> getSelectedFileChanges();

	/**
	 * The file change that has the focus, where the file list has it.
	 */
	@Nullable
	FileChange getFocusedFileChange();
}
