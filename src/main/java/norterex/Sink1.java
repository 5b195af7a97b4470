package norterex;

import java.util.List;

/**
 * Receives the line list computed for one line of a diff side.
 */
@FunctionalInterface
public interface Sink1<T> {
  void accept(T index, List lineList);
}
