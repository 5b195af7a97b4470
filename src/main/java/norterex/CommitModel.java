/*
 * An empty class; CommitModelStore keeps one per repository.
 */
package norterex;

public class CommitModel {
}
