package ant.compiler.trafo;

import ant.compiler.ast.Transformer;
import ant.compiler.ast.Tree;

/**
  * Transforms assign statements to set statements + if.
*/
public class AssignTransformer extends Transformer
{
  /**
   * The expression decides which constant is stored: the variable becomes true when it holds and
   * false otherwise.
   */
  public void visit(Tree.Assign tree)
  {
    setResult(new Tree.If(tree.expr, new Tree.Set(tree.name, true), new Tree.Set(tree.name, false)));
  }
}
