package norterex;

/**
 * The actions a Log window offers, by key.
 */
interface WindowActions {
    ActionMap getMainRegistry();

    /**
     * Lays out the window's panels anew, after their settings changed.
     */
    void reload();
}
