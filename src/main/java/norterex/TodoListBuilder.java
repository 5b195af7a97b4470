package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class TodoListBuilder extends AbstractBuilder {
  final InteractiveRebaseSession owner;
  final List<PickedCommit> commits;

  TodoListBuilder(InteractiveRebaseSession owner, List<PickedCommit> commits) {
    this.owner = owner;
    this.commits = commits;
  }

  @Override
  @NotNull
  protected TodoList createResult() {

    return new TodoList(commits, owner.commitInfo, owner.rebaseOptions, owner.editorFactory, owner.wasModified, owner.progress);
  }
}
