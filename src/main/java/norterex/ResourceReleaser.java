package norterex;

/**
 * Keeps a tab's toolbar in line with the toolbar settings.
 */
public interface ResourceReleaser {
	void refresh();
}
