package norterex;

/**
 * Finds the views a solved conflict refreshes; the compare manager hands it on to its resolve action.
 */
public interface SourceCalculator {
}
