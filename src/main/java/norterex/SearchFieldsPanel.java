package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Check boxes for the fields the revision search looks in; a field is offered only if the filter mask has its flag.
 */
public final class SearchFieldsPanel {
	private final int filterFields;
	private final List<SearchField> fields;
	private final List<CheckBox> checkBoxes = new ArrayList<>();
	private final List<SearchField> shownFields = new ArrayList<>();

	public SearchFieldsPanel(@NotNull ProgressMonitor monitor, int filterFields, @NotNull List<SearchField> fields) {
		this.filterFields = filterFields;
		this.fields = fields;
	}

	@NotNull
	public Control createControl(@NotNull Composite parent) {
		final Composite composite = Widgets.createComposite(parent);
		composite.setLayout(new GridLayout(1, false));
		for (SearchField field : fields) {
			if ((filterFields & field.getFlag()) != 0) {
				checkBoxes.add(new CheckBox(field.getLabel(), composite));
				shownFields.add(field);
			}
		}
		return composite;
	}

	public void register(@NotNull ControlRegistry registry) {
		for (CheckBox checkBox : checkBoxes) {
			checkBox.register(registry);
		}
	}

	public void load(@NotNull RevisionSearchSettings settings) {
		for (int i = 0; i < checkBoxes.size(); i++) {
			checkBoxes.get(i).setSelected((settings.getSearchFields() & shownFields.get(i).getFlag()) != 0);
		}
	}

	/**
	 * Stores the checked fields; fields the panel does not offer keep their setting.
	 */
	public void save(@NotNull RevisionSearchSettings settings) {
		int mask = settings.getSearchFields();
		for (int i = 0; i < checkBoxes.size(); i++) {
			final int flag = shownFields.get(i).getFlag();
			mask = checkBoxes.get(i).isSelected() ? mask | flag : mask & ~flag;
		}
		settings.setSearchFields(mask);
	}
}
