package norterex;

/**
 * The program's integration with the operating system it runs on.
 */
public interface PlatformSupport extends LocalFileSystem, InstallInfo {
    /**
     * Reads the state of the integration anew.
     */
    void refresh();
}
