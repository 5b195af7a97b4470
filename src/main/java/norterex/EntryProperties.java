/*
 * Declares no members, so implementing it requires no methods.
 */
package norterex;

public interface EntryProperties {
}
