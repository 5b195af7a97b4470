package norterex;

/**
 * Whether a file's line endings are converted at all.
 */
public enum EolSetting {
	SET, UNSET
}
