package norterex;

/**
 * A selected item of a hosting view that an edit, reply or delete may apply to.
 */
public interface Candidate {
}
