package pelbetor.ri.asf.bio;

import pelbetor.ri.sys.SystemCommand;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

/**
 * Class representing an entry in a FASTA Formatted file.
 *
 */
public class FastaEntry extends BioIDEntry {

	protected BioSequence sequence;

	/**
	 * Creates an empty FastaEntry instance -- for fluent style.
	 *
	 */
	public FastaEntry() {}

	/**
	 * Creates an instance with a specified ID, description, and sequence.
	 *
	 * @param id
	 *            the id
	 * @param description
	 *            a description
	 * @param sequence
	 *            the sequence
	 */
	public FastaEntry(String id, String description, String sequence) {
		this.id = id;
		this.description = description;
		this.sequence = BioSequence.getBioSequence(sequence);
	}

	/**
	 * Create a single fasta entry from a string.
	 *
	 * @param entryString
	 */
	public FastaEntry(String entryString) {
		parse(entryString);
	}

	/**
	 * Create a single fasta entry from a URL.
	 *
	 * @param url
	 * @throws IOException
	 */
	public FastaEntry(URL url) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} finally {
			reader.close();
		}
		parse(sb.toString());
	}

	/**
	 * Creates an instance with a byte array.
	 *
	 * @param entry
	 *            the fasta entry
	 */
	public FastaEntry(byte[] entry) {
		parse(entry);
	}

	/**
	 * Constructor that initializes with a file.
	 *
	 * @param fastaFile
	 */
	public FastaEntry(File fastaFile) throws IOException {
		parse(readBytes(fastaFile));
	}

	/**
	 * Reads the bytes of a file, closing it also when the read throws.
	 */
	private static byte[] readBytes(File fastaFile) throws IOException {
		FileInputStream inStream = new FileInputStream(fastaFile);
		try {
			byte[] fileBytes = new byte[inStream.available()];
			inStream.read(fileBytes);
			return fileBytes;
		} finally {
			inStream.close();
		}
	}

	/**
	 * Creates from a fasta entry string defining piped ID segment to extract into the this.id.
	 */
	public FastaEntry(String entryString, int parsedIDIndex) {
		parse(entryString);
		removePipedID(parsedIDIndex);
	}

	/**
	 * Reduce ID into single segment given from a piped >gi||gb||ref|| style string.
	 */
	public void removePipedID(int idIndex) {
		if (idIndex > 0 && id.indexOf('|') > 0) {
			String[] elements = id.split("\\|");
			if (idIndex > 0 && idIndex <= elements.length)
				id = elements[idIndex - 1];
		}
	}
	

	/**
	 * Reduce ID into single segment (starting at 1);
	 */
	public void removePipedID() {
		removePipedID(4);
	}

	/**
	 * Remove the version identifier from the ID.
	 * 
	 */
	public void removeVersionedID() {
		if (id.indexOf('.') > 0) {
			id = id.substring(0, id.lastIndexOf('.'));
		}
	}
	
	/**
	 * Clone this entry.
	 * 
	 * 
	 */
	@Override
	public FastaEntry clone() {
		FastaEntry clone = new FastaEntry();
		clone.id          = id;
		clone.description = description;
	    
		switch (sequence.getSequenceType()) {
			case DNA:
				clone.sequence = new NASequence(getSequence());
				break;
			case PROTEIN:
				clone.sequence = new AASequence(getSequence());
				break;
			default:
				break;
		}
		
	    return clone;  
	}

	/**
	 * Parse a fastaEntry String.
	 *
	 * @param entryString
	 */
	private void parse(String entryString) {
		parse(entryString.getBytes());
	}

	/**
	 * Parse an byte array into a fastaentry.
	 *
	 * @param entry
	 *            the string entry.
	 */
	private void parse(byte[] entry) {
		final short BEFORE_ID = 0; // 0: Search for beginning of ID
		final short START_ID = 1; // 1: Searching for first ID character
		final short BUILD_ID = 2; // 2: Building ID
		final short BUILD_DESC = 3; // 3: Building description
		final short BUILD_SEQ = 4; // 4: Building sequence

		short state = BEFORE_ID; // Start searching for ID
		StringBuffer id = new StringBuffer();
		StringBuffer desc = new StringBuffer();
		StringBuffer seq = new StringBuffer();
		char c;

		for (int i = 0; i < entry.length; i++) {
			c = (char) entry[i];
			switch (state) {
			case BEFORE_ID:
				if (c == '>')
					state = START_ID;
				break;

			case START_ID:
				if (Character.isWhitespace(c)) {
					if (c == '\n') {
						id.append("No_ID");
						state = BUILD_SEQ;
					}
					break;
				}
				state = BUILD_ID;
				// falls through to add the first ID character

			case BUILD_ID:
				if (Character.isWhitespace(c)) {
					if (c == '\n')
						state = BUILD_SEQ;
					else
						state = BUILD_DESC;
				} else
					id.append(c);
				break;

			case BUILD_DESC:
				if (c == '\n')
					state = BUILD_SEQ;
				else
					desc.append(c);
				break;

			case BUILD_SEQ:
				if (!Character.isWhitespace(c))
					seq.append(c);

				break;

			default:
				break;
			} // end switch
		} // end for

		setID(id.toString());
		description = desc.toString().trim();
		sequence = BioSequence.getBioSequence(seq.toString().trim());
	}


	@Override
	public void setID(String id) {
		id = id.trim();
		if (id.indexOf("lcl|")>=0)
			this.id = id.substring(id.indexOf("lcl|")+"lcl|".length());
		else
			this.id = id;
}

	/**
	 * Set the sequence type as Protein or Nucleotide.
	 *
	 */
	public void setType(SequenceType type) {
		if (type == null)
			return;
		
		sequence.setSequenceType(type);
	}
	
	/**
	 * Set sequence type to protein
	 */
	public void setProtein() {
		setType(SequenceType.PROTEIN);
	}
	
	/**
	 * Set sequence type to nucleotide.
	 */
	public void setNucleotide() {
		setType(SequenceType.DNA);
	}
	
	
	/**
	 * Returns sequence type.
	 * 
	 * @return SequenceType sequence type
	 * 
	 */
	public SequenceType getSequenceType() {
		return sequence.getSequenceType();
	}


	/**
	 * Returns true if the sequence type is for protein.
	 *
	 * @return boolean true if protein
	 */
	public boolean isProtein() {
		return getSequenceType() == SequenceType.PROTEIN;
	}
	

	/***
	 * Return the mime type related to the sequence type (nt or aa).
	 */
	public String getMimetype() {
		return isProtein()?"chemical/seq-aa-fasta":"chemical/seq-na-fasta";
	}

	/**
	 * Sets the description.
	 *
	 * @param description
	 *            the description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets the sequence.
	 *
	 * @param sequence
	 *            the sequence
	 */
	public void setSequence(String sequence) {
		this.sequence = BioSequence.getBioSequence(sequence);
	}

	/**
	 * Returns the sequence.
	 *
	 * @return the sequence.
	 */
	public String getSequence() {
		return sequence.getSequence();
	}
	
	/**
	 * Returns the biosequence.
	 *
	 * @return the BioSequence
	 */
	public BioSequence getBioSequence() {
		return sequence;
	}

	/**
	 * Returns the length of the sequence.
	 *
	 * @return the sequence length.
	 */
	public int getSequenceLength() {
		return sequence.length();
	}

	/**
	 * Returns the fasta header line: '>' followed by the ID and description.
	 */
	public String getDescriptionLine() {
		return ">" + getID() + (getDescription() != null ? " " + getDescription() : "");
	}


	@Override
	public String toString() {
		return toString(0, 0, null);
	}


	/**
	 * Represent the fastaentry as a string.
	 *
	 * @return the fastaentry.
	 */
	public String toString(int lineLength) {
		return toString(lineLength, 0, null);
	}


	public String toString(int lineLength, int block) {
		return toString(lineLength, block, null);
	}


	public String toString(int lineLength, int block, String lineDelim) {
		if (lineDelim == null) {
			lineDelim = "\n";
		}

		return (getDescriptionLine() + lineDelim + sequence.getSequenceFormattedString(lineLength, block, lineDelim));
	}


	public void write(PrintWriter writer) {
		writer.println(this);
	}


	public File write(File file) throws IOException {
		return write(file, 0, 0, null);
	}


	public File write(File file, int lineLength) throws IOException {
		return write(file, lineLength, 0, null);
	}


	public File write(File file, int lineLength, int block) throws IOException {
		return write(file, lineLength, block, null);
	}


	public File write(File file, int lineLength, int block, String lineDelim) throws IOException {
		File fastafile;

		if (file.isDirectory()){
			fastafile = new File(file, getID() + ".fa");
		}
		else
			fastafile = file;

		FileWriter writer = new FileWriter(fastafile);
		try {
			writer.write(toString(lineLength, block, lineDelim));
		} finally {
			writer.close();
		}
		return fastafile;
	}


	/**
	 * A handy static method for getting gene information from NCBI using a RefSeq accession.
	 * The ID and description are automatically parsed.
	 * @param accession
	 * @return
	 * @throws IOException
	 */
	public static FastaEntry loadFromNCBI(String accession) throws IOException {
		String url = "http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?db=nucleotide&sendto=t&dopt=fasta&val=" + accession;
		FastaEntry entry = new FastaEntry(new URL(url));
		entry.removePipedID();
		entry.removeVersionedID();
		return entry;
	}
	
	
	/**
	 * A handy static method for getting gene information from ExPASy, a free resource for proteins.
	 * The ID (Uniprot) and description are automatically parsed.
	 * @param accession
	 * @return
	 * @throws IOException
	 */
	public static FastaEntry loadFromExpasy(String accession) throws IOException {
		String url = "http://www.expasy.org/uniprot/" + accession + ".fas";
		FastaEntry entry = new FastaEntry(new URL(url));
		entry.removePipedID(1);
		entry.removeVersionedID();
		return entry;
	}
	
	/**
	 * A handy static method for getting gene information from a local fastacmd command and database.
	 * The ID and description are automatically parsed.
	 * 
	 * 
	 * @param database
	 * @param accession
	 * @param fastaCMDCommand
	 * @return
	 * @throws java.lang.Exception
	 */
	public static FastaEntry loadFromFastaCMD(String database, String accession, String fastaCMDCommand) throws Exception {
	    String command;
	    SystemCommand sysCommand;
	    
	    try {
		    command = fastaCMDCommand + " -d " + database +" -s " + accession;
		    sysCommand = new SystemCommand(command);
		    
		    if (sysCommand.execute() != 0) 
		    	return null;
		    
		    FastaEntry entry = new FastaEntry(sysCommand.getResults().getStdout());
		    entry.removePipedID(2);
		    entry.removeVersionedID();
		    return entry;
	    }
	    catch (Exception e) {
	    	return null;
	    }

	}
	
	
	/**
	 * Return a list of FastaEntry instances from a reader instance.
	 * 
	 * 
	 * @param fastaReader
	 * @return
	 */
	public static List<FastaEntry> parseFastaEntries(Reader fastaReader) {
		return parseFastaEntries(fastaReader, -1, null);
	}

	
	/**
	 * Return a Map of FastaEntry instances from a reader instance keyed by the ID.
	 * 
	 * 
	 * @param fastaReader
	 * @return
	 */
	public static Map<String, FastaEntry> parseFastaEntriesToMap(Reader fastaReader) {
		Map<String, FastaEntry> fastaEntryMap = new LinkedHashMap();
		
		List<FastaEntry> entries = parseFastaEntries(fastaReader, -1, null);
		for (FastaEntry entry : entries) {
			fastaEntryMap.put(entry.getID(), entry);
		}
		
		return fastaEntryMap;
	}
    

	/**
	 * Parses a string representing a fasta-formatted file.  Can accept blank lines.
	 *
	 * @param fastaEntry
	 *            the fasta entry
	 * @return the fasta entry array
	 */
	public static FastaEntry[] parseFastaEntries(String fastaEntry) {
		return parseFastaEntries(fastaEntry.getBytes(), -1, null);
	}
	

	/**
	 * Parses bytes representing a fasta-formatted file.  Can accept blank lines.
	 *
	 * @param fastaEntryBytes
	 *            the fasta entry
	 * @return the fasta entry array
	 */
	public static FastaEntry[] parseFastaEntries(byte[] fastaEntryBytes) {
		return parseFastaEntries(fastaEntryBytes, -1, null);
	}

	
	/**
	 * Parses bytes representing a fasta-formatted file.  Can accept blank lines.
	 *
	 * @param fastaEntryBytes
	 *            the fasta entry
	 * @return the fasta entry array
	 */
	public static FastaEntry[] parseFastaEntries(byte[] fastaEntryBytes, Object source) {
		return parseFastaEntries(fastaEntryBytes, -1, source);
	}
	

	/**
	 * Parses bytes representing a fasta-formatted file.  Can accept blank lines.
	 *
	 * @param fastaEntryBytes
	 *            the fasta entry
	 * @return the fasta entry array
	 */
	public static FastaEntry[] parseFastaEntries(byte[] fastaEntryBytes, int parsedIDIndex) {
		return parseFastaEntries(fastaEntryBytes, parsedIDIndex, null);
	} 
	

	/**
	 * Parses a string representing a fasta-formatted file.  Can accept blank lines.
	 *
	 * @param fastaEntry
	 *            the fasta entry
	 * @return the fasta entry array
	 */
	public static FastaEntry[] parseFastaEntries(String fastaEntry, int parsedIDIndex) {
		return parseFastaEntries(fastaEntry.getBytes(), parsedIDIndex, null);
	}
	
	
	/**
	 * Parses a string representing a fasta-formatted file.  Can accept blank lines.
	 *
	 * @param fastaEntry
	 *            the fasta entry
	 * @return the fasta entry array
	 */
	public static FastaEntry[] parseFastaEntries(String fastaEntry, int parsedIDIndex, Object source) {
		return parseFastaEntries(fastaEntry.getBytes(), parsedIDIndex, source);
	}


	/** Parses fasta bytes, extracting the given piped ID segment and setting the source of each entry. */
	public static FastaEntry[] parseFastaEntries(byte[] fastaEntryBytes, int parsedIDIndex, Object source) {
		
		ArrayList<FastaEntry> entries = new ArrayList();

		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(fastaEntryBytes)));

		try {
			String line;
			StringBuffer sb = null;

			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith(">")) {
					if (sb != null && sb.length() > 0) {
						entries.add(new FastaEntry(sb.toString(), parsedIDIndex));
						if (source != null)
							entries.get(entries.size()-1).setSource(source);
					}
					sb = new StringBuffer();
					sb.append(line).append('\n');
				}
				else if (sb != null) {
					if (line.length() > 0) { // Allow for blank lines before sequence
						sb.append(line);
					}
				}
			}
			
			if (sb != null && sb.length() > 0) {
				entries.add(new FastaEntry(sb.toString(), parsedIDIndex));
				if (source != null)
					entries.get(entries.size()-1).setSource(source);
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		FastaEntry fastaQueries[] = new FastaEntry[entries.size()];
		entries.toArray(fastaQueries);

		return (fastaQueries);
	}
	
	
	/** Parses fasta entries from a reader, extracting the given piped ID segment and setting the source of each entry. */
	public static List<FastaEntry> parseFastaEntries(Reader in, int parsedIDIndex, Object source) {
		
		List<FastaEntry> entries = new ArrayList();

		BufferedReader reader = new BufferedReader(in);

		try {
			String line;
			StringBuffer sb = null;

			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith(">")) {
					if (sb != null && sb.length() > 0) {
						entries.add(new FastaEntry(sb.toString(), parsedIDIndex));
						if (source != null)
							entries.get(entries.size()-1).setSource(source);
					}
					sb = new StringBuffer();
					sb.append(line).append('\n');
				}
				else if (sb != null) {
					if (line.length() > 0) { // Allow for blank lines before sequence
						sb.append(line);
					}
				}
			}
			
			if (sb != null && sb.length() > 0) {
				entries.add(new FastaEntry(sb.toString(), parsedIDIndex));
				if (source != null)
					entries.get(entries.size()-1).setSource(source);
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return (entries);
	}
	

	/**
	 * Method for parsing a file into a FastaEntry[].
	 *
	 * @param fastaFile
	 * @return
	 * @throws IOException
	 */
	public static FastaEntry[] parseFastaEntries(File fastaFile) throws IOException {
		return(FastaEntry.parseFastaEntries(readBytes(fastaFile)));
	}

    

	/**
	 * This utility method parses a document that looks like the following:
     * <code>
     *   <FastaEntries>
     *     <FastaEntry>
     *       <ID>FastaEntryID</ID>
     *       <Description>Fasta Entry's description.</Description>
     *       <Sequence>ACTG ACTG ACTG ...</Sequence>
     *     </FastaEntry>
     *   </FastaEntries>
     * </code>
     * and converts it into a List of FastaEntry instances.
	 */
	public static List<FastaEntry> parseFastaDocument(Document fastaDocument) throws JDOMException
    {
        List<FastaEntry> fastaEntries = new ArrayList();
        
        XPath    fastaEntriesXPath    = XPath.newInstance("//FastaEntry");
        List<Element> fastaEntryElements = fastaEntriesXPath.selectNodes(fastaDocument);
        
        for (Element fastaEntryElement : fastaEntryElements) {
        	String id          = fastaEntryElement.getChildText("ID");
        	String description = fastaEntryElement.getChildText("Description");
        	String sequence    = fastaEntryElement.getChildText("Sequence");
        	
        	if (id != null && sequence != null)
        		fastaEntries.add(new FastaEntry(id, description, sequence));
        }
        
        return fastaEntries;
    }

    
	/**
	 * Method for parsing a file into a Map<String,FastaEntry>. Keys are IDs.
	 *
	 * @param fastaFile
	 * @return
	 * @throws IOException
	 */
	public static Map<String,FastaEntry> parseFastaEntriesToMap(File fastaFile) throws IOException {
		Map<String,FastaEntry> fastaEntries = new LinkedHashMap();
		FastaEntry[] entries = parseFastaEntries(fastaFile);
		
		for (FastaEntry entry : entries) {
			fastaEntries.put(entry.getID(), entry);
		}
		
		return fastaEntries;
	}

	
	/**
	 * Returns true if the given file is a fasta file.
	 */
	public static boolean isFastaFile(File fastaFile) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(fastaFile));
		try {
			return isFasta(reader);
		} finally {
			reader.close();
		}
    }

	
	/**
	 * Returns true if the given string is a fasta formatted string.
	 */
	public static boolean isFastaString(String fastaString) {
		try {
			return isFasta(new StringReader(fastaString));
		}
		catch (Exception e) {
			return false;
		}
    }

	
	/**
	 * Returns true if the given reader provides fasta formatted content.
	 * @throws IOException 
	 */
	public static boolean isFasta(Reader fastaReader) throws IOException {
		boolean valid = true;

		BufferedReader reader = new BufferedReader(fastaReader);
		String line;
		int lineCount = 1;

		while((line = reader.readLine()) != null) {
			line = line.trim();

			switch(lineCount++) {
				case 1: // first line
					if (line.length() > 1 && line.charAt(0) == '>') {
						continue;
					}
					else {
						reader.close();
						return false;
					}

				default: // rest of the lines
					reader.close();
					return (line.length()>0);
			}
		}

		reader.close();
		return false;
	}

	

}
