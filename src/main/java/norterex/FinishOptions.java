package norterex;

/**
 * What finishing a Git-Flow branch does besides bringing it into its base.
 */
public interface FinishOptions {
}
