package norterex;

/**
 * Told to reload what it shows when the repository under a root it listens to changed.
 */
public interface RootChangeListener {
	void refresh();
}
