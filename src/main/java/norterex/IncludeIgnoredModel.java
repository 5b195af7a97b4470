package norterex;

/**
 * Provides access to the "include ignored files" switch.
 *
 */
public interface IncludeIgnoredModel {
    boolean isIncludeIgnored();

    void setIncludeIgnored(boolean includeIgnored);
}
