/*
 * Wraps a ref filter as the element filter of a filter host. The constructor sets this instance on
 * the host and subscribes to the filter's changes, so each change makes the host refilter. Every
 * check is passed straight through to the filter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ListenerBinding implements ElementFilter {
  private final RefFilter expression;

  public static void bind(@NotNull FilterHost selector, @NotNull RefFilter expr) {
    // the instance registers itself with the selector
    new ListenerBinding(selector, expr);
  }

  private ListenerBinding(@NotNull FilterHost selector, @NotNull RefFilter expression) {
    this.expression = expression;
    selector.setFilter(this);

    // Registered after setFilter, so every refilter this listener triggers runs against this
    // wrapper.
    expression.addChangeListener((m) -> {
      selector.refilter();
    });
  }

  @Override
  public boolean accepts(@NotNull FilterElement forest) {
    return expression.accepts(forest);
  }

  @Override
  public Boolean evaluate(@NotNull FilterNode node) {
    return expression.evaluate(node);
  }

  @Override
  public boolean matches(@NotNull FilterNode node) {
    return expression.matches(node);
  }

  @Override
  public void process(@NotNull FilterGroup forest) {
    expression.process(forest);
  }
}
