/*
 * Asks for a target file in a save dialog and writes a heap dump there. The outcome goes to the
 * log, not to the user.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dumps the heap to the file the user chooses.
 */
class HeapDumpAction extends Command {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.debug");

	@NotNull
	private final MemoryInfo memoryInfo;

	HeapDumpAction(@NotNull MemoryInfo memoryInfo) {
		this.memoryInfo = memoryInfo;
	}

	@Override
	protected void execute() {
		final Shell shell = Display.getDefault().getActiveShell();
		// Without an active shell, a temporary shell owns the dialog. It is disposed in finally,
		// so it does not outlive the dialog even when opening fails.
		final Shell owner = shell != null ? shell : new Shell(Display.getDefault());
		final String file;
		try {
			final FileDialog dialog = new FileDialog(owner, SWT.SAVE);
			dialog.setText("Heap Dump");
			dialog.setFilterExtensions(new String[] {"*.hprof"});
			dialog.setFileName("heap.hprof");
			file = dialog.open();
		}
		finally {
			if (owner != shell) {
				owner.dispose();
			}
		}
		// FileDialog.open returns null when the user cancels, and then nothing is written.
		if (file == null) {
			return;
		}
		try {
			memoryInfo.dumpHeap(Path.of(file));
			LOG.info("Heap dumped to " + file);
		}
		catch (IOException ex) {
			LOG.error("Heap dump to " + file + " failed", ex);
		}
	}
}
