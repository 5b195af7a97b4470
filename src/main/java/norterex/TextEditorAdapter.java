/*
 * Adapts a ClientFlags editor to ClosableStream by forwarding cancellation checks, selection and
 * text to it. close does nothing, so closing the adapter has no effect on the editor.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class TextEditorAdapter implements ClosableStream
{
  final EditorFactory owner;
  final ClientFlags editor;

  TextEditorAdapter( EditorFactory owner, ClientFlags editor )
  {
    this.owner = owner;
    this.editor = editor;
  }

  @Override
  public void close()
  {
    // empty
  }

  @Override
  public boolean isCancelled()
  {
    return editor.isCancelled();
  }

  @Override
  public void setSelection( long start, long end )
  {
    editor.setSelection( start, end );
  }

  @Override
  public void setText( @Nullable String text )
  {
    editor.setText( text );
  }
}
