/*
 * A marker interface with no methods of its own; any class may implement it.
 */
package norterex;

public interface CommitLink {
}
