/*
 * Left-aligned, unsortable text column showing each row's directory relative to the location that
 * LogRowLocation derives from the row and the view options.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RelativeDirectoryColumn extends TextColumn<LogRow>
{
	private final ViewOptions options;

	public RelativeDirectoryColumn( @NotNull ViewOptions options )
	{
		super( "Relative Directory" );

		this.options = options;

		setAlignment( ColumnAlignment.LEFT );
	}

	@Override
	protected String getText( @NotNull LogRow row )
	{
		// The relative directory is required to be non-null by Check.assertNotNull, and its path
		// string is shown.
		return ((UrlFactory) Check.assertNotNull( LogRowLocation.of( row, options ).getRelativeDirectory() )).getPath();
	}

	@Override
	protected boolean isSortable()
	{
		return false;
	}
}
