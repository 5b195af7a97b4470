/*
 * Asks which JIRA workflow transition to apply to an issue. create builds the start-progress
 * dialog when every transition is set-in-progress; otherwise it builds the resolve dialog, passing
 * versions only if some transition has id "5". The constructor sorts the transitions (resolve,
 * then in-progress, then close) and wraps them as OptionActions, which addButtons turns into
 * buttons followed by Ignore and Cancel. An OptionAction writes selectedOption before closing the
 * dialog. getSelectedVersions returns versions only when the chosen option has id "5".
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class JiraIssueDialog extends OptionDialog
{
  private final CheckableAction ignoreAction;
  protected final List<JiraVersion> versions;
  protected final List<JiraVersion> issues;
  protected final List<JiraTransition> transitions;
  protected final List<OptionAction> options;
  protected final String summary;
  protected List<JiraVersion> selectedVersions;
  JiraTransition selectedOption;

  @NotNull
  public static JiraIssueDialog create(@NotNull String issueKey, @NotNull String summary, @NotNull List<JiraVersion> issues, @NotNull List<JiraVersion> versions, @NotNull List<JiraTransition> transitions, @NotNull UiSettings um, @NotNull DialogParent monitor)
  {
    boolean hasUnresolved = false;
    // Starts true and is ANDed, so it stays true only if every transition is setInProgress; an
    // empty list also gives true and so a start-progress dialog.
    boolean hasInProgress = true;
    for (JiraTransition step : transitions) {
      hasUnresolved |= isUnresolved(step);
      hasInProgress &= step.getType() == JiraTransitionType.setInProgress;
    }
    return hasInProgress ? new StartProgressIssueDialog(issueKey, summary, issues, transitions, monitor) : new ResolveIssueDialog(issueKey, summary, hasUnresolved ? versions : null, issues, transitions, um, monitor);
  }

  protected JiraIssueDialog(@NotNull String id, String suffix, String description, @NotNull String summary, @Nullable List<JiraVersion> versions, @NotNull List<JiraVersion> issues, @NotNull List<JiraTransition> transitions, @NotNull DialogParent monitor)
  {
    super(2160, id, suffix, description, monitor);
    this.summary = summary;
    this.versions = versions;
    this.issues = issues;

    this.transitions = transitions;
    this.options = new ArrayList();
    // Holds the types seen so far. Because resolve sorts first, a close transition is dropped
    // whenever any resolve transition exists.
    Set uniqueDestinations = new HashSet();
    // getSortOrder throws for any type other than resolve, setInProgress or close, so one such
    // transition stops construction.
    for (JiraTransition step : (List<JiraTransition>) Sorting.sorted(transitions, Comparator.comparingInt((JiraTransition transition) -> getSortOrder(transition.getType())))) {
      JiraTransitionType destination = step.getType();
      uniqueDestinations.add(destination);

      // a "close" option is not offered once a "resolve" option exists
      if ((destination != JiraTransitionType.close) || (!uniqueDestinations.contains(JiraTransitionType.resolve)))
      {
        this.options.add(new OptionAction(this, step, isUnresolved(step)));
      }

    }

    this.ignoreAction = new IgnoreAction(this, "Ignore");
  }

  @Override
  protected final void addButtons(@NotNull ButtonBarBuilder builder)
  {
    // The last resolve option's button becomes the default; without one, Ignore does.
    Button default_ = null;
    for (OptionAction option : this.options) {
      Button button = builder.addButton(option, ButtonType.AFFIRMATION);
      buttonManager.add(button);
      if (option.option.getType() == JiraTransitionType.resolve) {
        default_ = button;
      }
    }
    Button ignoreButton = builder.addButton(this.ignoreAction, ButtonType.AFFIRMATION);
    buttonManager.add(ignoreButton);

    builder.addButton(getCancelAction(), ButtonType.CANCEL);

    setDefaultButton(default_ != null ? default_ : ignoreButton);
  }

  @Nullable
  public final JiraTransition getSelectedOption() {
    return this.selectedOption;
  }

  @Nullable
  public final List<JiraVersion> getSelectedVersions() {
    // Ignore and Cancel leave selectedOption null, so this returns null; it also returns null for
    // any option whose id is not "5".
    return (this.selectedOption != null) && (isUnresolved(this.selectedOption)) ? this.selectedVersions : null;
  }

  private static boolean isUnresolved(@NotNull JiraTransition option) {
    // Only an id of exactly "5" counts; this decides both whether versions are offered and whether
    // they are returned.
    return "5".equals(option.getId());
  }

  private static int getSortOrder(JiraTransitionType type)
  {
    if (type == JiraTransitionType.resolve) {
      return 0;
    }
    if (type == JiraTransitionType.setInProgress) {
      return 1;
    }
    if (type == JiraTransitionType.close) {
      return 2;
    }
    throw new UncheckedException(String.valueOf(type));
  }
}
