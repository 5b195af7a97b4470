/*
 * Fixed ActionId constants, one per kind of file the list can show or hide. ActionId equality goes
 * by its string, so a new ActionId with the same text matches one of these.
 */
package norterex;

/**
 * The ids of the file list's view actions.
 */
final class ActionIds {
	public static final ActionId SHOW_IGNORED_FILES = new ActionId("showIgnoredFiles");
	public static final ActionId SHOW_RENAME_SOURCE_FILES = new ActionId("showRenameSourceFiles");
	public static final ActionId SHOW_SKIPPED_FILES = new ActionId("showSkippedFiles");
	public static final ActionId SHOW_UNVERSIONED_FILES = new ActionId("showUnversionedFiles");
	public static final ActionId SHOW_UNCHANGED_FILES = new ActionId("showUnchangedFiles");
	public static final ActionId SHOW_ASSUME_UNCHANGED_FILES = new ActionId("showAssumeUnchangedFiles");

	/**
	 * Private, so this holder of constants is never instantiated.
	 */
	private ActionIds() {
	}
}
