/*
 * Marker type that adds nothing to CommitLink.
 */
package norterex;

public interface LogChooserType extends CommitLink {
}
