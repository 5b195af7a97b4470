package norterex;

/**
 * How far a repository of the model is known: {@link #LOCAL} by its path alone, {@link #READY} once its refs and working tree were read,
 * {@link #CANCELLED} where reading it was cancelled.
 */
public enum RepoStatus {
	LOCAL, READY, CANCELLED
}
