/*
 * Streams FASTA records one at a time and acts as its own single-pass iterator, so a second loop
 * over the same instance resumes where the first stopped. hasNext calls setNext, which reads on
 * until the following header, because a record is complete only once that header or the end of
 * input appears. The reader is closed once input runs out or a read fails.
 */
package pelbetor.ri.asf.bio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;

/**
 * Class for reading fasta-formatted files.  Example:
 * <code>
 *     for(FastaEntry entry : new FastaReader(new File("myfasta.fa"))) ...
 * </code>
 */
public class FastaReader implements Iterable<FastaEntry>, Iterator<FastaEntry> {

    private BufferedReader reader;
    /**
     * Text after '>' of the header already read ahead, which titles the record built on the next
     * call.
     */
    private String header = "";
    private String line;
    /**
     * Tells the opening header apart from headers that end a record.
     */
    private boolean firstRecord = true;
    private FastaEntry entry;
    
    public FastaReader(InputStream in) {
       reader = new BufferedReader(new InputStreamReader(in));
    }

    public FastaReader(final Reader in) {
       reader = new BufferedReader(in);
    }
    
    public FastaReader(final File file) throws
                     FileNotFoundException {
       reader = new BufferedReader(new FileReader(file));
    }
    
    public void setNext() throws IOException {
       StringBuilder seq = new StringBuilder();
       
       entry = null;
       
       while ((line = reader.readLine()) != null) {
           if (!line.startsWith(">")) {
              seq.append(line);
           }
           else if (!firstRecord) {
               // A later header ends the prior record; the loop stops here, leaving the rest of
               // the input unread.
               entry = new FastaEntry(">" + header + "\n" + seq.toString());
               header = line.substring(1);
               break;
           }
           else {
               firstRecord = false;
               header = line.substring(1);
           }
       }
       
       // At end of input the last record is built only if it has sequence text, so a trailing
       // header with no sequence yields nothing.
       if (entry == null && seq.length() > 0)
    	   entry = new FastaEntry(">" + header + "\n" + seq.toString());
    }
    
    @Override
    public Iterator<FastaEntry> iterator() {
          return this;
    }

	@Override
	public boolean hasNext() {
        // A record read by an earlier call waits here until next takes it.
        if (entry != null)
            return true;
        try {
            setNext();
            if (entry == null)
            	reader.close();
            return entry != null; 
        }   
        
        catch (Exception ex) {
            try {
				reader.close();
			} catch (IOException ex1) {}
            return false;
        }
        
    }

	@Override
	public void remove() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public FastaEntry next() {
        // Nothing is read here, so without a preceding hasNext this returns null.
        FastaEntry next = entry;
        entry = null;
        return next;
    }

    public static void main(final String[] args)
                                          throws Exception {
        for (FastaEntry entry : new FastaReader(new File("/temp/sirna/sirnas1.db"))) {
           System.out.println(entry);  // >>print fasta
        }
    }
}
