package norterex;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Opens each selected file with the program the system associates with it.
 */
public final class OpenCommand extends FileChangesCommand {
	public OpenCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@Override
	protected void perform(@NotNull List<Path> files) {
		launchEach(files, "Open", file -> Program.launch(file.toString()));
	}
}
