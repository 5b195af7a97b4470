package norterex;

/**
 * The settings of the compare views opened from a Log window.
 */
public interface CompareSettings {
}
