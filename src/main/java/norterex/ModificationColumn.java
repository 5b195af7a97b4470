/*
 * Unsortable column showing each row's kind of change. Directory rows take their text and ordering
 * from StateColumn, and file rows use their ChangeType, for both the label and the sort key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ModificationColumn extends Column<LogRow>
{
	public ModificationColumn()
	{
		super( "Modification" );
	}

	@Override
	public int compareChanges( @NotNull LogRow lhs, @NotNull LogRow rhs, boolean forward )
	{
		// In a mixed pair the directory row gets -1 and the file row +1, so directories come
		// before files in forward order; IntCompare.directed applies the direction.
		if ( lhs instanceof LogDirRow )
		{
			if ( rhs instanceof LogDirRow )
			{
				return StateColumn.compare( (LogDirRow) lhs, (LogDirRow) rhs, forward );
			}

			return IntCompare.directed( -1, forward );
		}
		else if ( rhs instanceof LogDirRow )
		{
			return IntCompare.directed( 1, forward );
		}

		// Any row that is not a LogDirRow is cast to LogFileRow.
		LogFileRow lhsFile = (LogFileRow) lhs;
		LogFileRow rhsFile = (LogFileRow) rhs;

		// Files are ordered by their change type's sort key rather than by the displayed label.
		int cmp = IntCompare.compare(
			lhsFile.getChangeType().getSortKey(),
			rhsFile.getChangeType().getSortKey() );

		return IntCompare.directed( cmp, forward );
	}

	@Override
	public String getText( @NotNull LogRow row )
	{
		if ( row instanceof LogDirRow )
		{
			return StateColumn.describe( (LogDirRow) row );
		}

		LogFileRow file = (LogFileRow) row;
		return describeChangeType( file.getChangeType() );
	}

	@Override
	protected boolean isSortable()
	{
		return false;
	}

	@NotNull
	private static String describeChangeType( ChangeType type )
	{
		if ( type == ChangeType.UNCHANGED )
		{
			return "Unchanged";
		}
		if ( type == ChangeType.MODIFIED )
		{
			return "Modified";
		}
		if ( type == ChangeType.ADDED )
		{
			return "Added";
		}
		if ( type == ChangeType.DELETED )
		{
			return "Deleted";
		}
		if ( type == ChangeType.RENAMED )
		{
			return "Renamed";
		}
		if ( type == ChangeType.RENAMED_MODIFIED )
		{
			return "Renamed-modified";
		}
		if ( type == ChangeType.COPIED )
		{
			return "Copied";
		}
		if ( type == ChangeType.MODE_MODIFIED )
		{
			return "Mode-modified";
		}

		// Any change type not listed above throws, with its string value as the message.
		throw new UncheckedException( String.valueOf( type) );
	}
}
