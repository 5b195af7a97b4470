/*
 * Checkable action that flips the stored subdirectories flag in the view options. It is enabled by
 * isSubdirectoriesEnabled, and while disabled it shows as checked whatever the stored flag is. A
 * listener re-syncs enablement and check state on every notification.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SubdirectoriesToggle extends CheckableAction
{
	private final ViewOptions options;

	public SubdirectoriesToggle( @NotNull ViewOptions options, Listeners listeners )
	{
		this.options = options;

		setTitle( "Files from Subdirectories" );
		setDescription( "If selected, files from subdirectories are shown." );
		setImage( Icons.filesFromSubdirectories() );
		setCheckable( true );
		updateCheckState();

		listeners.addListener( given -> updateCheckState() );
	}

	@Override
	protected boolean computeSelected()
	{
		return options.isSubdirectoriesEnabled();
	}

	@Override
	protected boolean isTriState()
	{
		return false;
	}

	@Override
	protected void onToggle()
	{
		// Inverts the stored flag rather than the action's own checked state, then re-syncs the
		// check mark from the options.
		boolean value =  !options.isSubdirectories();
		options.setSubdirectories( value );

		updateCheckState();
	}

	private void updateCheckState()
	{
		// Refresh runs first so enablement is current before the check mark is chosen.
		refresh();

		if ( options.isSubdirectoriesEnabled() )
		{
			setChecked( options.isSubdirectories() );
		}
		else
		{
			// While subdirectories are not enabled, the action always shows as checked.
			setChecked( true );
		}
	}
}
