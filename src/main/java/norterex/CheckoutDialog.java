/*
 * Builds and runs the checkout choice dialog. It offers up to three exclusive options: check out
 * an existing local branch, create a new one, or stay read-only. A name field and an optional
 * remote-tracking checkbox are added. createControl decides from the constructor's refs and
 * relation which options exist and which starts selected. checkEditor validates the name and sets
 * warnings as the selection changes, and onOk turns the selection into fields that callers read
 * through the getters; before onOk runs those getters return null or false.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that allows to checkout a branch or to create a new local branch.
 */
final class CheckoutDialog extends StandardDialog implements EditorChecker {

    /**
     * Ref the dialog was opened for; when null the title says a commit is being checked out and no
     * tracking checkbox is offered.
     */
    @Nullable
    private final RefName remoteRef;

    /**
     * Existing local branch that can be checked out instead; the constructor checks ensure it is
     * non-null exactly when aheadBehind is non-null.
     */
    @Nullable
    private final RefName localRef;

    /**
     * Together with aheadBehind, decides whether the local-branch option is offered at all.
     */
    private final boolean remoteTracking;

    @Nullable
    private final BranchRelation aheadBehind;

    /**
     * Supplies suggested names, validates typed names and looks up existing refs for the overwrite
     * check.
     */
    private final BranchNames resultHandler;

    /**
     * When true the read-only option starts selected, taking precedence over every other default.
     */
    private final boolean preferReadOnly;

    private RadioOption fastForwardCheckbox;

    private RadioOption createBranchCheckbox;

    private NameField branchNameField;

    private RadioOption readOnlyCheckbox;

    private CheckBox trackRemoteCheckbox;

    /**
     * Set in onOk: remoteRef when tracking was chosen, localRef when the local-branch option was
     * chosen, otherwise null.
     */
    @Nullable
    private RefName checkoutTarget;

    /**
     * Set only by the overwrite confirmation in onOk; package-visible, so it is readable directly
     * as well as through its getter.
     */
    boolean overwriteConfirmed;

    /**
     * True when the tracking checkbox was both enabled and ticked at OK time.
     */
    private boolean fastForwardMerge;

    /**
     * Name typed for the new local branch, or null unless the create option was selected.
     */
    @Nullable
    private String newBranchName;

    /**
     * True only when the local-branch option was chosen while that branch is behind.
     */
    private boolean fastForward;

    /**
     * Creates the checkout dialog.
     */
    public CheckoutDialog(@Nullable RefName remoteRef, @Nullable RefName localRef, @Nullable BranchRelation aheadBehind,
            boolean remoteTracking, boolean preferReadOnly, @NotNull BranchNames resultHandler,
            @NotNull ProgressMonitor blockingMode) {
        // The title says remote branch when remoteRef is set and commit otherwise; the longer
        // description is used only when a local branch is also available.
        super(268437616, "sgCheckoutTarget", remoteRef != null ?
                "Check out remote branch" : "Check out commit",
                remoteRef != null && localRef != null ? "Checkout the local tracking branch or create " +
                        "and checkout a new local branch for the selected commit" : "Create and checkout a new " +
                        "local branch for the selected commit", Icons.dialog(), blockingMode);
        // Without remoteRef there can be neither a local branch nor a relation, and a local branch
        // always comes with a relation, so later code can test localRef and rely on aheadBehind
        // being set.
        Check.isTrue(remoteRef != null || (localRef == null && aheadBehind == null));
        Check.isTrue((aheadBehind == null) == (localRef == null));

        this.remoteRef = remoteRef;
        this.localRef = localRef;
        this.remoteTracking = remoteTracking;
        this.aheadBehind = aheadBehind;
        this.preferReadOnly = preferReadOnly;
        this.resultHandler = resultHandler;

        setHeadline(DialogKeys.dialogHeadline, ImageNames.remove);
        setIcon(Icons.dialog());
        setOkLabel("Checkout");
        finishLayout();
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        Composite layout = Layouts.wrap(parent);
        ButtonGroup newGroup = new ButtonGroup();

        // Check out and fast-forward local branch

        if (localRef != null && (!remoteTracking || aheadBehind == BranchRelation.behind)) {
            // Offered only when a local branch exists and either there is no remote tracking or
            // the branch is behind; e.g. a behind local 'main' is labelled "Checkout and
            // fast-forward local branch 'main'", while equal, ahead or diverged drop the
            // fast-forward wording.
            fastForwardCheckbox = new RadioOption(
                    "Checkout" + (aheadBehind == BranchRelation.behind ? " and fast-forward" : "") + " local branch '"
                            + localRef.getShortName() + "'",
                    newGroup, layout);
        }

        // Check out new local branch

        createBranchCheckbox = new RadioOption(
                Labels.translate("Create local branch"), newGroup, layout);
        branchNameField = new NameField(null, layout);
        branchNameField.setLength(25);

        // Track the remote branch?

        String localBranch;
        // The tracking checkbox exists only for a remote ref without a local branch; it starts
        // ticked and seeds the name from that ref, while every other case asks for a suggestion
        // based on the literal ref name branch.
        if (remoteRef != null && localRef == null) {
            trackRemoteCheckbox = new CheckBox("Track remote branch", layout);
            trackRemoteCheckbox.setSelected(true);
            localBranch = resultHandler.suggestName(remoteRef);
        } else {
            localBranch = resultHandler.suggestName(RefName.of("branch"));
        }

        branchNameField.setLabelAndValue(resultHandler.getDefaultName(), localBranch);
        branchNameField.getTextControl().addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) {
                // Each insertion into the text control is rewritten by BranchNames.sanitize before
                // it lands, so typed or pasted text is altered rather than rejected.
                e.text = BranchNames.sanitize(e.text);
            }
        });
        branchNameField.refresh();

        // Don't create a local branch

        readOnlyCheckbox = new RadioOption("Don't create local branch (just work read-only)",
                newGroup, layout);

        // Select check box

        if (preferReadOnly) {
            // Default order: read-only if preferred, else the local branch when offered and not
            // diverged, else creating a branch; a diverged local branch is still offered but never
            // preselected.
            readOnlyCheckbox.select();
        } else if (fastForwardCheckbox != null && aheadBehind != BranchRelation.diverged) {
            fastForwardCheckbox.select();
        } else {
            createBranchCheckbox.select();
        }

        // Option group relationships

        List<GroupItem> childGroup = new ArrayList<>();
        // The name field and, when present, the tracking checkbox are grouped as children of the
        // create option.
        childGroup.add(Groups.wrap(branchNameField));
        if (trackRemoteCheckbox != null) {
            childGroup.add(Groups.wrap(trackRemoteCheckbox));
        }

        Groups.group(createBranchCheckbox, childGroup.toArray(new GroupItem[0]));

        // Input validation

        registerEditors(getEditorManager());

        // Every option and the tracking checkbox also notify the inherited changeListener.
        if (fastForwardCheckbox != null) {
            fastForwardCheckbox.addListener(changeListener);
        }
        createBranchCheckbox.addListener(changeListener);
        readOnlyCheckbox.addListener(changeListener);
        if (trackRemoteCheckbox != null) {
            trackRemoteCheckbox.addChangeListener(changeListener);
        }

        // Layout dialog content

        FormBuilder form = FormBuilder.create(layout);
        form.reset();
        form.margins();
        form.spacing();

        if (fastForwardCheckbox != null) {
            // The local-branch option spans three columns on its own row; the create option sits
            // in column 0 with the name field in column 2, the tracking checkbox goes below in
            // column 2, and the read-only option spans three columns on the last row.
            form.place(fastForwardCheckbox.getControl(), form.column(), 0, 1, 3, false, true, false, true);
            form.nextRow();

        }
        form.place(createBranchCheckbox.getControl(), form.column(), 0, false, true, false, true);
        form.place(branchNameField.getControl(), form.row(), 2);

        if (trackRemoteCheckbox != null) {
            form.nextRow();
            form.place(trackRemoteCheckbox, form.column(), 2);
        }

        form.nextRow();
        form.place(readOnlyCheckbox.getControl(), form.column(), 0, 1, 3, false, true, false, false);

        return layout;
    }

    @Override
    public void checkEditor(@NotNull CheckableEditor editor) throws ValidationException {
        // A null name is rejected here; any other value goes to resultHandler, which may throw its
        // own ValidationException.
        if (editor == branchNameField) {
            String name = branchNameField.getValue();
            if (name == null) {
                throw new ValidationException("Enter the name for the local branch.");
            }

            resultHandler.validate(name);
            return;
        }

        // Any option change recomputes the warning; picking create, or the local branch when equal
        // or behind, leaves message null, and that null is passed to setMessage.
        if (editor == fastForwardCheckbox || editor == createBranchCheckbox ||
                editor == readOnlyCheckbox) {
            String message = null;
            if (readOnlyCheckbox.isSelected()) {
                message = "Be careful when checking out a commit instead of a local branch: "
                        + "commits on top of a commit can get lost easily.";
            } else if (fastForwardCheckbox != null && fastForwardCheckbox.isSelected()) {
                if (aheadBehind == BranchRelation.diverged) {
                    message = "Local and remote branch are diverged. The checkout will end up at a different commit.";
                } else if (aheadBehind == BranchRelation.ahead) {
                    message = "Local branch is ahead of remote branch. The checkout will end up at a more recent commit.";
                }
            }

            setMessage(message);
        }
    }

    @Override
    protected void validateInput() {
        if (createBranchCheckbox.isEnabled()) {
            // Creating a local branch is possible, so the user may have to enter a name.
            // Place the focus there, so the user can start typing immediately.
            branchNameField.focus();
        }
    }

    @Override
    protected void onOk() {
        // Every result field is reset first, so a repeated OK keeps nothing from an earlier
        // attempt.
        checkoutTarget = null;
        newBranchName = createBranchCheckbox.isSelected() ? branchNameField.getValue() : null;
        if (trackRemoteCheckbox != null) {
            // The tracking checkbox only exists when there is no local branch, so this block and
            // the local-branch block below never both apply.
            fastForwardMerge = trackRemoteCheckbox.isEnabled() && trackRemoteCheckbox.isSelected();
            if (fastForwardMerge) {
                checkoutTarget = remoteRef;
            }
        }
        overwriteConfirmed = false;

        // Choosing the existing local branch completes at once with no overwrite check, since no
        // new name is created; fastForward is set only for the behind relation.
        if (fastForwardCheckbox != null && fastForwardCheckbox.isSelected()) {
            checkoutTarget = localRef;
            fastForward = aheadBehind == BranchRelation.behind;
            super.onOk();
            return;
        }

        // Check if local branch already exists
        if (newBranchName != null && resultHandler.findExistingRef(newBranchName) != null) {
            // A ref with that name already exists. Warn the user.
            new ConfirmDialog("sgCheckoutTargetAlreadyExistsOverwrite", Icons.dialog(),
                    OverwriteTexts.message(newBranchName), OverwriteTexts.yesLabel(),
                    OverwriteTexts.noLabel(), true, getShell()).open(new SimpleAction() {
                        @Override
                        protected void run() {
                            overwriteConfirmed = true;
                            // Completion happens only inside the confirmation's action, so without
                            // a yes the dialog is not completed and overwriteConfirmed stays
                            // false.
                            CheckoutDialog.super.onOk();
                        }
                    });
            return;
        }

        // Reached for read-only, or for a new name that matches no existing ref.
        super.onOk();
    }

    @Nullable
    public RefName getCheckoutTarget() {
        return checkoutTarget;
    }

    @Nullable
    public RefName getNewBranchRef() {
        // Converts the stored name on each call; null when no new branch was requested.
        return newBranchName != null ? RefName.fromName(newBranchName) : null;
    }

    public boolean isFastForward() {
        return fastForward;
    }

    public boolean isOverwriteConfirmed() {
        return overwriteConfirmed;
    }

    public boolean isFastForwardMerge() {
        return fastForwardMerge;
    }

    // ------ Helper methods ------

    private void registerEditors(EditorManager registry) {
        // This dialog checks every option and the name field; the local-branch option is
        // registered only when it was created.
        if (fastForwardCheckbox != null) {
            registry.registerCheckingEditor(fastForwardCheckbox, this);
        }
        registry.registerCheckingEditor(createBranchCheckbox, this);
        registry.registerCheckingEditor(readOnlyCheckbox, this);
        registry.registerCheckingEditor(branchNameField, this);
    }

}
