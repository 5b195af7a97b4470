package norterex;

/**
 * The state of a branch.
 */
public interface BranchState {
}
