package norterex;

/**
 * Takes the refs of a commit net one by one.
 */
public interface RefEntryConsumer {
}
