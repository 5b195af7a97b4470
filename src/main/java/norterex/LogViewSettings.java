package norterex;

/**
 * The settings of a Log window's view, kept between sessions.
 */
interface LogViewSettings {
    /**
     * Whether the details are shown below the graph rather than beside it.
     */
    boolean isVerticalLayout();

    void setVerticalLayout(boolean vertical);
}
