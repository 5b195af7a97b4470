/*
 * Declares an empty interface with no methods.
 */
package norterex;

public interface Notifier {
}
