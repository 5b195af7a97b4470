package norterex;

/**
 * Shows the dialogs a Log window commits through and adds or edits submodules in.
 */
interface CommitDialogHelper {
}
