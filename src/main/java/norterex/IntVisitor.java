package norterex;

/**
 * Visits ints one by one; returning false stops the iteration.
 */
@FunctionalInterface
public interface IntVisitor {
  boolean visit(int value);
}
