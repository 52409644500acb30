package ant.compiler.trafo;

import ant.compiler.ast.Transformer;
import ant.compiler.ast.Tree;
import ant.compiler.util.ErrorLog;
import ant.compiler.util.Name;

import java.util.ArrayList;

/**
  * Inlines all calls to procedures.
  *
  * Procedure declarations are removed from the program.
  *
  *  A call-statement like 'call f 11 22 33' is replaced by a block:
  *    [0] declarations of the versioned parameters
  *    [1] assign param1 11
  *    [2] assign param2 22
  *    [3] assign param3 33
  *    [4] <versioned body>
*/
public class ProcTransformer extends Transformer
{
  ErrorLog log;

  /**
   * Kept up to date by afterUpdate, so semantic analysis always runs over the whole current
   * program.
   */
  Tree root;

  /** semantic analyzer for updating the root */
  SemanticAnalyzer semantic;

  /** current version for renaming */
  int version = 0;

  /** the current call and proc to give useful hints */
  Tree.Call currentCall;
  Tree.Proc currentProc;

  public ProcTransformer(ErrorLog log, Tree root)
  {
    semantic = new SemanticAnalyzer(log);
    this.log = log;
    this.root = root;
  }

  /**
    * Keeps the root pointing to the current root.
  */
  protected void afterUpdate(Tree before, Tree after)
  {
    // If the replaced node was the root, the stored root must follow it; otherwise re-analysis
    // would run on the discarded tree.
    if (before == root) root = after;

    // semantic analysis on the root since procs will be removed
    root.visit(semantic);
    // Analysis runs first so that the new subtree has parent, target and definition links.
    // Visiting it afterwards inlines calls that came in with the inlined body.
    after.visit(this);
  }

  /**
    * Uses versioning, based on the trafo's version variable, to prevent
    * conflicts with the procedure being called repeatedly. This is necessary
    * since we expand procedure calls: every inlined copy gets new names
    * for the labels and variables of the procedure's body.
  */
  NameTransformer versionizer = new NameTransformer()
  {
    /**
      * Return the label name + version as the versioned label.
    */
    protected String transformName(Tree.Label tree)
    {
      return Name.getVersionedCall(tree.name, version);
    }

    /**
      * Return the name + version if the goto targets a label of the called procedure.
    */
    protected String transformName(Tree.Goto tree)
    {
      // An unresolved goto keeps its name. The analyzer has already logged that label.
      if (tree.target == null) return tree.name;
      // Only jumps to labels inside the called procedure are renamed. Jumps leaving it keep the
      // caller's label names.
      if (tree.target.isChildOf(currentProc))
        return Name.getVersionedCall(tree.name, version);
      else
        return tree.name;
    }

    /**
      * Update the variable name.
    */
    protected String transformName(Tree.Var tree)
    {
      return Name.getVersionedCall(tree.name, version);
    }

    /**
      * Use the target variable name+version, must be within the procedure
      * being called.
    */
    protected String transformName(Tree.Set tree)
    {
      if (tree.definition == null)
        return tree.name;
      else
        return versionedVarName(tree.name, tree, tree.definition);
    }

    /**
      * Use the target variable name+version, must be within the procedure
      * being called.
    */
    protected String transformName(Tree.Assign tree)
    {
      if (tree.definition == null)
        return tree.name;
      else
        return versionedVarName(tree.name, tree, tree.definition);
    }

    /**
      * Use the target variable name+version, must be within the procedure
      * being called.
    */
    protected String transformName(Tree.Test tree)
    {
      if (tree.definition == null)
        return tree.name;
      else
        return versionedVarName(tree.name, tree, tree.definition);
    }

    /**
      * Generates a name for a variable or an error, if the variable is out of scope.
    */
    private String versionedVarName(String name, Tree tree, Tree.Var definition)
    {
      // Variables declared inside the procedure get versioned names, so each inlined copy has its
      // own parameters and locals.
      if (definition.isChildOf(currentProc))
      {
        // it's a variable local to the procedure being called
        return Name.getVersionedCall(name, version);
      }
      else
      {
        // it's not a variable local to the procedure to call
        if (currentCall.isChildOf(definition.enclosingBlock()))
        {
          // it's a local variable of the function making the call:
          // return the original name
          return name;
        }
        else
        {
          // it's not a variable local to the function making the call:
          // log an error
          log.error("variable " + name + " not visible when calling procedure " + currentProc.name);
          // The name is kept so the copy can still be built. The logged error reports the problem.
          return name;
        }
      }
    }

    /**
      * Do not visit procedure declarations other than the one being inlined;
      * they are replaced by a 'nop'.
    */
    public void visit(Tree.Proc tree)
    {
      // Nested procedure declarations inside the inlined body become nops. They are never
      // executed.
      if (tree == currentProc)
        super.visit(tree);
      else
        setCopy(Tree.newNopStatement());
    }

    /**
      * The copy keeps the call's resolved procedure, whose declaration may already be gone from
      * the program, so that calls coming in with an inlined body can be inlined too.
    */
    public void visit(Tree.Call tree)
    {
      super.visit(tree);
      ((Tree.Call) getCopy()).target = tree.target;
    }
  };

  /**
    * Create a 'nop' tree from the procedure - it's not executed.
  */
  public void visit(Tree.Proc tree)
  {
    // Declarations are removed because every call is replaced by a copy of the body.
    setResult(Tree.newNopStatement());
  }

  /**
    * Create a version number and a copy (!) of the procedure. It will be
    * versioned by appending the call's version number to each name.
    *
    * The model follows Java:
    *   - procedure declarations are not executed (they're simply ignored)
    *   - calling a procedure is like calling a static java class's method,
    *     its declaration can reference everything it can see, but the method call
    *     may only reference classes not hidden by local variable definitions.
  */
  public void visit(Tree.Call tree)
  {
    // The versionizer reads currentCall and currentProc, so both must be set before it visits.
    currentCall = tree;
    currentProc = tree.target;
    currentProc.visit(versionizer);
    Tree.Proc copy = (Tree.Proc) versionizer.getCopy();
    // Incremented after each copy, so two calls of the same procedure produce distinct names
    // (version 0, then 1).
    version++;

    // Cleared so that no stale call or procedure can affect the next use of the versionizer.
    currentCall = null;
    currentProc = null;

    // create a block containing the transformed procedure's body
    ArrayList stmts = new ArrayList();

    // declare the transformed parameters
    for (int n = 0; n < copy.params.length; n++) stmts.add(copy.params[n]);

    // assign the call's arguments to the transformed parameters
    for (int n = 0; n < tree.args.length; n++)
    {
      // Arguments pair with parameters by position. More arguments than parameters are an error,
      // and fewer leaves the trailing parameters unassigned.
      if (n == copy.params.length)
      {
        log.error("too many arguments when calling procedure " + tree.name);
        break;
      }
      stmts.add(new Tree.Assign(copy.params[n].name, tree.args[n]));
    }

    // add the copy of the procedure's body
    stmts.add(copy.body);

    // The block takes the call's place. Parameter declarations come first so the assigns that
    // follow can resolve them.
    setResult(new Tree.Block((Tree[]) stmts.toArray(new Tree[stmts.size()])));
  }
}
