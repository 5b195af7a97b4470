package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the full paths of the selected files to the clipboard, one a line.
 */
public final class CopyPathCommand extends FileChangesCommand {
	public CopyPathCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@Override
	protected void perform(@NotNull List<Path> files) {
		PullRequestAction.copyToClipboard(files.stream().map(Path::toString).collect(Collectors.joining("\n")));
	}
}
