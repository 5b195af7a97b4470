package norterex;

/**
 * Whether a working-tree file's content differs from a blob; INACCESSIBLE where the file can't be read.
 */
enum Modification {
  TRUE, FALSE, INACCESSIBLE
}
