package norterex;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A combo box for a file path with a button that opens a file dialog.
 */
public final class PathChooser {
	private final String key;
	private final ComboEditor editor;
	private final Button browseButton;

	private PathChooser(@NotNull String key, @NotNull FileDialogSpec spec, @NotNull Composite parent) {
		this.key = key;
		editor = new ComboEditor("Path", parent);
		browseButton = new Button(parent, SWT.PUSH);
		browseButton.setText("Browse...");
		browseButton.addListener(SWT.Selection, event -> {
			final String chosen = spec.open(parent.getShell(), editor.getValue());
			if (chosen != null) {
				editor.getControl().setText(chosen);
			}
		});
	}

	@NotNull
	public static PathChooser createFileChooser(@NotNull String key, @NotNull FileDialogSpec spec, @NotNull ProgressMonitor monitor, @NotNull Composite parent) {
		return new PathChooser(key, spec, parent);
	}

	@NotNull
	public InputEditor getEditor() {
		return editor;
	}

	@NotNull
	public Button getBrowseButton() {
		return browseButton;
	}

	@NotNull
	public Control getControl() {
		return editor.getControl();
	}

	@NotNull
	public PathFormatter getPathFormatter() {
		return path -> path.toAbsolutePath().normalize().toString();
	}

	/**
	 * The entered path, or null if none is entered.
	 */
	@Nullable
	public Path getPath() {
		final String value = editor.getValue();
		return value != null ? Path.of(value) : null;
	}

	public void register(@NotNull ControlRegistry registry) {
		final Path path = getPath();
		registry.register(key, path != null ? path.toString() : "");
	}

	@FunctionalInterface
	public interface PathFormatter {
		@NotNull
		String format(@NotNull Path path);
	}
}
