package norterex;

/**
 * Work run in the background with the client environments it opens.
 */
@FunctionalInterface
public interface ClientTask extends ClientCallable {
}
