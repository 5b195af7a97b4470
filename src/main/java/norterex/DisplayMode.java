package norterex;

/**
 * How a file list shows its files: in the mixed mode each row gives a file's name and its directory.
 */
public enum DisplayMode {
	mixed
}
