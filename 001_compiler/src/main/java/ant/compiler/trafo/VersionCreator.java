package ant.compiler.trafo;

import ant.compiler.ast.Tree;
import ant.compiler.util.Name;

/**
  * Creates a version copy of a block's statement for a specific version.
  * Each bit of the version holds the value of one local variable of the block.
*/
public class VersionCreator extends NameTransformer
{
  Tree.Block original;
  int version;

  /**
    * Sets the block which should be versioned.
  */
  public void setOriginal(Tree.Block original)
  {
    this.original = original;
  }

  /**
    * Sets the version to create.
  */
  public void setVersion(int version)
  {
    this.version = version;
  }

  /**
    * Return the label name + version as the versioned label.
  */
  protected String transformName(Tree.Label tree)
  {
    return Name.getVersioned(tree.name, version);
  }

  /**
    * Return the name + version if the goto targets a label within the block.
  */
  protected String transformName(Tree.Goto tree)
  {
    // The goto's target must already be resolved here; a null target throws NullPointerException.
    if (tree.target.isChildOf(original))
      return Name.getVersioned(tree.name, version);
    else
      return tree.name;
  }

  /**
    * Update the variable name.
  */
  protected String transformName(Tree.Var tree)
  {
    return Name.getVersioned(tree.name, version);
  }

  /**
    * We do not use assign, we use set and test!
  */
  protected String transformName(Tree.Set tree)
  {
    // A set of a variable from an outer block keeps its name. Only this block's variables are
    // versioned.
    if (tree.definition.isChildOf(original))
      return Name.getVersioned(tree.name, version);
    else
      return tree.name;
  }

  /**
    * We do not use assign, we use set and test!
  */
  protected String transformName(Tree.Test tree)
  {
    if (tree.definition.isChildOf(original))
      return Name.getVersioned(tree.name, version);
    else
      return tree.name;
  }

  /**
    * Procedures are not expected here.
  */
  public void visit(Tree.Proc tree)
  {
    // Procedures and calls must already have been inlined before variables are transformed.
    throw new AssertionError("procedure encountered while transforming variables");
  }

  /**
    * Calls are not expected here.
  */
  public void visit(Tree.Call tree)
  {
    throw new AssertionError("call encountered while transforming variables");
  }

  /**
    * We do not use assignments, there should be only sets and tests!
  */
  public void visit(Tree.Assign tree)
  {
    // Assigns must have been rewritten into if and set before this pass, for example by
    // AssignTransformer.
    throw new AssertionError("assign encountered while transforming variables");
  }

  /**
    * Declarations of the block's local variables are removed.
  */
  public void visit(Tree.Var tree)
  {
    // Only declarations of this block's own variables are removed. Variables of blocks outside it
    // keep their declarations.
    if (tree.enclosingBlock() == original)
      setCopy(Tree.newNopStatement());
    else
      super.visit(tree);
  }

  /**
    * Replace the set statement by a goto into the version holding the new
    * value, followed by a label where other versions jump into this one.
  */
  public void visit(Tree.Set tree)
  {
    if (tree.definition.enclosingBlock() == original)
    {
      int variableIndex = original.getLocalVariableIndex(tree.definition);
      assert variableIndex >= 0 : "local variable";
      // Sets or clears this variable's bit. For example, version 5 (binary 101) with index 1 set
      // to true gives 7; index 0 set to false gives 4.
      int targetVersion = tree.value ? version | (1 << variableIndex) : version & ~(1 << variableIndex);
      String usageName = tree.usageName;
      // The jump continues in the copy holding the new value, at the matching label directly after
      // this same set. Every copy defines that label, so all jump targets exist.
      setCopy(new Tree.Block(new Tree[] {
        new Tree.Goto(Name.getVersioned(usageName, targetVersion)),
        new Tree.Label(Name.getVersioned(usageName, version), Tree.newNopStatement())
      }));
    }
    else
    {
      super.visit(tree);
    }
  }

  /**
    * Replace the test statement by the constant value the variable has
    * in this version.
  */
  public void visit(Tree.Test tree)
  {
    if (tree.definition.enclosingBlock() == original)
    {
      int variableIndex = original.getLocalVariableIndex(tree.definition);
      // Inside a version the variable's value is a constant. For example, version 6 (binary 110)
      // with index 1 gives true, and with index 0 gives false.
      boolean constValue = (version & (1 << variableIndex)) != 0;
      setCopy(new Tree.Const(constValue));
    }
    else
    {
      super.visit(tree);
    }
  }
}
