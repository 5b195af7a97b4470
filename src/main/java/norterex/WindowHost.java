package norterex;

/**
 * The main window that repository choosers belong to.
 */
public interface WindowHost {
}
