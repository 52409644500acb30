/*
 * Produces a copy of a tree through CopyVisitor in which every label, goto, proc, call, var, set,
 * assign and test node may get a new name. Each visit lets the superclass build the copy first,
 * then overwrites the copy's name with the result of the matching transformName hook. Every
 * per-kind hook forwards to transformNameTree, which returns the name unchanged.
 */
package ant.compiler.trafo;

import ant.compiler.ast.CopyVisitor;
import ant.compiler.ast.Tree;

/**
  * Base class for name transformer
  *
  * Uses the default hook methods ...Name(...) to allow for easy default visitation.
*/
public abstract class NameTransformer extends CopyVisitor
{
  /**
   * Overriding this one method renames all eight kinds at once; the per-kind hooks below allow
   * renaming just some kinds.
   */
  protected String transformNameTree(Tree tree, String name)
  {
    return name;
  }

  protected String transformName(Tree.Label tree)
  {
    return transformNameTree(tree, tree.name);
  }

  protected String transformName(Tree.Goto tree)
  {
    return transformNameTree(tree, tree.name);
  }

  protected String transformName(Tree.Proc tree)
  {
    return transformNameTree(tree, tree.name);
  }

  protected String transformName(Tree.Call tree)
  {
    return transformNameTree(tree, tree.name);
  }

  protected String transformName(Tree.Var tree)
  {
    return transformNameTree(tree, tree.name);
  }

  protected String transformName(Tree.Set tree)
  {
    return transformNameTree(tree, tree.name);
  }

  protected String transformName(Tree.Assign tree)
  {
    return transformNameTree(tree, tree.name);
  }

  protected String transformName(Tree.Test tree)
  {
    return transformNameTree(tree, tree.name);
  }

  public void visit(Tree.Label tree)
  {
    // The copy is built first so getCopy returns this node's copy, while transformName reads the
    // original, whose resolved fields such as target or definition a hook can rely on.
    super.visit(tree);
    Tree.Label copy = (Tree.Label) getCopy();
    copy.name = transformName(tree);
  }

  public void visit(Tree.Goto tree)
  {
    super.visit(tree);
    Tree.Goto copy = (Tree.Goto) getCopy();
    copy.name = transformName(tree);
  }

  public void visit(Tree.Proc tree)
  {
    super.visit(tree);
    Tree.Proc copy = (Tree.Proc) getCopy();
    copy.name = transformName(tree);
  }

  public void visit(Tree.Call tree)
  {
    super.visit(tree);
    Tree.Call copy = (Tree.Call) getCopy();
    copy.name = transformName(tree);
  }

  public void visit(Tree.Var tree)
  {
    super.visit(tree);
    Tree.Var copy = (Tree.Var) getCopy();
    copy.name = transformName(tree);
  }

  public void visit(Tree.Set tree)
  {
    super.visit(tree);
    Tree.Set copy = (Tree.Set) getCopy();
    copy.name = transformName(tree);
  }

  public void visit(Tree.Assign tree)
  {
    super.visit(tree);
    Tree.Assign copy = (Tree.Assign) getCopy();
    copy.name = transformName(tree);
  }

  public void visit(Tree.Test tree)
  {
    super.visit(tree);
    Tree.Test copy = (Tree.Test) getCopy();
    copy.name = transformName(tree);
  }
}
