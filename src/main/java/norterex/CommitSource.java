package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The file list shows the files of a commit.
 */
public class CommitSource extends Source {
	public CommitSource(@NotNull String name) {
		super(name);
	}
}
