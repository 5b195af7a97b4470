package norterex;

/**
 * The comparisons opened from a Log window.
 */
interface CompareRegistry {
}
