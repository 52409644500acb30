/*
 * Gives every Tree.Visitor method a default that funnels into a chain of hooks. Statement and
 * command visits call visitTree. Expression visits call visitExpression. And and Or call
 * visitBinaryExpression. Each hook forwards up to visitTree, which is empty, so a plain instance
 * does nothing. Subclasses override either a single visit overload or the broadest hook that
 * covers the nodes they care about.
 */
package ant.compiler.ast;

public abstract class AbstractVisitor implements Tree.Visitor
{
	protected void visitTree(Tree tree)
	{
	}

	/**
	 * Test, Const, Not and the four sense tests arrive here, so overriding this hook catches every
	 * expression node while statements still go only to visitTree.
	 */
	protected void visitExpression(Tree.Expression tree)
	{
		visitTree(tree);
	}
	protected void visitBinaryExpression(Tree.BinaryExpression tree)
	{
		visitExpression(tree);
	}

	public void visit(Tree.Label tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.Block tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.If tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.Goto tree)
	{
		visitTree(tree);
	}

	public void visit(Tree.Proc tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.Call tree)
	{
		visitTree(tree);
	}

	public void visit(Tree.MarkCommand tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.UnmarkCommand tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.TurnCommand tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.MoveCommand tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.PickUpCommand tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.DropCommand tree)
	{
		visitTree(tree);
	}

	public void visit(Tree.Var tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.Set tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.Assign tree)
	{
		visitTree(tree);
	}
	public void visit(Tree.Test tree)
	{
		visitExpression(tree);
	}

	public void visit(Tree.Const tree)
	{
		visitExpression(tree);
	}
	public void visit(Tree.AndExpression tree)
	{
		visitBinaryExpression(tree);
	}
	public void visit(Tree.OrExpression tree)
	{
		visitBinaryExpression(tree);
	}
	public void visit(Tree.NotExpression tree)
	{
		visitExpression(tree);
	}

	public void visit(Tree.ConditionTest tree)
	{
		visitExpression(tree);
	}
	public void visit(Tree.WallTest tree)
	{
		visitExpression(tree);
	}
	public void visit(Tree.FoodTest tree)
	{
		visitExpression(tree);
	}
	public void visit(Tree.RandomTest tree)
	{
		visitExpression(tree);
	}
}
