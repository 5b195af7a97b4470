package norterex;

/**
 * The name a Log window goes by in its titles and settings.
 */
interface LogViewName {
}
