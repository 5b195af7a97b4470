package norterex;

/**
 * The keys of the progress the project window's status bar shows.
 */
final class ProgressKeys {
    static final String REFRESH = "refresh";

    private ProgressKeys() {
    }
}
