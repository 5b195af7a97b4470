package norterex;

/**
 * The kind of a working-tree file.
 */
public enum FileMode {
  FILE, DIR, SYMLINK
}
