package norterex;

/**
 * Why a pull request's comments cannot be edited locally.
 */
public enum PullRequestStatus {
	conflicting,
	outdated
}
