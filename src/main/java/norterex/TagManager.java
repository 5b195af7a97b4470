/*
 * An empty interface: implementing it adds no methods or obligations.
 */
package norterex;

public interface TagManager {
}
