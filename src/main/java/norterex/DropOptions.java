package norterex;

/**
 * How a dropped item is applied.
 */
public interface DropOptions {
}
