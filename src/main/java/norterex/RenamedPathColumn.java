/*
 * Column showing a renamed row's source path followed by its similarity percentage, and nothing
 * for rows without rename info. The styled form greys the directory or name parts that match the
 * new path, so the part that changed stands out; getText returns the plain form.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RenamedPathColumn extends TextColumn<LogRow>
{
	public RenamedPathColumn()
	{
		super( "Renamed Path" );

		setAlignment( ColumnAlignment.LEFT );
	}

	@Override
	protected void appendCellText( @NotNull LogRow row, @NotNull OutputSink sink )
	{
		RenameInfo info = row.getRenameInfo();
		if ( info == null )
		{
			return;
		}

		String oldPath = PathFormat.toDisplayString( info.getSourcePath() );
		String newPath = PathFormat.toDisplayString( row.getRenamedPath() );

		// Example: old src/a/Foo.java and new src/b/Foo.java both have their last slash at index
		// 5. src/a/ differs from src/b/ and is plain, while Foo.java matches and is greyed. With
		// no slash the index is -1, giving an empty directory and the whole path as the name.
		int lastSlash = oldPath.lastIndexOf( '/' );
		int lastSlashNew = newPath.lastIndexOf( '/' );
		String oldDir = ShellSplitter.safeSubstring( oldPath, 0, lastSlash + 1 );
		String oldName = oldPath.substring( lastSlash + 1 );

		// Directories are compared only when the last slash sits at the same index; different
		// positions mean different directories.
		boolean dirEqual = (lastSlash == lastSlashNew)
			&& Objects.equals( oldDir, ShellSplitter.safeSubstring( newPath, 0, lastSlashNew + 1 ) );
		boolean nameEqual = Objects.equals( oldName, newPath.substring( lastSlashNew + 1 ) );

		if ( oldDir.length() > 0 )
		{
			if (dirEqual)
			{
				sink.appendStyled( oldDir, TextStyle.SECONDARY );
			}
			else
			{
				sink.append( oldDir );
			}
		}

		if (nameEqual)
		{
			sink.appendStyled( oldName, TextStyle.SECONDARY );
		}
		else
		{
			sink.append( oldName );
		}

		// The similarity suffix is always greyed.
		sink.appendStyled( " (" + info.getSimilarity() + "%)", TextStyle.SECONDARY );
	}

	@Override
	@Nullable
	protected String getText( @NotNull LogRow row )
	{
		RenameInfo info = row.getRenameInfo();
		if ( info == null )
		{
			return null;
		}

		String oldPath = PathFormat.toDisplayString( info.getSourcePath() );
		return oldPath + " (" + info.getSimilarity() + "%)";
	}

	@Override
	protected boolean isSortable()
	{
		return false;
	}
}
