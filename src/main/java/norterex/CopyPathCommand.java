package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the full paths of the selected files to the clipboard, one a line.
 */
public final class CopyPathCommand extends FileChangesCommand {
	private final boolean names;

	public CopyPathCommand(@NotNull ServiceContext context) {
		this(context, false);
	}

	/**
	 * With 'names', copies the files' names instead.
	 */
	CopyPathCommand(@NotNull ServiceContext context, boolean names) {
		super(context);
		this.names = names;
	}

	@Override
	protected void perform(@NotNull List<Path> files) {
		PullRequestAction.copyToClipboard(files.stream().map(file -> names ? file.getFileName().toString() : file.toString()).collect(Collectors.joining("\n")));
	}
}
