package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The files selected in the changes of one commit: the files Split Off takes out of the commit.
 */
public final class FileSplit extends DiffResultPair<List<ChangeNode>, CommitId> {
	public FileSplit(@NotNull List<ChangeNode> files, @NotNull CommitId commit) {
		super(files, commit);
	}
}
