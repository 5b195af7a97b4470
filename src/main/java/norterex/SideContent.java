/*
 * A marker interface with no members; SideLines is one implementation.
 */
package norterex;

public interface SideContent {
}
