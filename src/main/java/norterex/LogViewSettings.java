package norterex;

/**
 * The settings of a Log window's view, kept between sessions.
 */
interface LogViewSettings {
}
