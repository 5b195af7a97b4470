/*
 * An empty interface that declares no methods or constants.
 */
package norterex;

public interface MergeFollowMode {
}
