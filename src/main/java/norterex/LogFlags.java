package norterex;

/**
 * How a Log window loads and shows its commits; the File and Sub-Directory Log use the default.
 */
enum LogFlags {
  DEFAULT
}
