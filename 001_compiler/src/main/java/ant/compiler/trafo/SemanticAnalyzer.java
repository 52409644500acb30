package ant.compiler.trafo;

import ant.compiler.ast.AbstractVisitor;
import ant.compiler.ast.DFSVisitor;
import ant.compiler.ast.Tree;
import ant.compiler.util.ErrorLog;
import ant.compiler.util.Name;

import java.util.HashMap;

/**
  * Performs semantic analysis: links parents, collects declarations and
  * resolves labels, procedures and variables.
  *
  * Fills the 'definition' field of Set, Assign and Test statements.
  * Errors are currently only logged, not thrown.
*/
public class SemanticAnalyzer extends AbstractVisitor
{
  ErrorLog log;

  public SemanticAnalyzer(ErrorLog log)
  {
    this.log = log;
  }

  /** HashMap of all visible variables, mapping String (name) to Tree.Var */
  HashMap variableDefinitions = new HashMap();

  /** HashMap of all visible labels, mapping String (name) to Tree.Label */
  HashMap labelDefinitions = new HashMap();

  /** HashMap of all visible procs, mapping String (name) to Tree.Proc */
  HashMap procDefinitions = new HashMap();

  /**
    * Determines the parent-child relation for each node in the tree.
  */
  public class ParentResolver extends DFSVisitor
  {
    Tree parent;

    /**
      * Remembers the node whose children are visited next.
    */
    protected void beforeDescend(Tree tree)
    {
      // The node whose children come next becomes the parent handed to the next visited node.
      parent = tree;
    }

    /**
      * Sets the parent field from the remembered node.
    */
    protected void visitTree(Tree tree)
    {
      // The remembered parent is used once and then cleared, so a node visited without a preceding
      // beforeDescend gets a null parent.
      tree.parent = parent;
      parent = null;
    }
  }

  /***
    * Determine hashmap contents (i.e. finds all declarations).
  */
  public class DefinitionFinder extends DFSVisitor
  {
    public void visit(Tree.Label tree)
    {
      // put returns the previous entry, so non-null means the name was already declared. The later
      // declaration replaces it in the table. Names are looked up across the whole tree, not per
      // scope.
      if (labelDefinitions.put(tree.name, tree) != null)
        log.error("duplicate label: " + tree.name);
      super.visit(tree);
    }

    public void visit(Tree.Var tree)
    {
      if (variableDefinitions.put(tree.name, tree) != null)
        log.error("duplicate variable: " + tree.name);

      // add all variable declarations to the enclosing block's list
      Tree.Block enclosing = tree.enclosingBlock();
      // enclosingBlock depends on the parent links, so the finder must run after the linker.
      enclosing.addLocalVariable(tree);

      super.visit(tree);
    }

    public void visit(Tree.Proc tree)
    {
      if (procDefinitions.put(tree.name, tree) != null)
        log.error("duplicate procedure: " + tree.name);
      super.visit(tree);
    }
  }

  /***
    * Fill links, e.g. fill the Tree.Var field of a Tree.Set node.
  */
  public class UsageResolver extends DFSVisitor
  {
    public void visit(Tree.Goto tree)
    {
      // Only unresolved gotos are looked up, so a target set by an earlier pass survives
      // re-analysis.
      if (tree.target == null)
      {
        tree.target = (Tree.Label) labelDefinitions.get(tree.name);
        if (tree.target == null)
          log.error("unresolved label: " + tree.name);
      }
      super.visit(tree);
    }

    public void visit(Tree.Call tree)
    {
      if (tree.target == null)
      {
        tree.target = (Tree.Proc) procDefinitions.get(tree.name);
        if (tree.target == null)
          log.error("unresolved procedure: " + tree.name);
      }
      super.visit(tree);
    }

    public void visit(Tree.Set tree)
    {
      // tag this usage of the variable with a unique name (to allow
      // for variable assignment removal)
      if (tree.definition == null)
      {
        // A set gets its unique usage name only on first resolution. Re-analysis therefore keeps
        // the name stable, and VersionCreator builds its jump labels from it.
        tree.usageName = Name.nextUniqueUsage();
        tree.definition = (Tree.Var) variableDefinitions.get(tree.name);
        if (tree.definition == null)
          log.error("unresolved variable name in set: " + tree.name);
      }
      super.visit(tree);
    }

    public void visit(Tree.Assign tree)
    {
      if (tree.definition == null)
      {
        tree.definition = (Tree.Var) variableDefinitions.get(tree.name);
        if (tree.definition == null)
          log.error("unresolved variable name in assign: " + tree.name);
      }
      super.visit(tree);
    }

    public void visit(Tree.Test tree)
    {
      if (tree.definition == null)
      {
        tree.definition = (Tree.Var) variableDefinitions.get(tree.name);
        if (tree.definition == null)
          log.error("unresolved variable name in test: " + tree.name);
      }
      super.visit(tree);
    }
  }

  // traversers to run the compiler phase
  ParentResolver linker = new ParentResolver();
  DefinitionFinder finder = new DefinitionFinder();
  UsageResolver resolver = new UsageResolver();

  protected void visitTree(Tree tree)
  {
    // clear the tables
    variableDefinitions.clear();
    labelDefinitions.clear();
    procDefinitions.clear();

    // run!
    tree.visit(linker);
    tree.visit(finder);
    tree.visit(resolver);
  }
}
