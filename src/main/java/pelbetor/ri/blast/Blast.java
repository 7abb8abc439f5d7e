/*
 * Runs the standalone BLAST command-line tools. The constructor picks the executable directory and
 * creates a private temp directory. doBlastN and doBlastP write the program option into the map
 * and build the database index with formatdb when no index files exist. They then run BlastRunner
 * either on the caller's thread or as one task per query file in a fixed-size pool. Blast passes
 * itself, a BlastListener, to each runner, and blastResultReceived forwards what it is given to
 * the registered listeners. cleanup deletes the temp directory that every runner was handed, so it
 * belongs after the searches return.
 */
package pelbetor.ri.blast;

import pelbetor.ri.sys.SystemCommand;
import pelbetor.ri.util.ExtFile;
import pelbetor.ri.util.ExtString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Facade class to standalone BLAST
 *
 */

public class Blast implements BlastListener {
  /**
   * Filled by addListener and walked under this object's lock in blastResultReceived.
   */
  private List<BlastListener> listeners;
  /**
   * Directory holding the BLAST executables, such as formatdb.
   */
  private File blastBase;
  /**
   * UUID-named subdirectory of the caller's temp directory, shared by all runners of this
   * instance.
   */
  private File tempDir;
  /**
   * When true, log prints nothing.
   */
  private boolean quiet;


  /**
   * Constructor
   * @param blastBase File
   * @param tempDir File
   * @throws IOException
   */
  public Blast(File blastBase, File tempDir) throws IOException {
    // Defaults to quiet logging.
    this(blastBase, tempDir, true);
  }

  public Blast(File blastBase, File tempDir, boolean quiet) throws IOException {
    this.blastBase = blastBase;
    this.quiet = quiet;

    // A base of /opt/blast becomes /opt/blast/bin when that subdirectory exists, so either the
    // install root or the bin folder itself may be passed.
    if (new File(blastBase, "/bin").isDirectory()) {
      this.blastBase = new File(blastBase, "/bin");
    }

    // A random name keeps instances that share one temp root apart. A false return from mkdirs
    // aborts construction with IOException.
    this.tempDir = new File(tempDir, UUID.randomUUID().toString());
    if (!this.tempDir.mkdirs()) throw new IOException("Unable to create temp directory");
    listeners = new ArrayList();
  }

  /**
   * Adds a listener that receives each blast result.
   * @param listener BlastListener
   */
  public void addListener(BlastListener listener) {
    listeners.add(listener);
  }

  /**
   * Delete all temporary files
   */
  public void cleanup() {
    ExtFile.deepdelete(this.tempDir);
  }

  /**
   * Wraps the single query file in a one-element list.
   */
  public void doBlastN(File testFasta, File dbFile, Map<String, String> options, int threadSize, long timeoutSeconds) throws IOException {
    doBlastN(Arrays.asList(testFasta), dbFile, options, threadSize, timeoutSeconds);
  }

  public void doBlastN(List<File> testFiles, File dbFile, Map<String, String> options, int threadSize, long timeoutSeconds) throws IOException {
    // A null map is replaced, but a supplied map is changed in place: its "p" entry is overwritten
    // with blastn.
    if (options == null) options = new HashMap<String, String>();
    options.put("p", "blastn");

    // An existing .nhr or .nal file next to the database path counts as a nucleotide index. With
    // neither, formatdb runs first with -p F.
    if (!new File(dbFile.toString() + ".nhr").exists() && !new File(dbFile.toString() + ".nal").exists()) {
      this.indexBlastDB(dbFile, false);
    }

    // Do it synchronously
    if (threadSize <= 0) {
      // A threadSize of zero or less hands the whole file list to one runner on the calling
      // thread.
      BlastRunner runner = new BlastRunner(this, this.blastBase, this.tempDir, testFiles, dbFile, options);
      runner.run();
    } else {
      // This value becomes the pool's keep-alive time for idle threads, not a limit on how long a
      // search may run.
      if (timeoutSeconds <= 0) timeoutSeconds = 300;

      // Do it with threads
      ThreadPoolExecutor tpe = new ThreadPoolExecutor(threadSize, threadSize, timeoutSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue());

      // Spin up all the blast searches
      for (File testFasta : testFiles) {
        // One runner per query file, all sharing the same options map and temp directory. The
        // queue is unbounded, so every task is accepted at once.
        tpe.execute(new BlastRunner(this, this.blastBase, this.tempDir, testFasta, dbFile, options));
      }

      // shutdown accepts no new tasks, and the loop returns only after every queued runner has
      // finished.
      tpe.shutdown();
      while (!tpe.isTerminated()) {
        // wait until all searches have finished
      }
    }
  }

  public void doBlastP(File testFasta, File dbFile, Map<String, String> options, int threadSize, long timeoutSeconds) throws IOException {
    doBlastP(Arrays.asList(testFasta), dbFile, options, threadSize, timeoutSeconds);
  }

  public void doBlastP(List<File> testFiles, File dbFile, Map<String, String> options, int threadSize, long timeoutSeconds) throws IOException {
    if (options == null) options = new HashMap<String, String>();
    options.put("p", "blastp");

    // Protein databases count as indexed when a .phr or .pal file exists. Otherwise formatdb runs
    // with -p T.
    if (!new File(dbFile.toString() + ".phr").exists() && !new File(dbFile.toString() + ".pal").exists()) {
      this.indexBlastDB(dbFile, true);
    }

    // Do it synchronously
    if (threadSize <= 0) {
      BlastRunner runner = new BlastRunner(this, this.blastBase, this.tempDir, testFiles, dbFile, options);
      runner.run();
    } else {
      if (timeoutSeconds <= 0) timeoutSeconds = 300;

      // Do it with threads
      ThreadPoolExecutor tpe = new ThreadPoolExecutor(threadSize, threadSize, timeoutSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue());

      // Spin up all the blast searches
      for (File testFasta : testFiles) {
        tpe.execute(new BlastRunner(this, this.blastBase, this.tempDir, testFasta, dbFile, options));
      }

      tpe.shutdown();
      while (!tpe.isTerminated()) {
        // wait until all searches have finished
      }
    }
  }

  /**
   * Synchronized so that results coming from pool threads reach each listener one at a time.
   */
  @Override
  public synchronized void blastResultReceived(BlastRunDetails blastRunDetails, BlastResults blastResults) {
    for (BlastListener blastListener : listeners) {
      blastListener.blastResultReceived(blastRunDetails, blastResults);
    }
  }


  /**
   * Builds a command such as "<blastBase>/formatdb -p T -i <db>". A nonzero exit, or any exception
   * from execute, is printed to stderr and ends in an IOException starting "BLAST FormatDB
   * failed.".
   */
  private void indexBlastDB(File blastDB, boolean isProtein) throws IOException {
    File formatDBExe = new File(this.blastBase, "formatdb");
    SystemCommand sysCommand = new SystemCommand(ExtString.concat(new Object[] {formatDBExe, this.getOption("p", isProtein ? "T" : "F"), this.getOption("i", blastDB)}, ' '));
    try {
      int retval = sysCommand.execute();
      if (retval != 0) {
        String msg = "";
        if (sysCommand.getStdout() != null) msg += sysCommand.getStdout() + " ";
        if (sysCommand.getStderr() != null) msg += sysCommand.getStderr();
          System.err.println(sysCommand.getCommand());
        throw new IOException("BLAST FormatDB failed. " + msg);
      }
    } catch (Exception e) {
        System.err.println(sysCommand.getCommand());
      throw new IOException("BLAST FormatDB failed. " + e);
    }
  }

  /**
   * The name is trimmed and prefixed with a dash if it lacks one, and the value is appended after
   * a space when its text passes ExtString.hasLength. For example, ("p", "T") gives "-p T" and
   * ("-i", null) gives "-i".
   */
  public String getOption(String name, Object value) {
    String commLineOptions = name.trim();
    commLineOptions = commLineOptions.startsWith("-") ? commLineOptions : "-" + commLineOptions;
    if ((value != null) && ExtString.hasLength(value.toString())) commLineOptions += " " + value;
    return commLineOptions;
  }


  public void log(String logMsg) {
    if (!this.quiet) {
      System.out.println("BLAST: " + logMsg);
    }
  }

  public boolean isQuiet() {
    return quiet;
  }

}
