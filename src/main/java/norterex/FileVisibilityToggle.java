/*
 * Base for checkable actions that each show or hide one kind of file in the Files view, backed by
 * a flag in the shared ViewOptions. Subclasses supply three hooks: which source and selection
 * enable the action, and how to read and write their flag. The static factories pair each subclass
 * with its action id, title, icon and description. The constructor sets the checked state from the
 * stored flag and registers a listener so that the action's enablement is recomputed on every
 * notification.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class FileVisibilityToggle extends CheckableAction
{
	private final ViewOptions options;

	/**
	 * Drives computeSelected; both arguments come straight from the options and may be null, so
	 * implementations must accept null.
	 */
	protected abstract boolean matchesSelection( @Nullable Source source, @Nullable Selection selection );

	protected abstract boolean getVisibilityFlag( ViewOptions options );

	protected abstract void setVisibilityFlag( ViewOptions options, boolean visible );

	public static CheckableAction createIgnoredToggle( ViewOptions options, Listeners listeners )
	{
		return new IgnoredFilesToggle( ActionIds.SHOW_IGNORED_FILES,
			"Show Ignored Files",
			Icons.ignoredFiles(),
			"If selected, ignored files will be shown.",
			options,
			listeners );
	}

	public static CheckableAction createRenameSourceToggle( ViewOptions options, Listeners listeners )
	{
		return new RenameSourceToggle( ActionIds.SHOW_RENAME_SOURCE_FILES,
			"Show Rename Source Files",
			Icons.renameSourceFiles(),
			"If selected, removed/missing source files of detected renames will be shown.",
			options,
			listeners );
	}

	public static CheckableAction createSkippedToggle( ViewOptions options, Listeners listeners )
	{
		return new SkippedFilesToggle( ActionIds.SHOW_SKIPPED_FILES,
			"Show Skipped Files",
			Icons.skippedFiles(),
			"If selected, skipped files will be shown.",
			options,
			listeners );
	}

	public static CheckableAction createUnversionedToggle( ViewOptions options, Listeners listeners )
	{
		return new UnversionedFilesToggle( ActionIds.SHOW_UNVERSIONED_FILES,
			"Show Unversioned Files",
			Icons.unversionedFiles(),
			"If selected, not yet version controlled files will be shown.",
			options,
			listeners );
	}

	public static CheckableAction createUnchangedToggle( ViewOptions options, Listeners listeners )
	{
		return new UnchangedFilesToggle( ActionIds.SHOW_UNCHANGED_FILES,
			"Show Unchanged Files",
			Icons.unchangedFiles(),
			"If selected, unchanged files will be shown.",
			options,
			listeners );
	}

	public static CheckableAction createAssumeUnchangedToggle( ViewOptions options, Listeners listeners )
	{
		return new AssumeUnchangedToggle( ActionIds.SHOW_ASSUME_UNCHANGED_FILES,
			"Show Assume-Unchanged Files",
			Icons.assumeUnchangedFiles(),
			"If selected, files having the 'assume-unchanged' flag will be shown.",
			options,
			listeners );
	}

	/**
	 * Calls the getVisibilityFlag hook while the subclass is still being constructed, so
	 * implementations should rely only on the options argument passed in.
	 */
	FileVisibilityToggle(
		@NotNull ActionId actionId,
		@NotNull String title,
		Image image,
		String description,
		@NotNull ViewOptions options,
		Listeners listeners )
	{
		this.options = options;

		setActionId( actionId );
		setTitle( title );
		setImage( image );
		setDescription( description );

		// The listener ignores its argument and only refreshes, which re-runs computeSelected
		// against the current source and selection.
		listeners.addListener( given -> refresh() );

		setCheckable( true );
		// The check state is set from the stored flag before the first refresh, so the action
		// starts out matching the options.
		setChecked( getVisibilityFlag( options ) );
		refresh();
	}

	@Override
	protected void onToggle()
	{
		// Takes the current checked state as the wanted visibility, stores it in the options, and
		// then re-applies it to the action.
		boolean checked = isChecked();
		setVisibilityFlag( options, checked );
		setChecked( checked );
	}

	@Override
	protected boolean computeSelected()
	{
		// Enablement is decided by the subclass predicate on the source and selection currently
		// held in the options.
		return matchesSelection( options.getSource(), options.getSelection() );
	}
}
