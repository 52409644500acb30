package ant.compiler.trafo;

import ant.compiler.ast.DFSVisitor;
import ant.compiler.ast.Tree;
import ant.compiler.util.ErrorLog;
import ant.compiler.util.Name;

import java.util.ArrayList;

/**
  * Removes the local variables of blocks: each block with local variables is
  * replaced by one versioned copy per combination of the variables' values.
  *
  * Inner blocks are handled first, so an outer block no longer sees the
  * local variables of its inner blocks.
*/
public class VarTransformer extends DFSVisitor
{
  Tree root;

  /** semantic analyzer for updating the root */
  SemanticAnalyzer semantic;

  VersionCreator versionizer = new VersionCreator();

  public VarTransformer(ErrorLog log, Tree root)
  {
    semantic = new SemanticAnalyzer(log);
    this.root = root;
  }

  public void visit(Tree.Block tree)
  {
    // Inner blocks are rewritten first, so their variables are gone before this block is
    // versioned.
    super.visit(tree);

    int varCnt = tree.getLocalVariableCnt();
    if (varCnt > 0)
    {
      // iterate over all combinations and generate the versioned
      // statement list
      ArrayList newStmts = new ArrayList();
      String endOfBlockName = Name.nextUnique();
      // Each version bit holds one variable's value. For example, 3 variables give 1 << 3 = 8
      // copies of the block.
      int versionCnt = 1 << varCnt;
      versionizer.setOriginal(tree);
      for (int version = 0; version < versionCnt; version++)
      {
        versionizer.setVersion(version);
        tree.visit(versionizer);
        newStmts.add(versionizer.getCopy());
        // Each copy ends with a jump past the remaining copies. Falling off the end of one copy
        // would otherwise run the next.
        newStmts.add(new Tree.Goto(endOfBlockName));
      }

      // add a final label for all the gotos to the end of the block
      newStmts.add(new Tree.Label(endOfBlockName, Tree.newNopStatement()));

      // update the block's statement
      tree.stmts = (Tree[]) newStmts.toArray(new Tree[newStmts.size()]);

      // remove the local variable table, since we're just about to remove
      // all local variable statements...
      tree.clearLocalVariables();

      // update the analyzed root
      root.visit(semantic);
    }
  }
}
