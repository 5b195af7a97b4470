/*
 * Checkable action that shows or hides the removed or missing source files of detected renames,
 * backed by a flag in the view options.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

class RenameSourceToggle extends FileVisibilityToggle
{
	RenameSourceToggle(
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
		// Enabled for every source and selection, including null values.
		return true;
	}

	@Override
	protected boolean getVisibilityFlag( ViewOptions options )
	{
		return options.isShowRenameSource();
	}

	@Override
	protected void setVisibilityFlag( ViewOptions options, boolean visible )
	{
		options.setShowRenameSource( visible );
	}
}
