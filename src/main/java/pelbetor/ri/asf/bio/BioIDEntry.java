package pelbetor.ri.asf.bio;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Base class for identifying a biological entry by ID and description.
 */
public abstract class BioIDEntry implements Cloneable {

	public static Pattern uniprotAccessionPattern = Pattern.compile("[O,P,Q][0-9][A-Z,0-9][A-Z,0-9][A-Z,0-9][0-9]");
	public static Pattern mrnaRefseqAccessionPattern = Pattern.compile("[N,X][M,R]_.*");
	public static Pattern rnaRefseqAccessionPattern = Pattern.compile("[N,X][M,R]_.*");
	public static Pattern genomicRefseqAccessionPattern = Pattern.compile("[N,A][C,G,T,W,Z,S]_.*");
	public static Pattern refseqPAccessionPattern = Pattern.compile("[A,N,X,Y,Z][P]_.*");
	public static Pattern genbank6CharAccessionPattern = Pattern.compile("[A-Z][0-9]{5}(\\.[0-9]+){0,1}");
	public static Pattern genbank8CharAccessionPattern = Pattern.compile("[A-Z]{2}[0-9]{6}(\\.[0-9]+){0,1}");
	public static Pattern genpeptAccessionPattern = Pattern.compile("[A-Z]{3}[0-9]{5}(\\.[0-9]+){0,1}");
	public static Pattern entrezgeneIDPattern = Pattern.compile("[0-9]+");
	public static Pattern unigeneIDPattern = Pattern.compile("[A-Z][a-z]{1,3}\\.[0-9]+");
	
	protected String id;
	protected String description;
	protected Object source;
	protected Map information = new HashMap();

	/**
	 * Creates an empty instance.
	 */
	public BioIDEntry() {}

	/**
	 * Creates an instance with a specified ID.
	 * 
	 * @param id
	 *            the id
	 */
	public BioIDEntry(String id) {
		this.id = id;
	}

	/**
	 * Creates an instance with a specified ID and description.
	 * 
	 * @param id
	 *            the id
	 * @param description
	 *            a description
	 */
	public BioIDEntry(String id, String description) {
		this(id);
		this.description = description;
	}

	/**
	 * Sets the ID.
	 * 
	 * @param id
	 *            the id
	 */
	public void setID(String id) {
		this.id = id;
	}

	/**
	 * Returns the ID.
	 * 
	 * @return the id
	 */
	public String getID() {
		return id;
	}

	/**
	 * Returns the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}


	/**
	 * Set the source of this entry.
	 * 
	 */
	public void setSource(Object source) {
		this.source = source;
	}

	/**
	 * Return the source of this entry.  May be the filename used to parse it.
	 * 
	 * @return the source
	 */
	public Object getSource() {
		return source;
	}

	/**
	 * Adds information to the entry.  Keys and values can be anything.
	 */
	public void addInformation(Object key, Object value) {
		if (information == null)
			information = new HashMap();
		information.put(key, value);
	}

	/**
	 * Returns the information map.
	 */
	public Map getInformation() {
		return information;
	}
	
	/**
	 * Returns an information element by key.
	 */
	public Object getInformation(Object key) {
		if (information == null)
			return null;
		return information.get(key);
	}

	/**
	 * Attempts to discover the type of ID represented by this identifier.
	 */
	public static AccessionType getIdentifierType(String id) {
		
		if (uniprotAccessionPattern.matcher(id).matches())
			return AccessionType.UNIPROT;

		if (mrnaRefseqAccessionPattern.matcher(id).matches() )
			return AccessionType.REFSEQ;
		if (rnaRefseqAccessionPattern.matcher(id).matches() )
			return AccessionType.REFSEQ;
		if (genomicRefseqAccessionPattern.matcher(id).matches() )
			return AccessionType.REFSEQ;

		if (refseqPAccessionPattern.matcher(id).matches() )
			return AccessionType.REFSEQP;

		if (genbank6CharAccessionPattern.matcher(id).matches() )
			return AccessionType.GENBANK;

		if (genbank8CharAccessionPattern.matcher(id).matches() )
			return AccessionType.GENBANK;

		if (genpeptAccessionPattern.matcher(id).matches() )
			return AccessionType.GENPEPT;

		if (entrezgeneIDPattern.matcher(id).matches() )
			return AccessionType.ENTREZGENE;
		
		if (unigeneIDPattern.matcher(id).matches() )
			return AccessionType.UNIGENE;
		
		return AccessionType.UNKNOWN;
	}


	
	
}
