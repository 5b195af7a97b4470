package norterex;

/**
 * Asks the user of a Log window for what an action needs.
 */
interface PromptProvider {
}
