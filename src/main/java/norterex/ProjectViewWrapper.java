/*
 * Ties a ViewWrapper to its ProjectView: disposal state comes from the view, and disposing also
 * refreshes the view's status bar.
 */
package norterex;

class ProjectViewWrapper extends ViewWrapper {
    final ProjectView project;

    ProjectViewWrapper(ProjectView project, ClientFlags flags) {
      super(flags);
      this.project = project;
    }

    @Override
    public boolean isDisposed() {
      return this.project.isDisposed();
    }

    @Override
    public void dispose() {
      super.dispose();
      this.project.statusBar.refresh();
    }
}
