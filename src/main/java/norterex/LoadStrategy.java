package norterex;

/**
 * How the Log reads the commits of its refs; the File and Sub-Directory Log use the default.
 */
enum LoadStrategy {
  DEFAULT
}
