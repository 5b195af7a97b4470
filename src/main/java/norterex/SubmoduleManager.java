/*
 * Declares no members, so an implementation needs no methods.
 */
package norterex;

public interface SubmoduleManager {
}
