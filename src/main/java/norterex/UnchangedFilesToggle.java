/*
 * Checkable action that shows or hides unchanged files in the Files view, reading and writing that
 * flag in the shared view options.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

class UnchangedFilesToggle extends FileVisibilityToggle
{
	UnchangedFilesToggle(
		ActionId actionId,
		String title,
		Image image,
		String description,
		ViewOptions options,
		Listeners listeners )
	{
		super( actionId, title, image, description, options, listeners );
	}

	@Override
	protected boolean matchesSelection( Source source, Selection selection )
	{
		// Enabled for the index or any commit source; the selection is ignored, and a null source
		// disables it.
		return source == Source.INDEX || source instanceof CommitSource;
	}

	@Override
	protected boolean getVisibilityFlag( ViewOptions options )
	{
		return options.isShowUnchanged();
	}

	@Override
	protected void setVisibilityFlag( ViewOptions options, boolean visible )
	{
		options.setShowUnchanged( visible );
	}
}
