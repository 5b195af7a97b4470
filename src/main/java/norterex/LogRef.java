package norterex;

/**
 * A ref a Log shows at a commit, which the Log's ref filter may pick out.
 */
public interface LogRef {
  boolean matchesFilter();
}
