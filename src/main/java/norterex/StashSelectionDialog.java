/*
 * File selection dialog for stashing. Its file table gets completion over the given stashed files,
 * and its footer notes that index changes are stashed whatever the selection.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class StashSelectionDialog extends FileSelectionDialog{

	private final Set stashedFiles;

	public StashSelectionDialog(Set stashedFiles,@NotNull RepositoryFiles repository,@NotNull ProgressMonitor monitor){
		super("Stash Selection",repository,monitor);
		// The stashed-file set must not be empty; an empty set fails this check before the field
		// is assigned.
		Check.isTrue(stashedFiles.size() > 0);
		this.stashedFiles = stashedFiles;
	}

	@NotNull
	@Override
	protected FileTable createFileTable(Composite parent){
		FileTable dlg = super.createFileTable(parent);
		FileCompletionProvider prov = new FileCompletionProvider( true, () -> stashedFiles  );
		prov.install( dlg.getViewer() );
		return dlg;
	}

	@Override
	protected void createFooter(GridLayouter l,Composite parent){
		l.newRow();

		l.add(MessageDisplay.createLabel(
				"Note: Index changes always are stashed, too, even if those files are unselected.",
				Environment.getInstance().getHintFont(),
				parent ),l.nextColumn(),0);
	}
}
