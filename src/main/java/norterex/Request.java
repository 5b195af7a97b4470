package norterex;

/**
 * A request for an operation on a repository.
 */
public class Request {
}
