package norterex;

/**
 * The diff settings of a window's compare views, which the diff and transfer commands work with.
 */
public interface DiffContext {
}
