package norterex;

/**
 * The actions a Log window offers, by key.
 */
interface WindowActions {
    ActionMap getMainRegistry();
}
