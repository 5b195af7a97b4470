/*
 * An empty abstract base type that declares no members of its own.
 */
package norterex;

public abstract class LabelBase {
}
