/*
 * Runs the blastall program once per query file against one database and hands each output file to
 * a BlastParser whose listener list starts with the parent. run() only calls doBlast() and prints
 * any IOException. doBlast() forces option "m" to "7", builds one option string through
 * parent.getOption(), and creates a temp directory. It then runs one SystemCommand per query from
 * the database's folder and parses that query's output file. A failed query is printed and
 * skipped, so the loop moves on; only failure to create the temp directory ends the run early.
 */
package pelbetor.ri.blast;

import pelbetor.ri.sys.SystemCommand;
import pelbetor.ri.util.ExtString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BlastRunner implements Runnable {
	private Blast parent;
	private File blastBase;
    private File tempDir;
    private List<File> queryFiles;
    private File dbFile;
    private Map<String, String> addBlastOptions;
	private List<BlastListener> listeners;	

    public BlastRunner(Blast parent, File blastBase, File tempBase, List<File> queryFiles, File dbFile, Map<String, String> addBlastOptions) {
    	this.parent = parent;
    	this.blastBase = blastBase;
    	// The directory name is a random UUID under tempBase, so runners sharing one tempBase
    	// write their fasta<n>.blast files to separate folders.
    	this.tempDir = new File(tempBase, UUID.randomUUID().toString());
    	this.queryFiles = queryFiles;
    	this.dbFile = dbFile;
    	this.addBlastOptions = addBlastOptions;
    	listeners = new ArrayList<BlastListener>();
    	listeners.add(parent);
    	
    }
    
    public BlastRunner(Blast parent, File blastBase, File tempBase, File queryFile, File dbFile, Map<String, String> addBlastOptions) {
    	// Wraps the single query in a fixed-size one-element list, so both constructors share the
    	// same loop in doBlast().
    	this(parent, blastBase, tempBase, Arrays.asList(new File[] {queryFile}), dbFile, addBlastOptions);
    }

    // ********************
	//  Runnable methods   
	// ********************
    public void run() {
        try {
            doBlast();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

	private void doBlast() throws IOException {
        if (addBlastOptions == null) {
            addBlastOptions = new HashMap<String, String>();
        }
    	// Any caller value for "m" is overwritten, and the map passed to the constructor is
    	// changed in place.
    	addBlastOptions.put("m", "7");
        File blastallExe = new File(blastBase, "blastall").getAbsoluteFile();
        String blastOptions = "";
        if (addBlastOptions != null) {  
            for (String key : addBlastOptions.keySet()) {
                // Options follow the map's key iteration order, and each one adds a trailing space
                // before the query, database and output options.
                blastOptions += parent.getOption(key, addBlastOptions.get(key)) + " ";
            }
        } 
        if (!tempDir.isDirectory()) {
            if (!tempDir.mkdirs()) {
                throw new IOException("Unable to create temporary directory " + tempDir);
            }
        }
        int count = 0;
        for (File queryFile : queryFiles) {
            count++;
            SystemCommand sysCommand = null;
            try {
                // blastall runs in the database folder, so its own, query and output paths go absolute.
                // count starts at 1, so output files are fasta1.blast, fasta2.blast, and so on, in
                // query order.
                File blastOutputFile = new File(tempDir, "fasta" + count + ".blast");
                sysCommand = new SystemCommand(ExtString.concat(new Object[] {blastallExe, blastOptions, 
                    parent.getOption("i", queryFile.getAbsoluteFile()), 
                    parent.getOption("d", dbFile.getName()),
                    parent.getOption("o", blastOutputFile.getAbsoluteFile()) }, ' '),
                    null, dbFile.getParentFile());
                parent.log("Running: " + sysCommand.getCommand());                  
                int ret = sysCommand.execute(); 
                // A nonzero exit code becomes an IOException that the catch below handles, so the
                // output file is not parsed for that query.
                if (ret != 0) {
 					System.err.println(sysCommand.getCommand());                        
                	throw new IOException("BLAST failed for " + queryFile);
                }
    			parent.log("Done: " + sysCommand.getCommand());
    			new BlastParser(listeners).parse(blastOutputFile);
            } catch (Exception e) {
                e.printStackTrace();
                if (sysCommand != null) System.err.println(sysCommand.getCommand());
                System.err.println("BLAST failed\n:\t " + queryFile);
            }
        }
    }

}
