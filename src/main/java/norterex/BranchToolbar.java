/*
 * Builds the Log window's split area: each added panel becomes a child of one SashForm, with a
 * clickable title above titled sections. Call initialize before restoreLayout or storeLayout,
 * since both read the settings it sets and storeLayout also uses its monitor. restoreLayout reads
 * the expanded flags and the sash weights back, storeLayout writes them and flushes. Expanding a
 * panel through its title notifies the listeners registered with addListener.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The panels of the Log window side by side (or one below the other), each under its title; clicking a title
 * collapses or expands the panel. The sizes and collapsed panels are stored in the layout settings.
 */
final class BranchToolbar extends PanelPerspectives implements RefreshNotifier {
  private final SashForm sash;
  private final PanelLayout layout;
  private final List<SectionPanel> panels = new ArrayList<>();
  private final List<Runnable> listeners = new ArrayList<>();
  /**
   * Null until initialize runs.
   */
  private PreferenceStore settings;
  private ProgressMonitor monitor;

  BranchToolbar(boolean vertical, @NotNull Composite parent, @NotNull PanelLayout layout, @Nullable Control header) {
    this.layout = layout;
    this.sash = new SashForm(parent, vertical ? SWT.VERTICAL : SWT.HORIZONTAL);
    if (header != null) {
      // Moving the header into the sash makes it the sash's first child, so it takes a share of
      // the weights like any panel.
      header.setParent(sash);
    }
  }

  void initialize(@NotNull PreferenceStore settings, @NotNull ProgressMonitor monitor) {
    this.settings = settings;
    this.monitor = monitor;
  }

  void add(@NotNull SectionPanel panel) {
    final Composite section = new Composite(sash, SWT.NONE);
    final GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    section.setLayout(gridLayout);
    final Label title = new Label(section, SWT.NONE);
    title.setText(panel.getLabel());
    title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Each mouse-up on the title toggles the panel between collapsed and expanded.
    title.addListener(SWT.MouseUp, event -> setExpanded(panel, !panel.isExpanded()));
    final Control control = panel.createControl(section);
    control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // The panel's container gets the whole sash, not its own section.
    panel.getContainer().setControl(sash);
    panels.add(panel);
    addPanel(panel.getId(), section);
  }

  /**
   * Adds a panel without a title: its control takes its share of the window like the sections do.
   */
  void add(@NotNull PanelDescriptor panel) {
    addPanel(panel.getId(), panel.createControl(sash));
  }

  @NotNull
  Control getControl() {
    return sash;
  }

  @Override
  public void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  void restoreLayout() {
    for (SectionPanel panel : panels) {
      // A panel with no stored flag starts expanded.
      panel.setExpanded(settings.getBoolean(layout.getExpandedKey(panel.getId()), true));
    }
    final String weights = settings.getString(layout.getWeightsKey(), null);
    if (weights != null) {
      // Weights are stored as comma-separated integers; an entry that is not a number makes
      // parseInt throw.
      final int[] values = Arrays.stream(weights.split(",")).mapToInt(Integer::parseInt).toArray();
      // Stored weights whose count differs from the current children are ignored, e.g. "30,70"
      // saved with two panels is skipped once there are three.
      if (values.length == sash.getWeights().length) {
        sash.setWeights(values);
      }
    }
  }

  void storeLayout() {
    for (SectionPanel panel : panels) {
      settings.setBoolean(layout.getExpandedKey(panel.getId()), panel.isExpanded());
    }
    // For weights {300, 700} this stores "300,700", the form restoreLayout splits again.
    settings.setString(layout.getWeightsKey(), Arrays.stream(sash.getWeights()).mapToObj(String::valueOf).collect(Collectors.joining(",")));
    try {
      settings.flush();
    } catch (IOException e) {
      // A failed flush shows an error dialog through the monitor rather than throwing to the
      // caller.
      MessageDialogs.showError("sgLogLayoutStore", "Log", "The layout of the Log window could not be stored.", String.valueOf(e.getMessage()), false, monitor);
    }
  }

  private void setExpanded(@NotNull SectionPanel panel, boolean expanded) {
    panel.setExpanded(expanded);
    // Only expanding notifies listeners; collapsing notifies none.
    if (expanded) {
      // Iterating a copy lets a listener add listeners while the loop runs without a
      // ConcurrentModificationException.
      for (Runnable listener : new ArrayList<>(listeners)) {
        listener.run();
      }
    }
  }
}
