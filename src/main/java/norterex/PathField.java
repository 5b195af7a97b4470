package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An editor for a path with a button to browse for it.
 */
public interface PathField {
	@NotNull
	InputEditor getEditor();

	@Nullable
	Path getPath();

	void addChangeListener(@NotNull Runnable listener);
}
