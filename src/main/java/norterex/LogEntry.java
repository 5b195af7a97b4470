/*
 * Declares no members, so implementing it adds no methods.
 */
package norterex;

public interface LogEntry {
}
