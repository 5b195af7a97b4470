/*
 * On confirmation, creates the directory with any missing parents, runs git init there with output
 * discarded and errors captured, and then tells the page to finish; any failure shows an error
 * dialog and leaves the page open.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Once confirmed, initialises a Git repository in the directory and opens it in the page.
 */
final class InitRepositoryCallback extends DialogCallback {
	private final OpenRepositoryPage page;
	private final Path directory;

	InitRepositoryCallback(@NotNull OpenRepositoryPage page, @NotNull Path directory) {
		this.page = page;
		this.directory = directory;
	}

	@Override
	protected void onConfirm() {
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		try {
			Files.createDirectories(directory);
			final int exitCode = ConfigFactory.getDefault().runGit(CommandLine.of("init"), directory, null, OutputStream.nullOutputStream(), err,
			                                                       InputStream.nullInputStream(), false, null, null, page.getWindow());
			// A failed git init becomes a GitException carrying git's trimmed error text, so the
			// catch below shows that text as the detail.
			if (exitCode != 0) {
				throw new GitException(err.toString(StandardCharsets.UTF_8).trim());
			}
		} catch (Exception e) {
			MessageDialogs.showError("sgOpenRepositoryInitFailed", OpenRepositoryTexts.dialogTitle(), "Can't initialize Git repository '" + directory + "'",
			                         e.getMessage(), false, page.getWindow());
			return;
		}
		page.finish();
	}
}
