/*
 * Defines the syntax tree node classes and the visitor interface they use for double dispatch.
 * Each concrete node's visit(Visitor) calls visitor.visit(this), which the compiler binds to the
 * overload for that node's class. Nodes hold public mutable fields that passes may rewrite, along
 * with link slots such as target and definition that the constructors leave null. The parent
 * links, which every constructor also leaves null, must be filled in before enclosingBlock or
 * isChildOf give meaningful answers.
 */
package ant.compiler.ast;

import java.util.ArrayList;

public abstract class Tree
{
	/**
	 * Upward link read by enclosingBlock and isChildOf; it is null at the root and on any node
	 * whose parent was never assigned.
	 */
	public Tree parent;

	/**
	 * Has one overload per concrete node class, so adding a node class means adding an overload
	 * here, and AbstractVisitor must then implement it.
	 */
	public static interface Visitor
	{
		void visit(Label tree);
		void visit(Block tree);
		void visit(If tree);
		void visit(Goto tree);

		void visit(Proc tree);
		void visit(Call tree);

		void visit(MarkCommand tree);
		void visit(UnmarkCommand tree);
		void visit(TurnCommand tree);
		void visit(MoveCommand tree);
		void visit(PickUpCommand tree);
		void visit(DropCommand tree);

		void visit(Var tree);
		void visit(Set tree);
		void visit(Assign tree);
		void visit(Test tree);

		void visit(Const tree);
		void visit(AndExpression tree);
		void visit(OrExpression tree);
		void visit(NotExpression tree);

		void visit(ConditionTest tree);
		void visit(WallTest tree);
		void visit(FoodTest tree);
		void visit(RandomTest tree);
	}

	public abstract void visit(Visitor visitor);

	/**
	 * Walks up from this node, itself included, to the nearest Block or Proc. A Proc yields its
	 * body, which must be a Block for the cast to succeed. For an If in Block B inside Proc P the
	 * answer is B, and called on P it is P's body. With no Block or Proc above, it returns null.
	 */
	public Block enclosingBlock()
	{
		Tree result = this;
		while(result!=null && !(result instanceof Block) && !(result instanceof Proc)) result = result.parent;

		if (result instanceof Proc)
		{
			result = ((Proc)result).body;
		}
		return (Block)result;
	}

	/**
	 * This is an inclusive ancestor test, so x.isChildOf(x) is true, and a null father never
	 * matches because the loop stops before comparing a null link.
	 */
	public boolean isChildOf(Tree father)
	{
		for(Tree tree = this; tree!=null; tree = tree.parent)
		{
			if(tree==father) return true;
		}
		return false;
	}

	/**
	 * Returns a new empty Block on each call, so two parents never receive the same no-op node
	 * from here.
	 */
	public static Tree newNopStatement()
	{
		return new Block(new Tree[0]);
	}

	public static class Label extends Tree
	{
		public String name;
		public Tree stmt;

		public Label(String name, Tree stmt)
		{
			this.name = name;
			this.stmt   = stmt;
		}

		public void visit(Visitor visitor)
		{
			visitor.visit(this);
		}
	}

	public static class Var extends Tree
	{
		public String name;

		public Var(String name)
		{
			this.name = name;
		}

		public void visit(Visitor visitor)
		{
			visitor.visit(this);
		}
	}

	public static class Set extends Tree
	{
		public String name;
		public boolean value;
		/**
		 * The constructor leaves this null, as it does usageName.
		 */
		public Var definition;
		public String usageName;

		public Set(String name, boolean value)
		{
			this.name    = name;
			this.value   = value;
		}

		public void visit(Visitor visitor)
		{
			visitor.visit(this);
		}
	}

	public static class Assign extends Tree
	{
		public String name;
		public Expression expr;
		public Var definition;

		public Assign(String name, Expression expr)
		{
			this.name = name;
			this.expr = expr;
		}

		public void visit(Visitor visitor)
		{
			visitor.visit(this);
		}
	}

	public static class Block extends Tree
	{
		public Tree[] stmts;
		/**
		 * Raw list of Var objects in insertion order; a variable's position in this list is the
		 * index that getLocalVariableIndex reports.
		 */
		private ArrayList localVars = new ArrayList();

		public Block(Tree[] stmts)
		{
			this.stmts = stmts;
		}

		/**
		 * Skips a Var that is already present. Var does not override equals, so the check is by
		 * identity. Adding a, b, a leaves a count of 2 with b at index 1.
		 */
		public void addLocalVariable(Var var)
		{
			if (!localVars.contains(var))
				localVars.add(var);
		}

		/**
		 * Returns -1 for a Var that was never added or was removed by clearLocalVariables.
		 */
		public int getLocalVariableIndex(Var var)
		{
			return localVars.indexOf(var);
		}

		public int getLocalVariableCnt()
		{
			return localVars.size();
		}

		/**
		 * Throws IndexOutOfBoundsException for any index outside 0 to getLocalVariableCnt() - 1.
		 */
		public Var getLocalVariable(int index)
		{
			return (Var)localVars.get(index);
		}

		public void clearLocalVariables()
		{
			localVars.clear();
		}

		public void visit(Visitor visitor)
		{
			visitor.visit(this);
		}
	}

	public static class If extends Tree
	{
		public Expression expr;
		public Tree thenStmt, elseStmt;

		public If(Expression expr, Tree thenStmt, Tree elseStmt)
		{
			this.expr = expr;
			this.thenStmt = thenStmt;
			this.elseStmt = elseStmt;
		}

		public void visit(Visitor visitor)
		{
			visitor.visit(this);
		}
	}

	public static class Goto extends Tree
	{
		public String name;
		/**
		 * The constructor records only the name, so target stays null until it is assigned.
		 */
		public Label target;

		public Goto(String name)
		{
			this.name = name;
		}

		public void visit(Visitor visitor)
		{
			visitor.visit(this);
		}
	}

	public static class Proc extends Tree
	{
		public String name;
		public Var[] params;
		/**
		 * Typed as Tree, although enclosingBlock casts it to Block.
		 */
		public Tree body;

		public Proc(String name, Var[] params, Tree body)
		{
			this.name       = name;
			this.params     = params;
			this.body       = body;
		}

		public void visit(Visitor visitor)
		{
			visitor.visit(this);
		}
	}

	public static class Call extends Tree
	{
		public String name;
		public Expression[] args;
		public Proc target;

		public Call(String name, Expression[] args)
		{
			this.name = name;
			this.args = args;
		}

		public void visit(Visitor visitor)
		{
			visitor.visit(this);
		}
	}

	public static class MarkCommand extends Tree
	{
		public int marker;
		public MarkCommand(int marker) { this.marker = marker; }
		public void visit(Visitor visitor) { visitor.visit(this); }
	}
	public static class UnmarkCommand extends Tree
	{
		public int marker;
		public UnmarkCommand(int marker) { this.marker = marker; }
		public void visit(Visitor visitor) { visitor.visit(this); }
	}
	public static class TurnCommand extends Tree
	{
		public TurnDirection direction;
		public TurnCommand(TurnDirection direction) { this.direction = direction; }
		public void visit(Visitor visitor) { visitor.visit(this); }
	}
	public static class MoveCommand extends Tree
	{
		public MoveCommand() {}
		public void visit(Visitor visitor) { visitor.visit(this); }
	}
	public static class PickUpCommand extends Tree
	{
		public PickUpCommand() {}
		public void visit(Visitor visitor) { visitor.visit(this); }
	}
	public static class DropCommand extends Tree
	{
		public DropCommand() {}
		public void visit(Visitor visitor) { visitor.visit(this); }
	}

	/**
	 * Marker base class with no members; visitor hooks and casts use it to tell expressions apart
	 * from statements.
	 */
	public static abstract class Expression extends Tree
	{
	}

	/**
	 * Shared two-operand shape for And and Or, which lets AbstractVisitor route both through
	 * visitBinaryExpression.
	 */
	public static abstract class BinaryExpression extends Expression
	{
		public Expression left, right;

		public BinaryExpression(Expression left, Expression right)
		{
			this.left = left;
			this.right = right;
		}
	}

	public static class AndExpression extends BinaryExpression
	{
		public AndExpression(Expression left, Expression right) { super(left, right); }
		public void visit(Visitor visitor) { visitor.visit(this); }
	}
	public static class OrExpression extends BinaryExpression
	{
		public OrExpression(Expression left, Expression right) { super(left, right); }
		public void visit(Visitor visitor) { visitor.visit(this); }
	}

	public static class NotExpression extends Expression
	{
		public Expression sub;
		public NotExpression(Expression sub) { this.sub = sub; }
		public void visit(Visitor visitor) { visitor.visit(this); }
	}

	public static class ConditionTest extends Expression
	{
		public SenseDirection direction;
		public Condition condition;
		public ConditionTest(SenseDirection direction, Condition condition)
		{
			this.direction = direction;
			this.condition = condition;
		}
		public void visit(Visitor visitor) { visitor.visit(this); }
	}

	public static class Test extends Expression
	{
		public String name;
		public Var definition;

		public Test(String name)
		{
			this.name = name;
		}

		public void visit(Visitor visitor)
		{
			visitor.visit(this);
		}
	}

	public static class Const extends Expression
	{
		public boolean value;

		public Const(boolean value)
		{
			this.value = value;
		}

		public void visit(Visitor visitor)
		{
			visitor.visit(this);
		}
	}

	public static class WallTest extends Expression
	{
		public WallTest() {}
		public void visit(Visitor visitor) { visitor.visit(this); }
	}
	public static class FoodTest extends Expression
	{
		public FoodTest() {}
		public void visit(Visitor visitor) { visitor.visit(this); }
	}
	public static class RandomTest extends Expression
	{
		public int probability;
		public RandomTest(int probability) { this.probability = probability; }
		public void visit(Visitor visitor) { visitor.visit(this); }
	}
}
