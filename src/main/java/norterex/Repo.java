package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository shown in a window with its selection; the flag tells whether to look at the
 * focused part only.
 */
public interface Repo extends TreeNode, RefViewContext, Selectable {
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

	/**
	 * The commit node selected in the Log graph; null where none is.
	 */
	@Nullable
	GraphNode getSelectedNode();
	/**
	 * Selects the commit node in the Log graph.
	 */
	void selectNode(@NotNull GraphNode node);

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

	/**
	 * The commits selected in the Log; none where the window has no Log.
	 */
	@NotNull
	default CommitSelection getCommitSelection() {
		return CommitSelection.EMPTY;
	}

	/**
	 * The files selected in the changes of the one selected commit, with that commit; null without such a selection.
	 */
	@Nullable
	default FileSplit getFileSplit() {
		return null;
	}

	/**
	 * The stash chosen in the window's branches panel while it has the focus; null where none is.
	 */
	@Nullable
	default StashEntry getSelectedStash() {
		return null;
	}

	/**
	 * Whether a readable repository is open and the Log has loaded its commits.
	 */
	default boolean isReady(boolean focused) {
		return isOpen() && !isBroken() && isLoaded(focused);
	}

	/**
	 * The file changes selected in the window's file list.
	 */
	@NotNull
	default FileChanges getPrimaryFiles() {
		return FileChanges.of(getSelectedFileChanges());
	}

	/**
	 * The file change that has the focus, where no file change is selected.
	 */
	@NotNull
	default FileChanges getSecondaryFiles() {
		final FileChange focused = getFocusedFileChange();
		return FileChanges.of(focused != null ? List.of(focused) : List.of());
	}

	/**
	 * The selected changes of the selected commits, as {@link DiffEntry}s.
	 */
	@NotNull
	default List getSelectedChanges() {
		return List.of();
	}

	/**
	 * All changes of the selected commits, as {@link DiffEntry}s.
	 */
	@NotNull
	default List getAllChanges() {
		return List.of();
	}

	@NotNull
	default RepoState getRepoState(boolean focused) {
		return Check.notNull(getState(focused));
	}
}
