/*
 * Holds the fixed title and description of the checkout command, served by static methods of a
 * class that cannot be instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the checkout command.
 */
public final class CheckoutTexts {
	private CheckoutTexts() {
	}

	@NotNull
	public static String title() {
		return "Checkout";
	}

	@NotNull
	public static String description() {
		return "Switch the working tree to the selected branch or commit.";
	}
}
