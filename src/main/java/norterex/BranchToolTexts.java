/*
 * Supplies the fixed English title and menu labels of the branch tools through static methods,
 * each returning a constant string.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the branch tools.
 */
public final class BranchToolTexts {
	/**
	 * Private so the class is never instantiated.
	 */
	private BranchToolTexts() {
	}

	@NotNull
	public static String title() {
		return "Branch Tools";
	}

	@NotNull
	public static String compareLabel() {
		return "Compare Branches...";
	}

	@NotNull
	public static String copyLabel() {
		return "Copy Branch...";
	}

	@NotNull
	public static String resetLabel() {
		return "Reset Branch...";
	}

	@NotNull
	public static String switchLabel() {
		return "Switch Branch...";
	}
}
