/*
 * Preferences page for revision search: a search-fields panel limited to the primary and secondary
 * fields, plus two checkboxes. createControl must run before apply, loadFrom or saveTo, because
 * the checkboxes are created there. loadFrom and saveTo copy the panel and both checkboxes to and
 * from a RevisionSearchSettings object.
 */
package norterex;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class RevisionSearchOptionsPage implements PreferencePage
{
  private final SearchFieldsPanel settings;

  private CheckBox compareWithWorkingTree;
  private CheckBox showChooserDialog;


  public RevisionSearchOptionsPage(int filterFields, ProgressMonitor appStatus)
  {
    // filterFields is passed straight to the panel together with the two allowed fields.
    settings = new SearchFieldsPanel(appStatus, filterFields, Arrays.<SearchField>asList(SearchFields.PRIMARY, SearchFields.SECONDARY));
  }

  @Override
  public String getTitle()
  {
    return SearchTexts.optionsTitle();
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent)
  {
    final Composite composite = Widgets.createComposite(parent);

    Control settingsPanel = settings.createControl(composite);

    compareWithWorkingTree = new CheckBox("Compare with working tree, even if all changes are staged", composite);
    showChooserDialog = new CheckBox("Show chooser dialog if multiple entries match", composite);

    GridBuilder layout = GridBuilder.create(composite);

    layout.addFillColumn();
    // The settings panel takes the only fill row, so extra height goes to it and not to the
    // checkboxes below.
    layout.add(settingsPanel, layout.addFillRow(), 0);
    layout.addLargeRowGap();
    layout.add(compareWithWorkingTree, layout.addRow(), 0);
    layout.addRowGap();
    layout.add(showChooserDialog, layout.addRow(), 0);

    return composite;
  }

  @Override
  public void apply(@NotNull ControlRegistry resources)
  {
    compareWithWorkingTree.register(resources);
    showChooserDialog.register(resources);
    // Registers the checkboxes first, then the panel's own controls.
    settings.register(resources);
  }

  public void loadFrom(RevisionSearchSettings session)
  {
    settings.load(session);
    compareWithWorkingTree.setSelected(session.isCompareWithWorkingTree());
    showChooserDialog.setSelected(session.isShowChooserDialog());
  }

  public void saveTo(RevisionSearchSettings session)
  {
    settings.save(session);

    // The panel saves first, then the two checkbox states are written to the same session object.
    session.setCompareWithWorkingTree(compareWithWorkingTree.isSelected());
    session.setShowChooserDialog(showChooserDialog.isSelected());
  }
}
