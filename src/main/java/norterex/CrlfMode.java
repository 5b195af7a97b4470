package norterex;

/**
 * The values of the core.autocrlf setting.
 */
public enum CrlfMode {
  FALSE,
  TRUE,
  INPUT
}
