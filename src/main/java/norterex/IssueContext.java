package norterex;

/**
 * The issues of a bug tracker that a commit refers to.
 */
public interface IssueContext {
}
