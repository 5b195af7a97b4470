package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The keys under which the path choosers register their paths.
 */
public final class ChooserKeys {
	private ChooserKeys() {
	}

	@NotNull
	public static String gitExecutable() {
		return "executable.git";
	}
}
