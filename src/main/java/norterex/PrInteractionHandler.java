package norterex;

/**
 * Opens the pull requests of a Log window's repository.
 */
interface PrInteractionHandler {
}
