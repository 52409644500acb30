package ant.compiler.util;

/** class to keep track of error messages */
public class ErrorLog {

    /** counter for errors */
    int errorCnt = 0;

    /** filename to be printed when error occurs */
    String source;

    /** create a new log for a given source file */
    public ErrorLog(String source) {
	this.source = source;
    }

    /** error message */
    public void error(String msg) {
	// Every message is printed at once and counted, so hasErrors becomes true after the first one.
	System.err.println("error: in file "+source+": " + msg);
	errorCnt++;
    }

    /** check for errors */
    public boolean hasErrors() {
	return errorCnt > 0;
    }
}
