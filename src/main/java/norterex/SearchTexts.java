/*
 * Supplies the fixed title of the revision search options.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SearchTexts {
	private SearchTexts() {
	}

	@NotNull
	public static String optionsTitle() {
		return "Revision Search";
	}
}
