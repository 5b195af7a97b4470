package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of the Log's file list.
 */
public interface LogRow {
	/**
	 * Where the row's file was renamed from, or null if it was not renamed.
	 */
	@Nullable
	RenameInfo getRenameInfo();

	@NotNull
	UrlFactory getRenamedPath();

	@NotNull
	Repository3 getRepository();
}
