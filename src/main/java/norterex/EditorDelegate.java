/*
 * Runs a wrapped EditorAction against a stream that the editor factory creates for this repository
 * and client flags, and closes that stream when the action returns or throws.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditorDelegate extends EditorAction
{
  final EditorAction delegate;
  final EditorFactory editorFactory;

  EditorDelegate( EditorFactory editorFactory, Repository3 repository, String name, EditorAction delegate )
  {
    super( repository, name );

    this.editorFactory = editorFactory;
    this.delegate = delegate;
  }

  @Override
  protected void apply( @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags ) throws GitException
  {
    // A new stream is opened on each apply call, so no editor is shared between calls.
    try( ClosableStream editor = editorFactory.createLoad( 0, null, getRepository(), clientFlags ) )
    {
      delegate.apply( editor, protocolFlags );
    }
  }
}
