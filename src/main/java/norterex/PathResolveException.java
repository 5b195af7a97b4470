package norterex;

/**
 * A repository-relative path that can't be turned into a path of the working tree.
 */
public class PathResolveException extends GitException {
	public PathResolveException(String message) {
		super(message);
	}
}
