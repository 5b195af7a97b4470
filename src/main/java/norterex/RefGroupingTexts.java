/*
 * Holds the fixed title text for ref grouping.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RefGroupingTexts {
	private RefGroupingTexts() {
	}

	@NotNull
	public static String getTitle() {
		return "Ref Grouping";
	}
}
