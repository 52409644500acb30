/*
 * Tests the ant compiler end to end. Each program is written into a JUnit temporary directory and
 * compiled through AntCompiler.compile, or through main as the command line would run it. The
 * written .ant file is then read back and compared with the expected state lines. Standard output
 * and error are redirected into byte buffers before each test and restored after it, so dumps and
 * error messages can be checked. Two tests start a separate JVM to check the exit status.
 */
package ant.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Compiles programs through AntCompiler as its command line does and reads the written .ant
 * files.
 */
class AntCompilerTest {

    @TempDir
    Path dir;

    /**
     * The streams in place when the test instance is built. JUnit builds one instance per test by
     * default, so these are the streams setUp replaces and tearDown puts back.
     */
    PrintStream oldOut = System.out;
    PrintStream oldErr = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream err = new ByteArrayOutputStream();

    @BeforeEach
    void setUp() {
        // Both flags are static and outlive a test, and errorsFailTheCompile turns debug on, so
        // they are cleared before every test.
        AntCompiler.debug = false;
        AntCompiler.pretty = false;
        // Autoflush makes anything printed appear in the buffers at once, before the assertions
        // read them.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @AfterEach
    void tearDown() {
        System.setOut(oldOut);
        System.setErr(oldErr);
    }

    private String write(String name, String program) throws IOException {
        Path file = dir.resolve(name);
        Files.writeString(file, program);
        return file.toString();
    }

    private String read(String name) throws IOException {
        // Line endings are normalised so the expected strings, written with \n only, also match
        // files written with \r\n.
        return Files.readString(dir.resolve(name)).replace("\r\n", "\n");
    }

    private String compile(String program) throws IOException {
        // The collected error text is the failure message, so a failed compile shows the
        // compiler's own errors. The output name replaces the .acp ending with .ant.
        assertTrue(AntCompiler.compile(write("prog.acp", program)), err.toString());
        return read("prog.ant");
    }

    @Test
    void compilesCommandsConditionsAndJumps() throws IOException {
        // Each line is one state, and its numbers are successor state indexes. The goto start
        // jumps resolve to 0. As an example, Sense Ahead 1 2 Food goes on to 1 when food is ahead.
        // State 1 tests Home with its targets swapped, 2 if home and 7 if not, which gives the
        // negation. Move 8 0 falls back to 0 when HitWall holds. PickUp 9 10 leads to Mark or
        // Unmark depending on FoundFood.
        assertEquals(
            "Sense Ahead 1 2 Food\n"
            + "Sense Here 2 7 Home\n"
            + "Flip 3 3 4\n"
            + "Turn Left 0\n"
            + "Sense LeftAhead 3 5 Marker 0\n"
            + "Turn Right 6\n"
            + "Drop 0\n"
            + "Move 8 0\n"
            + "PickUp 9 10\n"
            + "Mark 1 0\n"
            + "Unmark 2 0\n",
            compile("// searching\n{\n  start:\n"
                + "    if (Food[Ahead] && !Home[Here]) {\n"
                + "      move; if (HitWall) goto start;\n"
                + "      pick; if (FoundFood) mark 1; else unmark 2;\n"
                + "    } else if (random(3) || Marker0[LeftAhead]) turn Left;\n"
                + "    else { turn Right; drop; } /* back */\n"
                + "    goto start;\n}\n"));
        // a jump back to a goto whose chain is still being resolved
        assertEquals("Move 0 0\n", compile("{ s: goto a; a: move; goto s; }"));
    }

    /**
     * A variable duplicates the code once per value. Here the false copy becomes state 0 and the
     * true copy state 1.
     */
    @Test
    void variablesGiveOneCopyPerValue() throws IOException {
        // Version 0 (not carrying) picks up; a successful pick switches to version 1, which drops.
        assertEquals("PickUp 1 0\nDrop 0\n", compile(
            "{ var carrying; unset carrying;\n"
            + "  loop: if (carrying) { drop; unset carrying; } else { pick; carrying = FoundFood; }\n"
            + "  goto loop; }"));
        // After set left, the copy with left true is state 0 (Turn Left). It unsets left and so
        // goes on to state 1, the false copy (Turn Right), which sets it again.
        assertEquals("Turn Left 1\nTurn Right 0\n", compile(
            "{ var left; set left; a: if (left) { turn Left; unset left; } else { turn Right; set left; } goto a; }"));
    }

    /**
     * The first call's constant arguments fold away into plain turns. The second call yields a
     * chain of Sense Rock states in each of its copies.
     */
    @Test
    void proceduresAreInlinedPerCall() throws IOException {
        // The second call's arguments are tested where the copy reads its parameters, and each
        // copy's label "again" is its own.
        assertEquals(
            "Turn Left 1\n"
            + "Move 2 0\n"
            + "Sense Ahead 3 9 Rock\n"
            + "Sense Ahead 4 6 Rock\n"
            + "Turn Left 5\n"
            + "Move 0 4\n"
            + "Turn Left 7\n"
            + "Turn Right 8\n"
            + "Move 0 6\n"
            + "Sense Ahead 10 11 Rock\n"
            + "Move 0 10\n"
            + "Turn Right 12\n"
            + "Move 0 11\n",
            compile("{ proc step(var left, var right) {\n"
                + "    again: if (left) turn Left; if (right) turn Right;\n"
                + "    move; if (HitWall) goto again; }\n"
                + "  main: call step(true, false); call step(Rock[Ahead], !Rock[Ahead]); goto main; }"));
    }

    /**
     * The same four states must come out whether the procedures are declared before or after their
     * callers.
     */
    @Test
    void nestedCallsCompileWhateverTheOrder() throws IOException {
        String expected = "Sense Here 1 2 Marker 0\nMark 0 0\nTurn Left 3\nMove 0 0\n";
        String wander = "proc wander() { turn Left; move; }\n";
        String seek = "proc seek(var marked) { if (marked) mark 0; else call wander(); }\n";
        String main = "start: call seek(Marker0[Here]); goto start;\n";
        assertEquals(expected, compile("{ " + wander + seek + main + "}"));
        assertEquals(expected, compile("{ " + main + seek + wander + "}"));
    }

    /**
     * An option affects only the files named after it. Here a.acp compiles plainly, and b.txt
     * compiles with -debug, which also writes the two dumps.
     */
    @Test
    void optionsApplyToTheFilesNamedAfterThem() throws Exception {
        String a = write("a.acp", "{ a: move; goto a; }");
        String b = write("b.txt", "{ b: turn Left; goto b; }");
        AntCompiler.main(new String[] { a, "-debug", b });
        assertEquals("Move 0 0\n", read("a.ant"));
        // With debug on, each state line is padded with spaces, then a tab and a "; index"
        // comment. b.txt does not end in .acp, so .ant is appended to its full name.
        assertTrue(read("b.txt.ant").matches("Turn Left 0 +\t ; 0\n"), read("b.txt.ant"));
        assertTrue(out.toString().contains("--- begin program dump ---"));
        assertTrue(err.toString().contains("code before nop resolution\n--- begin asm ---"));
    }

    /**
     * With -pretty the source is printed again with four-space indents and a parenthesised
     * negation, and no .ant file is written.
     */
    @Test
    void prettyPrintsSourceAndWritesNoFile() throws Exception {
        String a = write("a.acp", "{ a: if (!Rock[Ahead]) move; else turn Right; goto a; }");
        AntCompiler.main(new String[] { "-pretty", a });
        assertEquals("{\n    a:\n    if (!(Rock[Ahead])) move;\n    else turn Right;\n    goto a;\n}\n",
            out.toString().replace("\r\n", "\n"));
        assertFalse(new File(dir.toFile(), "a.ant").exists());
    }

    @Test
    void errorsFailTheCompile() throws IOException {
        // Each pair holds a source and a fragment its compile must print to error: parse, lexical,
        // name, arity and analysis errors.
        String[][] cases = {
            { "{ move }", "Encountered \" \"}\" \"} \"\" at line 1, column 8." },
            { "{ a: move; @ goto a; }", "Lexical error at line 1, column 12." },
            { "{ a: move; goto b; }", "unresolved label: b" },
            { "{ a: move; a: goto a; }", "duplicate label: a" },
            { "{ var x; var x; a: goto a; }", "duplicate variable: x" },
            { "{ proc p() { move; } proc p() { drop; } a: goto a; }", "duplicate procedure: p" },
            { "{ a: call p(); goto a; }", "unresolved procedure: p" },
            { "{ proc p(var x) { move; } a: call p(true, false); goto a; }",
                "too many arguments when calling procedure p" },
            { "{ a: if (x) move; goto a; }", "unresolved variable name in test: x" },
            { "{ a: move; if (FoundFood) goto a; else goto a; }", "unresolved food test" },
            // the program runs off its end: no crash after the analysis
            { "{ move; }", "Missing next statement" },
            // a loop of jumps only
            { "{ a: goto b; b: goto a; }", "Unreplaceable nop" },
        };
        for (String[] c : cases) {
            err.reset();
            assertFalse(AntCompiler.compile(write("bad.acp", c[0])), c[0]);
            assertTrue(err.toString().contains(c[1]), c[0] + " -> " + err);
            // Every error must arrive as a message and not as a stack trace.
            assertFalse(err.toString().contains("Exception"), err.toString());
        }
        // with -debug the dump before nop analysis shows the missing successor as <null>
        err.reset();
        // Debug is turned on only for this last case; setUp clears it again before the next test.
        AntCompiler.debug = true;
        assertFalse(AntCompiler.compile(write("bad.acp", "{ turn Left; }")));
        assertTrue(err.toString().contains("Nop <null>"), err.toString());
        assertTrue(err.toString().contains("Missing next statement"), err.toString());
        assertFalse(err.toString().contains("Exception"), err.toString());
    }

    /**
     * The compile reports failure for an unresolved wall test, yet the file is still written, with
     * a NopWallTest state in it.
     */
    @Test
    void unresolvedWallTestStillWritesTheFile() throws IOException {
        String file = write("wall.acp", "{ a: turn Left; if (HitWall) goto a; else goto a; }");
        assertFalse(AntCompiler.compile(file));
        assertTrue(err.toString().contains("error: in file " + file + ": unresolved wall test"));
        assertEquals("Turn Left 1\nNopWallTest 0 0\n", read("wall.ant"));
    }

    /**
     * Starts the compiler's main in a new JVM on the same classpath. Error output is merged into
     * standard output so one stream holds all messages.
     */
    private Process run(String arg) throws IOException {
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "ant.compiler.AntCompiler", arg)
            .redirectErrorStream(true).start();
    }

    @Test
    void unknownOptionAndFailedCompileExitWithOne() throws Exception {
        Process p = run("-fast");
        assertEquals(1, p.waitFor());
        assertEquals("error: unknown option: '-fast'", new String(p.getInputStream().readAllBytes()).trim());
        // A failed compile exits with status 1 as well, and not only an unknown option.
        assertEquals(1, run(write("bad.acp", "{ a: goto b; }")).waitFor());
    }

    /**
     * Both branches produce the same turn-and-jump, so they merge into one state and the Sense has
     * 1 as both targets.
     */
    @Test
    void equalStatesAreMerged() throws IOException {
        assertEquals("Sense Here 1 1 Food\nTurn Left 0\n",
            compile("{ a: if (Food[Here]) { turn Left; goto a; } else { turn Left; goto a; } }"));
    }
}
