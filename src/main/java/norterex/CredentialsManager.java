/*
 * Declares an empty interface, so implementing it adds no methods to a class.
 */
package norterex;

public interface CredentialsManager {
}
