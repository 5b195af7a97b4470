/*
 * Five fixed view titles, each returned by its own static method; the private constructor keeps
 * the class from being instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The titles of the views.
 */
public final class ViewTitles {
	private ViewTitles() {
	}

	@NotNull
	public static String commits() {
		return "Commits";
	}

	@NotNull
	public static String files() {
		return "Files";
	}

	@NotNull
	public static String graph() {
		return "Graph";
	}

	@NotNull
	public static String journal() {
		return "Journal";
	}

	@NotNull
	public static String output() {
		return "Output";
	}
}
