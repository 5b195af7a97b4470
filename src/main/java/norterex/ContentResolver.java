package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a compare view makes of the file versions a compare task has written out.
 */
public interface ContentResolver {
	/**
	 * Whether versions of the file are written as they would be checked out, with the smudge filters applied.
	 */
	boolean isDetailed(@NotNull String fileName);

	/**
	 * Whether the compare of the file shows the merge base of both sides as well.
	 */
	boolean shouldShowBase(@NotNull String fileName);

	@Nullable
	ContentSource createSource(@NotNull CommitQuery query, boolean editable);

	/**
	 * The compare of both sides, to be shown in the UI thread; null for none.
	 */
	@Nullable
	TaskResult createItem(@NotNull CompareSide left, @NotNull CompareSide right, @Nullable CompareSide base, @NotNull String title, boolean ignoreWhitespace,
	                      @NotNull ProgressMonitor monitor);
}
