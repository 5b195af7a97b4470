package norterex;

/**
 * The queue of a window's pending transfers to and from remotes.
 */
public interface TransferQueue {
}
