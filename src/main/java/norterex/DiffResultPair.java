/*
 * Holds two values, each under two field names. Equality, hashing and text use only first and
 * second.
 */
package norterex;

import java.util.Objects;

/**
 * Two values returned together.
 */
public class DiffResultPair<F, S> {
  public final F first;
  public final S second;
  /**
   * The first value, under the name the Log's builders read.
   */
  public final F a;
  /**
   * The second value, under the name b.
   */
  public final S b;

  public DiffResultPair(F first, S second) {
    this.first = first;
    this.second = second;
    this.a = first;
    this.b = second;
  }

  @Override
  public boolean equals(Object obj) {
    // Any DiffResultPair, subclasses included, can be equal to this one, and null gives false.
    if (!(obj instanceof DiffResultPair)) {
      return false;
    }
    final DiffResultPair<?, ?> other = (DiffResultPair<?, ?>) obj;
    return Objects.equals(first, other.first) && Objects.equals(second, other.second);
  }

  @Override
  public int hashCode() {
    // Hashes the same two values that equals compares.
    return Objects.hash(first, second);
  }

  @Override
  public String toString() {
    return "(" + first + ", " + second + ")";
  }
}
