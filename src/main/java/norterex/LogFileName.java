package norterex;

/**
 * The name of the file a Log window's view layout is stored in.
 */
interface LogFileName {
}
