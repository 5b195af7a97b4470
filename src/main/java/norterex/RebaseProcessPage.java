/*
 * Dialog page shown during a rebase that offers three choices: continue, skip the current patch,
 * or abort. When conflicts block continuing, the continue option is disabled and skip is
 * preselected. `captureState` copies the selection into fields, and `createProcess` later reads
 * those fields to choose the operation. OK stays enabled only while one option is selected.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class RebaseProcessPage extends ProcessPage implements EditorListener {
  @NotNull
  private final ServiceContext repo;
  /**
   * False means unresolved conflicts; the continue option is then disabled and explained in its
   * status message.
   */
  private final boolean canContinue;
  private ActionButton continueButton;
  private ActionButton skipButton;
  private ActionButton abortButton;

  public RebaseProcessPage(boolean canContinue, @NotNull ServiceContext repo) {
    super(268437616, "sgRebaseProcess", "Rebase in progress", "You are currently in the middle of a rebase. " +
      "Specify how you want to proceed.", Icons.dialog(), repo.getDialogOwner());
    this.canContinue = canContinue;
    this.repo = repo;

    setTitle(RebaseTexts.rebaseTitle());
  }

  /**
   * Snapshots written only by `captureState`; `createProcess` reads them, so it gives a meaningful
   * result only after the state has been captured.
   */
  private boolean continueSelected;
  private boolean skipSelected;
  private boolean abortSelected;

  @Override
  public void editorChanged(@NotNull Editor editor) {
    updateOkState();
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite container) {
    Composite panel = Layouts.createContainer(container);

    ButtonGroup options = new ButtonGroup();

    Status status = new Status();
    continueButton = new ActionButton("Continue rebase", options, status, panel);
    if (!canContinue) {
      status.setMessage("Can't continue because of unresolved conflicts.");
    }
    skipButton = new ActionButton("Skip current patch", options, panel);
    abortButton = new ActionButton("Abort rebase", options, panel);

    Control continueText = MessageDisplay.createLabel(RebaseTexts.continueDescription(), Environment.getInstance().isWrap(), panel);
    Control skipText = MessageDisplay.createLabel(RebaseTexts.skipDescription(), Environment.getInstance().isWrap(), panel);
    Control abortText = MessageDisplay.createLabel(RebaseTexts.abortDescription(), Environment.getInstance().isWrap(), panel);

    // Preselecting skip keeps one option selected even when continue is disabled, so OK can start
    // enabled.
    if (canContinue) {
      continueButton.select();
    } else {
      continueButton.setEnabled(false);
      continueText.setEnabled(false);
      skipButton.select();
    }

    // Listeners are added after the initial selection, so the explicit `updateOkState` call is
    // what syncs the OK button the first time.
    continueButton.addListener(this);
    skipButton.addListener(this);
    abortButton.addListener(this);
    updateOkState();

    // The order of the gap, fill and grow calls defines the tracks that the indices in the place
    // calls below refer to, so reordering them moves where each control lands.
    GridBuilder layout = GridBuilder.create(panel);
    layout.setup();
    layout.margins();
    layout.gap();
    layout.fill();

    layout.gap();
    layout.grow();
    layout.gap();
    layout.fill();
    layout.gap();
    layout.grow();

    layout.gap();
    layout.fill();
    layout.gap();

    layout.place(continueButton, 0, 0, 1, 2);
    layout.place(continueText, 2, 1, 1, 1, true, true, true, false);

    layout.place(skipButton, 4, 0, 1, 2);
    layout.place(skipText, 6, 1, 1, 1, true, true, true, false);

    layout.place(abortButton, 8, 0, 1, 2);
    layout.place(abortText, 10, 1, 1, 1, true, true, true, false);
    return panel;
  }

  @Override
  protected void captureState() {
    continueSelected = continueButton.isSelected();
    skipSelected = skipButton.isSelected();
    abortSelected = abortButton.isSelected();
    super.captureState();
  }

  /**
   * Checks continue, then skip, then abort. With none selected it throws, a case the OK button's
   * enablement rule keeps the user from confirming.
   */
  public RebaseContinueBase createProcess(Repository3 repository) {
    if (continueSelected) {
      return new RebaseContinueOperation(repository, true, repo, repo.getRepoRef(), repo.getServices().getRepoFactory().create(), getProgress());
    }
    if (skipSelected) {
      return new SkipPatchProcess(repository, repo);
    }
    if (abortSelected) {
      return new RebaseAbortOperation(repository, repo);
    }
    throw new UncheckedException();
  }

  /**
   * Called on every editor change, so OK follows the current selection.
   */
  private void updateOkState() {
    getDialogHost().setOkEnabled(continueButton.isSelected() || skipButton.isSelected() || abortButton.isSelected());
  }

}
