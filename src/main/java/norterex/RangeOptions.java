package norterex;

/**
 * Which parts of a file an opened file view accepts to show.
 */
public interface RangeOptions {
}
