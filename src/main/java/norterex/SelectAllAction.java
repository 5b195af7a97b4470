/*
 * Selects everything in the control that has keyboard focus, as long as that control belongs to
 * the given shell; each supported widget type has its own way of selecting all, and any other
 * control is left alone.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

/**
 * Selects all of the text, rows or items of the window's focused control.
 */
class SelectAllAction extends WindowCommand {
	SelectAllAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host) {
		super(host);
	}

	@Override
	protected void execute(@NotNull Shell shell) {
		final Control focus = shell.getDisplay().getFocusControl();
		// With no focus at all, or with focus in another window, this shell's contents stay
		// untouched.
		if (focus == null || focus.getShell() != shell) {
			return;
		}
		if (focus instanceof Text) {
			((Text) focus).selectAll();
		}
		else if (focus instanceof StyledText) {
			((StyledText) focus).selectAll();
		}
		else if (focus instanceof Combo) {
			final Combo combo = (Combo) focus;
			// A combo selects the text of its edit field as a character range: the text "abc"
			// gives the range 0 to 3.
			combo.setSelection(new Point(0, combo.getText().length()));
		}
		else if (focus instanceof Table) {
			((Table) focus).selectAll();
			// Selecting from code does not send SWT's Selection event, so it is sent by hand to
			// let the control's listeners see the new selection; the Tree and List branches below
			// do the same.
			focus.notifyListeners(SWT.Selection, new Event());
		}
		else if (focus instanceof Tree) {
			((Tree) focus).selectAll();
			focus.notifyListeners(SWT.Selection, new Event());
		}
		else if (focus instanceof List) {
			((List) focus).selectAll();
			focus.notifyListeners(SWT.Selection, new Event());
		}
	}
}
