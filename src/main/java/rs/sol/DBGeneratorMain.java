/*
 * Console experiment that declares the -m, -n, -u and -p options and prints thread and
 * thread-group details of the running JVM. It then parses the arguments and prints only the model
 * path. Parse errors go to stderr as "Error: " plus the message.
 */
package rs.sol;

import java.io.PrintStream;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.UnrecognizedOptionException;

public class DBGeneratorMain {

	public static void main(String[] args) throws InterruptedException 
	{
		try {
	        PrintStream ps = System.out;
	        
			Options options = new Options();
			options.addOption("m", true, "Specifies model file.");
			options.addOption("n", true, "Specifies the name of the new database.");
			options.addOption("u", true, "Database's user name of an user that has privileges to create databases.");
			options.addOption("p", true, "Password of an user that corresponds to its username.");
			BasicParser parser = new BasicParser();
            // The new thread prints its own group name concurrently with the main thread, so its
            // line may interleave with the output below.
            Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					ps.println(Thread.currentThread().getThreadGroup().getName());					
				}
			});
            t.start();
			ps.println(Thread.currentThread().getThreadGroup().getParent().getParent());
			// activeCount is only an estimate; enumerate fills at most threads.length slots and
			// returns how many it filled.
			Thread[] threads = new Thread[Thread.activeCount()];
			int count = Thread.enumerate(threads);
			ps.println(count);
			// Printed only when at least two live threads were enumerated.
			if (count > 1) {
				ps.println(threads[1].getName());
			}
			CommandLine cl = parser.parse(options, args);
            // Prints "null" when -m was not given.
            ps.println(cl.getOptionValue("m"));
		} catch (UnrecognizedOptionException uoe) {
			// This catch comes before ParseException because it is a subclass; placed after it, it
			// would be unreachable.
			System.err.println(new StringBuilder("Error: ").append(uoe.getLocalizedMessage()).toString());
		} catch (ParseException e) {
			System.err.println(new StringBuilder("Error: ").append(e.getLocalizedMessage()).toString());
		}
		
		
	}
	
}
