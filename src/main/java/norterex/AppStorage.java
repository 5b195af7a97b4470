package norterex;

/**
 * Where the program keeps its data from one run to the next.
 */
public interface AppStorage {
}
