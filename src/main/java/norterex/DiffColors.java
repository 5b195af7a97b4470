package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The file type whose coloring a diff is shown with.
 */
public interface DiffColors {
	@NotNull
	String getName();
}
