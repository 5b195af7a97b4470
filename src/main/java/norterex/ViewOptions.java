/*
 * Holds the file list's visibility flags and its current source and selection, and passes
 * published files on to registered Files listeners. The flags are plain fields, read both through
 * the is/set accessors and through the VisibilityOptions queries. publish records the source and
 * then calls each listener in the order it was added; reloadFiles calls each listener's
 * reloadFiles. Changing a flag, the source or the selection through its setter notifies no one.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which files the file list shows, and for what it shows them: the selected source and commits.
 */
public final class ViewOptions implements VisibilityOptions {
	@Nullable
	private Source source;
	@Nullable
	private Selection selection;
	private boolean showIgnored;
	private boolean showRenameSource;
	private boolean showSkipped;
	/**
	 * Unversioned files, subdirectories and pending files are shown by default; the other flags
	 * start off.
	 */
	private boolean showUnversioned = true;
	private boolean showUnchanged;
	private boolean showAssumeUnchanged;
	/**
	 * No method here changes this flag or showPending, so both stay true.
	 */
	private boolean subdirectoriesEnabled = true;
	private boolean subdirectories = true;
	private boolean showPending = true;
	/**
	 * Copy-on-write, so a listener added while publish or reloadFiles is looping is not called by
	 * that loop.
	 */
	private final List<FilesListener> filesListeners = new CopyOnWriteArrayList<>();

	@Nullable
	public Source getSource() {
		return source;
	}

	public void setSource(@Nullable Source source) {
		this.source = source;
	}

	@Nullable
	public Selection getSelection() {
		return selection;
	}

	public void setSelection(@Nullable Selection selection) {
		this.selection = selection;
	}

	public boolean isShowIgnored() {
		return showIgnored;
	}

	public void setShowIgnored(boolean showIgnored) {
		this.showIgnored = showIgnored;
	}

	public boolean isShowRenameSource() {
		return showRenameSource;
	}

	public void setShowRenameSource(boolean showRenameSource) {
		this.showRenameSource = showRenameSource;
	}

	public boolean isShowSkipped() {
		return showSkipped;
	}

	public void setShowSkipped(boolean showSkipped) {
		this.showSkipped = showSkipped;
	}

	public boolean isShowUnversioned() {
		return showUnversioned;
	}

	public void setShowUnversioned(boolean showUnversioned) {
		this.showUnversioned = showUnversioned;
	}

	public boolean isShowUnchanged() {
		return showUnchanged;
	}

	public void setShowUnchanged(boolean showUnchanged) {
		this.showUnchanged = showUnchanged;
	}

	public boolean isShowAssumeUnchanged() {
		return showAssumeUnchanged;
	}

	public void setShowAssumeUnchanged(boolean showAssumeUnchanged) {
		this.showAssumeUnchanged = showAssumeUnchanged;
	}

	public boolean isSubdirectoriesEnabled() {
		return subdirectoriesEnabled;
	}

	public boolean isSubdirectories() {
		return subdirectories;
	}

	public void setSubdirectories(boolean subdirectories) {
		this.subdirectories = subdirectories;
	}

	/**
	 * These queries return the same fields as the matching is getters.
	 */
	@Override
	public boolean showUnchanged() {
		return showUnchanged;
	}

	@Override
	public boolean showUnversioned() {
		return showUnversioned;
	}

	@Override
	public boolean showIgnored() {
		return showIgnored;
	}

	@Override
	public boolean showSkipped() {
		return showSkipped;
	}

	/**
	 * Special states are answered by the assume-unchanged flag.
	 */
	@Override
	public boolean showSpecialStates() {
		return showAssumeUnchanged;
	}

	@Override
	public boolean showPending() {
		return showPending;
	}

	public void addFilesListener(@NotNull FilesListener listener) {
		filesListeners.add(listener);
	}

	/**
	 * Hands the files of the source to the Files view, which keeps its selection if asked to or selects the given row.
	 */
	public void publish(@NotNull LogFiles files, @Nullable Source source, @Nullable CommitSource commitSource, boolean preserveSelection, @Nullable LogRow selection) {
		// The source is stored before any listener runs, so a listener calling getSource sees the
		// published one. The selection field is left unchanged; the row is only passed on.
		this.source = source;
		for (FilesListener listener : filesListeners) {
			listener.filesPublished(files, source, commitSource, preserveSelection, selection);
		}
	}

	/**
	 * Has the Files view show its files again while an update is still running.
	 */
	public void reloadFiles() {
		for (FilesListener listener : filesListeners) {
			listener.reloadFiles();
		}
	}

	/**
	 * The Files view, told of the files to show.
	 */
	public interface FilesListener {
		/**
		 * The selection is the row to select when preserveSelection is false.
		 */
		void filesPublished(@NotNull LogFiles files, @Nullable Source source, @Nullable CommitSource commitSource, boolean preserveSelection, @Nullable LogRow selection);

		void reloadFiles();
	}
}
