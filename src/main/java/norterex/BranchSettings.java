package norterex;

/**
 * The settings of a branch.
 */
public interface BranchSettings {
}
