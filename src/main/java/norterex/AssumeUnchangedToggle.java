/*
 * Checkable action that shows or hides assume-unchanged files in the Files view, reading and
 * writing that flag in the shared view options.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

class AssumeUnchangedToggle extends FileVisibilityToggle
{
	AssumeUnchangedToggle(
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
		// Enabled only when the view shows the index with a work-tree selection; any other source,
		// or a null one, disables it.
		return source == Source.INDEX && Selection.isWorkTreeSelection( selection );
	}

	@Override
	protected boolean getVisibilityFlag( ViewOptions options )
	{
		return options.isShowAssumeUnchanged();
	}

	@Override
	protected void setVisibilityFlag( ViewOptions options, boolean visible )
	{
		options.setShowAssumeUnchanged( visible );
	}
}
