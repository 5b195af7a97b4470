package norterex;

/**
 * Thrown when a repository may not be checked out, for lack of credentials that allow it.
 */
public class CheckoutDeniedException extends Exception {
	public CheckoutDeniedException() {
		super("The checkout was denied.");
	}
}
