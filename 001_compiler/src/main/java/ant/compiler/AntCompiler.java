/*
 * Compiles each source file named on the command line into an output program file. Arguments are
 * handled left to right: options set static flags, and file names go through compile. compile runs
 * a fixed pipeline: parsing, semantic analysis repeated after each tree rewrite, code generation
 * into a graph of Asm operations, label resolution, Nop analysis and elimination, numbering,
 * merging of equivalent states, and printing. All passes for one file log into a single ErrorLog,
 * which is checked between passes so the compile can stop early. dumpAsm prints an intermediate
 * graph when -debug is set.
 */
package ant.compiler;

import ant.compiler.asm.AddressResolver;
import ant.compiler.asm.Asm;
import ant.compiler.asm.AsmPrinter;
import ant.compiler.asm.AsmSymbols;
import ant.compiler.asm.NopAnalyzer;
import ant.compiler.asm.NopEliminator;
import ant.compiler.asm.StateMinimizer;
import ant.compiler.ast.Tree;
import ant.compiler.ast.TreePrinter;
import ant.compiler.gen.CodeGenerator;
import ant.compiler.parser.AntParser;
import ant.compiler.parser.ParseException;
import ant.compiler.parser.TokenMgrError;
import ant.compiler.trafo.AssignTransformer;
import ant.compiler.trafo.ProcTransformer;
import ant.compiler.trafo.SemanticAnalyzer;
import ant.compiler.trafo.VarTransformer;
import ant.compiler.util.ErrorLog;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class AntCompiler {
    
    public static final String EXTENSION_ANT = ".ant";
    public static final String EXTENSION_ACP = ".acp";
    
    public static boolean debug = false;
    public static boolean pretty = false;
    
    /**
     * Entry point
     * @param args command line parameters
     */
    public static void main(String[] args) throws Exception {
        int argc = 0;
        boolean failed = false;
        while (argc < args.length) {
            String arg = args[argc];
            // The flags are set when the loop reaches them, so an option affects only files named
            // after it. An unknown option exits at once, and any remaining files are not compiled.
            if (arg.startsWith("-")) {
                if (arg.equals("-debug"))
                    debug = true;
                else if (arg.equals("-pretty"))
                    pretty = true;
                else {
                    System.err.println("error: unknown option: '" + arg + "'");
                    System.exit(1);
                }
            } else {
                // A failed compile does not stop the loop; the next argument is still processed,
                // and the program exits with 1 at the end.
                if (!compile(arg))
                    failed = true;
            }
            
            argc++;
        }
        if (failed)
            System.exit(1);
    }

    /**
     * compile a program
     * @param filename the program to compile
     * @return true if the program compiled successfully
     */    
    public static boolean compile(String filename) throws IOException {
        //create a scanner
        FileInputStream in = new FileInputStream(filename);
        
        //create error log
        ErrorLog log = new ErrorLog(filename);
        
        //create a parser
        AntParser parser = new AntParser(in);
        // The stream is closed in finally whether parsing succeeds or not. Parse and token errors
        // print their message and fail only this file. An IOException, including the one thrown
        // when the file cannot be opened, propagates out of main and stops the remaining files.
        Tree tree;
        try {
            //parse
            tree = parser.stmt();
        } catch (ParseException | TokenMgrError ex) {
            System.err.println(ex.getMessage());
            return false;
        } finally {
            in.close();
        }
        
        //pretty print
        if (pretty) {
            // Pretty mode stops after parsing and reports success without running any later pass
            // or writing a file.
            TreePrinter.dumpTree(tree, false);
            return true;
        }
        
        //create a semantic analyzer
        SemanticAnalyzer semantic = new SemanticAnalyzer(log);
        
        //do semantic analysis
        tree.visit(semantic);
        if (debug) {
            System.err.println("tree after initial semantic analysis");
            TreePrinter.dumpTree(tree, debug);
        }
        if (log.hasErrors())
            return false;
        
        //do procedure transformation
        ProcTransformer proctrafo = new ProcTransformer(log, tree);
        // The later passes work on the transformer's result, so tree is reassigned and the same
        // SemanticAnalyzer is run over it again.
        tree.visit(proctrafo);
        tree = proctrafo.getResult();
        if (log.hasErrors())
            return false;

        //redo semantic analysis
        tree.visit(semantic);
        if (debug) {
            System.err.println("tree after procedure transformation");
            TreePrinter.dumpTree(tree, debug);
        }
        if (log.hasErrors())
            return false;
            
        //do assignment transformation
        AssignTransformer assigntrafo = new AssignTransformer();
        tree.visit(assigntrafo);
        tree = assigntrafo.getResult();

        //redo semantic analysis
        tree.visit(semantic);
        if (debug) {
            System.err.println("tree after assignment transformation");
            TreePrinter.dumpTree(tree, debug);
        }
        if (log.hasErrors())
            return false;
        
        //do variable transformation
        VarTransformer vartrafo = new VarTransformer(log, tree);
        tree.visit(vartrafo);
        if (debug) {
            System.err.println("tree after variable transformation");
            TreePrinter.dumpTree(tree, debug);
        }
        if (log.hasErrors())
            return false;
        
        
        //create a code generator
        AsmSymbols symbols = new AsmSymbols();
        CodeGenerator generator = new CodeGenerator(symbols);
        
        //do code generation
        generator.reset();
        tree.visit(generator);
        Asm root = generator.getResult();
        // Jumps recorded during generation have no successor until resolveLabels links them to
        // their labelled ops. This must come before nop analysis, which follows every successor
        // link.
        symbols.resolveLabels();
        if (debug) {
            System.err.println("code before nop resolution");
            dumpAsm(root);
        }
        
        //do nop analysis
        NopAnalyzer analyser = new NopAnalyzer(log);
        root.visit(analyser);
        if (log.hasErrors())
            return false;
        
        //do nop elimination
        NopEliminator eliminator = new NopEliminator(log);
        root.visit(eliminator);
        // The result is the root, or the root's replacement when the root itself is a Nop.
        root = eliminator.getResult();
        
        //do address resolution
        AddressResolver address = new AddressResolver();
        root.visit(address);
        ArrayList commands = address.getCommands();
        
        //do state reduction
        if (!log.hasErrors()) {
            StateMinimizer minimizer = new StateMinimizer(commands);
            root = minimizer.minimize();
            // Merged duplicates are no longer reachable from the new root, so the graph is
            // renumbered from it; reset empties the visited set and the list so the same resolver
            // can walk again.
            address.reset();
            root.visit(address);
            commands = address.getCommands();
        }
        
        //create a printer
        PrintWriter out = new PrintWriter(new FileWriter(
                (filename.endsWith(EXTENSION_ACP) ?
                    filename.substring(0, filename.length() - EXTENSION_ACP.length()) :
                    filename)
                + EXTENSION_ANT));
        // The output file opened above drops a trailing .acp and appends .ant, so prog.acp becomes
        // prog.ant while prog.txt becomes prog.txt.ant.
        AsmPrinter printer = new AsmPrinter(log, out, debug);
        
        //do printing
        int cnt = commands.size();
        // Ops are printed in address order, so the first line is the root at address 0 and every
        // target number is a line index.
        for (int n = 0; n < cnt; n++) {
            Asm op = (Asm)commands.get(n);
            op.visit(printer);
        }
        
        out.flush();
        out.close();
        if (log.hasErrors())
            return false;
        return true;
    }
    
    /**
     * Numbers the graph with a fresh resolver, which writes addr fields that the real numbering
     * overwrites later. The printer gets no log, so missing targets show as <null> without being
     * logged.
     */
    private static void dumpAsm(Asm root) {
        System.err.println("--- begin asm ---");
        PrintWriter out = new PrintWriter(System.err);
        AsmPrinter printer = new AsmPrinter(null, out, true);
        AddressResolver address = new AddressResolver();
        root.visit(address);
        ArrayList commands = address.getCommands();
        
        int cnt = commands.size();
        for (int n = 0; n < cnt; n++) {
            Asm op = (Asm)commands.get(n);
            op.visit(printer);
        }
        out.flush();
        System.err.println("--- end asm ---");
    }
}
