package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A directory of the Log's Files view, shown with the working-tree state of what it holds.
 */
public abstract class LogDirRow extends ChangeEntry implements LogRow {
	protected LogDirRow(@NotNull UrlFactory path) {
		super(path);
	}
}
