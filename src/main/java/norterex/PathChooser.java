/*
 * Pairs a combo-box text editor with a Browse button whose dialog result replaces the editor text;
 * the entered text is read back as a Path and registered under a key. The private constructor
 * takes the dialog as a function from the shell and the current text to a chosen path or null, so
 * file and directory choosers differ only in that function. Enabling, change listeners and
 * visitors reach both the editor and the button.
 */
package norterex;

import java.nio.file.Path;
import java.util.function.BiFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A combo box for a file path with a button that opens a file or directory dialog.
 */
public final class PathChooser implements PathField {
	private final String key;
	private final ComboTextField editor;
	private final Button browseButton;

	private PathChooser(@NotNull String key, @NotNull String label, @NotNull BiFunction<Shell, String, String> dialog, @NotNull Composite parent) {
		this.key = key;
		editor = new ComboTextField(label, parent);
		browseButton = new Button(parent, SWT.PUSH);
		browseButton.setText("Browse...");
		// A null result, such as from a cancelled dialog, leaves the entered text as it is; the
		// current text is passed so the dialog can start there.
		browseButton.addListener(SWT.Selection, event -> {
			final String chosen = dialog.apply(parent.getShell(), editor.getValue());
			if (chosen != null) {
				editor.getControl().setText(chosen);
			}
		});
	}

	@NotNull
	public static PathChooser createFileChooser(@NotNull String key, @NotNull FileDialogSpec spec, @NotNull ProgressMonitor monitor, @NotNull Composite parent) {
		return new PathChooser(key, "Path", spec::open, parent);
	}

	/**
	 * A chooser for a directory, offering the given paths.
	 */
	@NotNull
	static PathChooser createDirectoryChooser(@NotNull String label, @NotNull Iterable<Path> paths, @NotNull String title, @NotNull Composite parent) {
		// The label also serves as the key under which register stores the path.
		final PathChooser chooser = new PathChooser(label, label, (shell, initial) -> {
			final DirectoryDialog dialog = new DirectoryDialog(shell);
			dialog.setText(title);
			// With no entered text the dialog keeps its own starting directory.
			if (initial != null) {
				dialog.setFilterPath(initial);
			}
			return dialog.open();
		}, parent);
		// The given paths become the combo's drop-down entries; PathChooserFactory passes none.
		for (Path path : paths) {
			chooser.editor.getCombo().add(path.toString());
		}
		return chooser;
	}

	@Override
	@NotNull
	public InputEditor getEditor() {
		return editor;
	}

	@NotNull
	public Button getBrowseButton() {
		return browseButton;
	}

	@NotNull
	public Button getButton() {
		return browseButton;
	}

	@NotNull
	public Control getControl() {
		return editor.getControl();
	}

	@NotNull
	public Control getFocusControl() {
		return editor.getControl();
	}

	@NotNull
	public PathFormatter getPathFormatter() {
		return path -> path.toAbsolutePath().normalize().toString();
	}

	/**
	 * The entered path, or null if none is entered.
	 */
	@Override
	@Nullable
	public Path getPath() {
		final String value = editor.getValue();
		// Path.of throws InvalidPathException on text the file system rejects.
		return value != null ? Path.of(value) : null;
	}

	@Nullable
	public Path getValue() {
		return getPath();
	}

	public void setPath(@Nullable Path path) {
		// A null path clears the text.
		editor.getControl().setText(path != null ? path.toString() : "");
	}

	public void setValue(@Nullable Path path) {
		setPath(path);
	}

	public boolean isEnabled() {
		return editor.isEnabled();
	}

	public void setEnabled(boolean enabled) {
		editor.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

	@Override
	public void addChangeListener(@NotNull Runnable listener) {
		editor.addChangeListener(listener);
	}

	public void accept(@NotNull ComponentVisitor visitor) {
		editor.accept(visitor);
		visitor.visit(browseButton);
	}

	public void register(@NotNull ControlRegistry registry) {
		final Path path = getPath();
		// An empty text is registered where no path is entered.
		registry.register(key, path != null ? path.toString() : "");
	}

	@FunctionalInterface
	public interface PathFormatter {
		@NotNull
		String format(@NotNull Path path);
	}
}
