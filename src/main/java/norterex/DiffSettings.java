/*
 * Declares an interface with no members, so it requires nothing of implementers.
 */
package norterex;

public interface DiffSettings {
}
