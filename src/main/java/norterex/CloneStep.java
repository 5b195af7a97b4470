/*
 * The clone wizard's target step registers itself with its CloneRepositoryAction when constructed.
 * createControl builds a directory chooser and a label. execute proposes a target path before the
 * step shows, and start shows how many branches and tags there are. checkEditor rejects a missing
 * or occupied target. handleAction runs git clone on a daemon executor and passes the result back
 * to the display thread, which either closes the wizard and hands on to taskHandler or shows the
 * error output.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The clone wizard's step that takes the target directory and runs git clone into it.
 */
final class CloneStep extends AbstractWizardPage implements ConfigurationPanel {
	private final CloneRepositoryAction action;
	private final Settings settings;
	private final RevisionSource revisionSource;
	/**
	 * Created in createControl; execute, start and the validation all assume that has happened.
	 */
	private PathChooser targetChooser;
	private Label sourcesLabel;

	CloneStep(@NotNull CloneRepositoryAction action, @NotNull Settings settings, @NotNull RevisionSource revisionSource) {
		super("Target", action);
		this.action = action;
		this.settings = settings;
		this.revisionSource = revisionSource;
		action.addStep(this);
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		final Composite panel = WidgetFactory.createComposite(parent);
		targetChooser = PathChooser.createDirectoryChooser("Target directory", List.of(), "Select Target Directory", panel);
		sourcesLabel = new Label(panel, SWT.WRAP);
		final LayoutHelper layout = LayoutHelper.create(panel);
		// Five columns: label, gap, stretching editor, gap, browse button; the sources label spans
		// all five in the second row.
		layout.addPreferredColumn();
		layout.addGapColumn();
		layout.addFillColumn();
		layout.addGapColumn();
		layout.addPreferredColumn();
		layout.addLabeled(targetChooser.getEditor(), 0, 0);
		layout.add(targetChooser.getButton(), 0, 4, 1, 1);
		layout.add(sourcesLabel, 1, 0, 1, 5);
		// Validation calls checkEditor below whenever the chooser's text changes.
		getValidationRegistry().registerCheckingEditor(targetChooser.getEditor(), this);
		return panel;
	}

	@NotNull
	@Override
	public String getDescription() {
		return "Specify the directory to clone into.";
	}

	/**
	 * The work to do before the step shows: proposing a target directory named after the repository, next to the
	 * last one cloned into, as {@link LocalDirectoryClonePage#setDirectoryName} does.
	 */
	@NotNull
	Tasks execute(@NotNull GitUrl url, @NotNull ProgressMonitor monitor) {
		final Tasks tasks = new Tasks();
		tasks.add(() -> {
			final Path workingPath = action.getWorkingPath();
			// For example, a URL path ending in "/org/project.git" yields the name "project".
			final String name = PathUtils.getFileName(Path.of(Check.notNull(url.getPath(true)))).replaceAll("\\.git$", "");
			final Path last = action.getHistory().getLastRepositoryPath();
			final Path home = Path.of(EnvDefaults.HOME_DIRECTORY);
			// A working path already set is used as is; otherwise the name goes under the last
			// repository's parent, unless that path is missing, has no parent or is the home
			// directory, in which case it goes under home. For example, last /home/u/src/old gives
			// /home/u/src/project.
			targetChooser.setPath(workingPath != null ? workingPath : (last != null && last.getParent() != null && !last.equals(home) ? last.getParent() : home).resolve(name));
		});
		return tasks;
	}

	void start(@NotNull List sources, @Nullable String mode, boolean isGit229) {
		sourcesLabel.setText(sources.size() + " branches and tags");
		// A working path set on the action overrides the path proposed by execute.
		if (action.getWorkingPath() != null) {
			targetChooser.setPath(action.getWorkingPath());
		}
	}

	@Override
	public void checkEditor(@NotNull ValidatedEditor editor) throws ValidationException {
		final Path target = targetChooser.getPath();
		if (target == null) {
			throw new ValidationException("Please specify the target directory.");
		}
		// A missing path or an empty directory passes; an existing file or a directory with
		// entries is rejected.
		if (Files.isRegularFile(target) || Files.isDirectory(target) && !isEmpty(target)) {
			throw new ValidationException("The target directory '" + target + "' already exists and is not empty.");
		}
	}

	@Override
	public void handleAction() {
		// Relies on checkEditor having rejected a null path before the step's action runs.
		final Path target = Check.notNull(targetChooser.getPath()).toAbsolutePath();
		final String source = action.getLocation().getCloneSource();
		action.setWorkingPath(target);
		// Both are recorded before the clone starts, so they persist even if it fails.
		action.getHistory().setLastRepositoryPath(target);
		final ProgressMonitor monitor = action.getMonitor();
		final Display display = action.getShell().getDisplay();
		// The clone runs off the UI thread; all widget access is deferred to display.asyncExec
		// below.
		new DaemonExecutor().execute(() -> {
			final ByteArrayOutputStream err = new ByteArrayOutputStream();
			int exitCode;
			try {
				Files.createDirectories(target.getParent());
				// "--" stops git from reading the source or target as options. Standard output is
				// discarded and the error stream is captured for the failure message. The command
				// runs in the target's parent directory.
				exitCode = action.getGitExecutable().execute(CommandLine.of("clone", "--", source, target.toString()), target.getParent(), OutputStream.nullOutputStream(), err,
				                                             InputStream.nullInputStream(), false, null, null, (directory, args) -> {
				});
			} catch (GitException | IOException e) {
				// An exception message goes into the same buffer as git's error output, and -1
				// marks the run as failed.
				err.writeBytes(String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
				exitCode = -1;
			}
			final int status = exitCode;
			display.asyncExec(() -> {
				// The status is recorded before the disposed check; a nonzero exit code is also
				// passed as the final argument, and zero passes null.
				action.setStatus(true, null, monitor.isCancelled(), null, status, status != 0 ? status : null);
				// The wizard may have been closed while the clone ran; then nothing else is
				// touched.
				if (action.isDisposed()) {
					return;
				}
				if (status == 0) {
					action.close();
					try {
						// Failures of the follow-up handler are shown in a dialog instead of
						// escaping the UI callback.
						action.taskHandler.handle(null);
					} catch (Exception e) {
						MessageDialogs.showError("Clone", "The clone can't be opened", String.valueOf(e.getMessage()), monitor);
					}
				}
				else {
					action.showMessage("Cloning " + source + " failed: " + err.toString(StandardCharsets.UTF_8).trim());
				}
			});
		});
	}

	private static boolean isEmpty(@NotNull Path directory) {
		try (Stream<Path> entries = Files.list(directory)) {
			return entries.findAny().isEmpty();
		} catch (IOException e) {
			// A directory that cannot be listed counts as non-empty, so checkEditor rejects it.
			return false;
		}
	}
}
