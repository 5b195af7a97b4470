package norterex;

/**
 * The lock that guards a window's review data against concurrent changes.
 */
public interface ReadWriteLockSource {
}
