package norterex;

/**
 * The state the panels of the Log window share.
 */
final class SharedState extends SectionContainer implements LogFileName {
}
