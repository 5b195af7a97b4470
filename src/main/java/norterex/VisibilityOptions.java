package norterex;

/**
 * Which kinds of files the file list shows.
 */
public interface VisibilityOptions {
	boolean showUnchanged();

	boolean showUnversioned();

	boolean showIgnored();

	boolean showSkipped();

	boolean showSpecialStates();

	boolean showPending();
}
