/*
 * Base for console tools: subclasses implement printUsage and executeLine and report through
 * helpers that prefix each message with its level using "{0} {1}", so showError("x") prints "ERROR
 * x" to stderr. Error exits use status 1, while info and usage exits use 0.
 */
package rs.sol;

import java.text.MessageFormat;

public abstract class CommandLineTool {

	private static String MESSAGE_FORMAT = "{0} {1}";
	
	protected void showErrorAndExit(String error) {
		showError(error);
		System.exit(1);
	}
	
	protected void showError(String error) {
		System.err.println(MessageFormat.format(MESSAGE_FORMAT, "ERROR", error));
	}
	
	protected void showWarning(String warn) {
		System.out.println(MessageFormat.format(MESSAGE_FORMAT, "WARN", warn));
	}
	
	protected void showInfo(String info) {
		System.out.println(MessageFormat.format(MESSAGE_FORMAT, "INFO", info));
	}
	
	protected void showInfoAndExit(String info) {
		showInfo(info);
		System.exit(0);
	}
	
	protected void printUsageAndExit() {
		printUsage();
		System.exit(0);
	}
	
	protected abstract void printUsage();
	public abstract void executeLine(String[] args);
}
