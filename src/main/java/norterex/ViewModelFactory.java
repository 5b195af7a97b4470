package norterex;

/**
 * Creates the view models of the application's windows.
 */
public interface ViewModelFactory {
}
