package norterex;

/**
 * How a Git-Flow release or hotfix branch is finished into the master and develop branches.
 */
public interface FinishStrategy {
}
