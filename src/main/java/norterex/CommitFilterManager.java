package norterex;

/**
 * Filters the commits of a Log window by the files selected there.
 */
interface CommitFilterManager {
}
