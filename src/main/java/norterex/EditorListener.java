package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told each time the user changes an editor's value.
 */
public interface EditorListener {
	void editorChanged(@NotNull Editor editor);
}
