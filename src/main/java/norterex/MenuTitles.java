/*
 * Fixed English titles for menus and views, each one a string literal returned by its own static
 * method. Several methods return the same text, such as repository() and repositoryMenuTitle(),
 * which both give "Repository".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The titles of the menus.
 */
public final class MenuTitles {
	/**
	 * Private, so the class is never instantiated and only its static methods are used.
	 */
	private MenuTitles() {
	}

	@NotNull
	public static String commitViewTitle() {
		return "Commit";
	}

	@NotNull
	public static String details() {
		return "Details";
	}

	@NotNull
	public static String fileMenuTitle() {
		return "File";
	}

	@NotNull
	public static String historyMenuTitle() {
		return "Help";
	}

	@NotNull
	public static String log() {
		return "Log";
	}

	@NotNull
	public static String mainMenuTitle() {
		return "Branch";
	}

	@NotNull
	public static String openMenuTitle() {
		return "Open";
	}

	@NotNull
	public static String outputViewTitle() {
		return "Output";
	}

	@NotNull
	public static String remote() {
		return "Remote";
	}

	@NotNull
	public static String repositoryMenuTitle() {
		return "Repository";
	}

	@NotNull
	public static String reviewMenuTitle() {
		return "Review";
	}

	@NotNull
	public static String submodulesMenuTitle() {
		return "Submodules";
	}

	/**
	 * Same text as toolsSubmenuTitle(); each is a separate literal, so editing one leaves the
	 * other unchanged.
	 */
	@NotNull
	public static String tools() {
		return "Tools";
	}

	@NotNull
	public static String toolsMenuTitle() {
		return "Remote";
	}

	@NotNull
	public static String toolsSubmenuTitle() {
		return "Tools";
	}

	/**
	 * Same text as viewOptionsMenuTitle(); the two are separate literals.
	 */
	@NotNull
	public static String view() {
		return "View";
	}

	@NotNull
	public static String viewMenuTitle() {
		return "Debug";
	}

	@NotNull
	public static String viewOptionsMenuTitle() {
		return "View";
	}

	/**
	 * Same text as windowMenuTitle(); editing one literal leaves the other unchanged.
	 */
	@NotNull
	public static String window() {
		return "Window";
	}

	@NotNull
	public static String windowMenuTitle() {
		return "Window";
	}

	@NotNull
	public static String workspaceMenuTitle() {
		return "Edit";
	}

	/**
	 * Same text as repositoryMenuTitle(); the two are separate literals.
	 */
	@NotNull
	public static String repository() {
		return "Repository";
	}

	@NotNull
	public static String edit() {
		return "Edit";
	}

	@NotNull
	public static String branch() {
		return "Branch";
	}

	/**
	 * Same text as commitViewTitle(); the two are separate literals.
	 */
	@NotNull
	public static String commit() {
		return "Commit";
	}

	@NotNull
	public static String stash() {
		return "Stash";
	}

	@NotNull
	public static String options() {
		return "Options";
	}

	@NotNull
	public static String help() {
		return "Help";
	}

	@NotNull
	public static String query() {
		return "Query";
	}

	@NotNull
	public static String merge() {
		return "Merge";
	}

	@NotNull
	public static String tag() {
		return "Tag";
	}

	@NotNull
	public static String commits() {
		return "Commits";
	}
}
