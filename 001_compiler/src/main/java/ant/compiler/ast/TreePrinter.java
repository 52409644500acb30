/*
 * Renders an AST back into source-like text by visiting each node and writing its keywords, names
 * and nested expressions through private print helpers that track indentation and the current
 * column. Blocks indent their statements by four spaces. A closing brace or a var declaration
 * leaves a pending flag, so the next write first emits ";" and a line break; an if-else and the
 * proc parameter loop clear that flag first. Debug mode adds comments with node identities,
 * definitions, local variables and jump targets. dumpTree writes to System.out and flushes after
 * the walk.
 */
package ant.compiler.ast;

import ant.compiler.util.Printer;

import java.io.PrintWriter;

/**
 *  Prints out the given AST
 */
public class TreePrinter extends Printer implements Tree.Visitor {
	private static final int INDENT = 4;

	// Instance:

	PrintWriter out;
	/**
	 * Number of spaces a fresh line starts with; only Block visits change it, in steps of INDENT.
	 */
	int indentPos = 0;
	/**
	 * Column of the current line; 0 means nothing has been written on it yet, which makes indent()
	 * pad before the next write.
	 */
	int pos = 0;
	final boolean debug;
	/**
	 * Set after a block's "}" or a var declaration; the next print or println first ends the line
	 * with ";".
	 */
	boolean newlineRequired = false;

	public TreePrinter(PrintWriter out) {
		this(out, false);
	}

	public TreePrinter(PrintWriter out, boolean debug) {
		this.out = out;
		this.debug = debug;
	}

	public void visit(Tree.Label tree) {
		// name, stmt
		if (debug)
			println("// name=" + tree);
		println(tree.name + ":");
		tree.stmt.visit(this);
	}

	public void visit(Tree.Block tree) {
		// parent, stmts
		println("{");
		// Statements inside the braces print four spaces deeper; the decrease at the end comes
		// before "}" so the brace lines up with its opening line.
		indentPos += INDENT;

		if (debug) {
			if (tree.getLocalVariableCnt() > 0) {
				print("// local variables: ");
				for (int n = 0; n < tree.getLocalVariableCnt(); n++) {
					Tree.Var var = tree.getLocalVariable(n);
					if (n > 0)
						print(", ");
					print(var.name);
				}
				println();
			}
			println("// name: " + tree);
			if (tree.parent != null)
				println("// parent: " + tree.parent);
		}

		for (int n = 0; n < tree.stmts.length; n++) {
			tree.stmts[n].visit(this);
		}
		indentPos -= INDENT;
		print("}");
		// "}" is left open so a following else can continue on the same line; otherwise the next
		// write ends it as "};".
		newlineRequired = true;
	}

	public void visit(Tree.If tree) {
		// expr, thenStmt, elseStmt
		print("if (");
		tree.expr.visit(this);
		print(") ");
		tree.thenStmt.visit(this);
		if (tree.elseStmt != null) {
			// After a block then-branch, the pending ";" line break is replaced by a space, giving
			// "} else ".
			if (newlineRequired) {
				newlineRequired = false;
				print(" ");
			}
			print("else ");
			tree.elseStmt.visit(this);
		}
	}

	public void visit(Tree.Goto tree) {
		// name, target
		if (debug)
			println("// target=" + tree.target);
		println("goto " + tree.name + ";");
	}

	public void visit(Tree.Proc tree) {
		print("proc " + tree.name + "(");
		for (int n = 0; n < tree.params.length; n++) {
			if (n > 0)
				print(", ");
			tree.params[n].visit(this);
			// Each parameter is a var, whose visit sets the flag; clearing it keeps ";" out of the
			// parameter list.
			newlineRequired = false; // ;
		}
		print(") ");
		tree.body.visit(this);
	}

	public void visit(Tree.Call tree) {
		// name, args[]
		print(tree.name + " (");
		for (int n = 0; n < tree.args.length; n++) {
			if (n > 0)
				print(", ");
			tree.args[n].visit(this);
		}
		println(");");
	}

	public void visit(Tree.MarkCommand tree) {
		// marker
		println("mark " + tree.marker + ";");
	}

	public void visit(Tree.UnmarkCommand tree) {
		// marker
		println("unmark " + tree.marker + ";");
	}

	public void visit(Tree.TurnCommand tree) {
		// direction
		println("turn " + getLabel(tree.direction) + ";");
	}

	public void visit(Tree.MoveCommand tree) {
		println("move;");
	}

	public void visit(Tree.PickUpCommand tree) {
		println("pick;");
	}

	public void visit(Tree.DropCommand tree) {
		println("drop;");
	}

	public void visit(Tree.Var tree) {
		// name
		print("var " + tree.name + (debug ? ID(tree) : ""));
		// The flag makes a declaration statement end as "var x;" once anything further is written.
		newlineRequired = true;
	}

	public void visit(Tree.Set tree) {
		// name, value, definition
		printDef(tree.definition);
		// In debug mode the definition's identity tag is appended, so each use can be matched to
		// its declaration.
		println(tree.name + (debug ? ID(tree.definition) : "") + " = " + tree.value + ";");
	}

	public void visit(Tree.Assign tree) {
		// name, expr, definition
		printDef(tree.definition);
		print(tree.name + (debug ? ID(tree.definition) : "") + " = ");
		tree.expr.visit(this);
		println(";");
	}

	public void visit(Tree.Test tree) {
		printDef(tree.definition);
		print(tree.name + (debug ? ID(tree.definition) : ""));
	}

	public void visit(Tree.Const tree) {
		print(Boolean.toString(tree.value));
	}

	public void visit(Tree.AndExpression tree) {
		// left, right
		print("(");
		tree.left.visit(this);
		print(") && (");
		tree.right.visit(this);
		print(")");
	}

	public void visit(Tree.OrExpression tree) {
		// left, right
		print("(");
		tree.left.visit(this);
		print(") || (");
		tree.right.visit(this);
		print(")");
	}

	public void visit(Tree.NotExpression tree) {
		// sub
		print("!(");
		tree.sub.visit(this);
		print(")");
	}

	/**
	 * Prints the condition label, then the marker number when hasMarker reports one, then the
	 * direction label in square brackets.
	 */
	public void visit(Tree.ConditionTest tree) {
		// condition, direction
		print(getLabel(tree.condition) + (hasMarker(tree.condition) ? Integer.toString(getMarker(tree.condition)) : "") + "[" + getLabel(tree.direction) + "]");
	}

	public void visit(Tree.WallTest tree) {
		print("HitWall");
	}

	public void visit(Tree.FoodTest tree) {
		print("FoundFood");
	}

	public void visit(Tree.RandomTest tree) {
		print("random(1/" + tree.probability + ")");
	}

	/*
	 *  IO
	 */

	private void indent() {
		// Pads only at the start of a line, so several print calls on one line are not indented
		// again.
		if (pos == 0) {
			for (int n = 0; n < indentPos; n++)
				out.print(" ");
			pos = indentPos;
		}
	}

	private void newline() {
		if (newlineRequired) {
			// The pending terminator is written as ";" plus a line break before any further
			// output.
			out.println(";");
			pos = 0;
			newlineRequired = false;
		}
	}

	private void println() {
		newline();
		out.println();
		pos = 0;
	}

	private void println(String s) {
		newline();
		indent();
		out.println(s);
		pos = 0;
	}

	private void print(String s) {
		newline();
		indent();
		out.print(s);
		// The column grows by the text length, so any nonzero value stops indent() until the next
		// println.
		pos += s.length();
	}

	private String ID(Tree tree) {
		// Identity hash, independent of any hashCode override, printed in hex inside a comment.
		return "/*0x" + Integer.toHexString(System.identityHashCode(tree)) + "*/";
	}

	private void printDef(Tree definition) {
		if (debug)
			print("/*def=" + definition + "*/");
	}

	public static void dumpTree(Tree tree, boolean debug) {
		PrintWriter out = new PrintWriter(System.out);
		if (debug)
			out.println("--- begin program dump ---");
		tree.visit(new TreePrinter(out, debug));
		if (debug)
			out.println();
		if (debug)
			out.println("--- end program dump ---");
		// Both branches print one line break; debug only adds the begin and end markers and a
		// blank line.
		if (debug)
			out.println();
		else
			out.println();
		// The PrintWriter buffers, so without this flush output might not reach System.out.
		out.flush();
	}
}
