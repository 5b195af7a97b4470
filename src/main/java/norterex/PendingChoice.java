package norterex;

/**
 * A selection a Log window applies once its commits are loaded.
 */
interface PendingChoice {
}
