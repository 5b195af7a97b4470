package norterex;

/**
 * The file type whose coloring a diff is shown with.
 */
public interface DiffColors {
}
