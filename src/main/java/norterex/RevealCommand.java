package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Shows each selected file in the system's file manager: selected where the system can do so, else its folder.
 */
public final class RevealCommand extends FileChangesCommand {
	public RevealCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@Override
	protected void perform(@NotNull List<Path> files) {
		launchEach(files, "Reveal", RevealCommand::reveal);
	}

	private static boolean reveal(@NotNull Path file) {
		final String platform = SWT.getPlatform();
		try {
			if ("win32".equals(platform)) {
				new ProcessBuilder("explorer.exe", "/select," + file).start();
				return true;
			}
			if ("cocoa".equals(platform)) {
				new ProcessBuilder("open", "-R", file.toString()).start();
				return true;
			}
		}
		catch (IOException e) {
			return false;
		}
		return Program.launch(file.getParent().toString());
	}
}
