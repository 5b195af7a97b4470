package norterex;

/**
 * Which commit the Log should show once it has been reloaded.
 */
interface RevisionHint {
}
