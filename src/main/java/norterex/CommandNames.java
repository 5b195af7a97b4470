/*
 * Supplies the English names of the submodule and reset commands as static methods. The private
 * constructor keeps the class from being instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The names of the commands, as their dialogs show them.
 */
public final class CommandNames {
	private CommandNames() {
	}

	@NotNull
	public static String addSubmodule() {
		return "Add Submodule";
	}

	@NotNull
	public static String syncSubmodule() {
		return "Synchronize Submodule";
	}

	@NotNull
	public static String resetSubmodule() {
		return "Reset Submodule";
	}

	@NotNull
	public static String unregisterSubmodule() {
		return "Unregister Submodule";
	}

	@NotNull
	public static String unregister() {
		return "Unregister";
	}

	@NotNull
	public static String reset() {
		return "Reset";
	}
}
