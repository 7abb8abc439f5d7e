package pelbetor.ri.sys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a command line, waits for it and captures its standard output and error.
 *
 */
public class SystemCommand {
	private String command;
	private String[] env;
	private File workingDir;
	private Results results;

	public SystemCommand(String command) {
		this(command, null, null);
	}

	/**
	 * @param env the environment as name=value pairs, or null to inherit this one
	 * @param workingDir the folder the command runs in, or null for the current one
	 */
	public SystemCommand(String command, String[] env, File workingDir) {
		this.command = command;
		this.env = env;
		this.workingDir = workingDir;
	}

	/**
	 * Runs the command and returns its exit code.
	 */
	public int execute() throws IOException, InterruptedException {
		Process process = Runtime.getRuntime().exec(command, env, workingDir);
		process.getOutputStream().close();
		ByteArrayOutputStream stderr = new ByteArrayOutputStream();
		Thread stderrReader = new Thread(() -> copy(process.getErrorStream(), stderr));
		stderrReader.start();
		ByteArrayOutputStream stdout = new ByteArrayOutputStream();
		copy(process.getInputStream(), stdout);
		stderrReader.join();
		int exitCode = process.waitFor();
		results = new Results(stdout.toString(), stderr.toString());
		return exitCode;
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) {
		try {
			in.transferTo(out);
		} catch (IOException e) {
			// the stream ends with the process
		}
	}

	public String getCommand() {
		return command;
	}

	public String getStdout() {
		return results == null ? null : results.getStdout();
	}

	public String getStderr() {
		return results == null ? null : results.getStderr();
	}

	/**
	 * The output of the last execute, or null before it.
	 */
	public Results getResults() {
		return results;
	}

	/**
	 * Standard output and error of a finished command.
	 */
	public static class Results {
		private String stdout;
		private String stderr;

		Results(String stdout, String stderr) {
			this.stdout = stdout;
			this.stderr = stderr;
		}

		public String getStdout() {
			return stdout;
		}

		public String getStderr() {
			return stderr;
		}
	}
}
