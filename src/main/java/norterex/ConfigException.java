package norterex;

/**
 * A git configuration file could not be read or is invalid.
 */
public class ConfigException extends GitException {
  public ConfigException(Throwable cause) {
    super(cause);
  }
}
