package norterex;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Renames a stash: drops it and stores its commit again with the new message.
 */
public final class StashRenamer extends RepositoryCommand {
	public StashRenamer(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
	}

	/**
	 * Asks for the new message and renames the stash in the background.
	 */
	public static void rename(@NotNull String ref, @NotNull RepoState repository, @NotNull String oldName, @NotNull ChangeNotifier states, @NotNull Executor taskRunner, @NotNull ProgressMonitor monitor) {
		final NameDialog dialog = new NameDialog(oldName, monitor);
		if (!dialog.open() || dialog.name.equals(oldName)) {
			return;
		}
		final String newName = dialog.name;
		taskRunner.execute(() -> {
			try {
				new StashRenamer(repository.getDirectory(), repository.getEnvironment()).rename(ref, newName, Reporter.DEFAULT);
				states.notifyChanged(new RepoRef(repository.getDirectory()), ChangeKind.REPOSITORY, true);
			} catch (GitException e) {
				Display.getDefault().asyncExec(() -> MessageDialogs.showError(StashCommandNames.renameStash(), "The stash could not be renamed", String.valueOf(e.getMessage()), monitor));
			}
		});
	}

	public void rename(@NotNull String ref, @NotNull String message, @NotNull Reporter reporter) throws GitException {
		final StringBuilder commit = new StringBuilder();
		runForExitCodeWithConsumer(CommandLine.of("rev-parse", "--verify", ref), line -> commit.append(line), new ExitCodeChecker(reporter, null, false), false, null, new int[0], null);
		run(CommandLine.of("stash", "drop", ref), reporter);
		run(CommandLine.of("stash", "store", "-m", message, commit.toString().trim()), reporter);
	}

	private static final class NameDialog extends ContentDialog implements EditorChecker {
		private final String oldName;
		private TextField nameField;
		private String name;

		NameDialog(@NotNull String oldName, @NotNull ProgressMonitor owner) {
			super(SWT.DIALOG_TRIM | SWT.RESIZE, "sgStashRename", "Rename the stash", "Enter the new message of the stash.", owner);
			this.oldName = oldName;
			setLabel(StashCommandNames.renameStash());
		}

		@NotNull
		@Override
		protected Control createContent(@NotNull Composite parent) {
			final Composite composite = Widgets.createComposite(parent);
			composite.setLayout(new GridLayout(2, false));
			nameField = TextField.create("Message", composite);
			nameField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			nameField.setValue(oldName);
			getEditorValidator().registerCheckingEditor(nameField, this);
			return composite;
		}

		@Override
		public void checkEditor(@NotNull CheckableEditor editor) throws ValidationException {
			if (editor == nameField && nameField.getValue() == null) {
				throw new ValidationException("Please enter a message.");
			}
		}

		@Override
		protected void okPressed() {
			name = nameField.getValue();
			super.okPressed();
		}
	}
}
