/*
 * The scroller the aligner reads, moves and scrolls to a row.
 */
package norterex;

public interface ScrollHandle {
  int getPosition();

  void setPosition(int value);

  void scrollTo(boolean animated, int top, int viewHeight, int currentHeight, int previousHeight);

  boolean isScrollable();
}
