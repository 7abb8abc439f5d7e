package pelbetor.ri.asf.bio;

/**
 * Base class for a biological sequence: the residues and their sequence type.
 *
 */
public abstract class BioSequence {

	protected String sequence;
	protected SequenceType type;

	public BioSequence(String sequence, SequenceType type) {
		this.sequence = sequence;
		this.type = type;
	}

	/**
	 * Returns an NASequence when every residue is a nucleotide letter (A, C, G, T, U or N),
	 * an AASequence otherwise.
	 */
	public static BioSequence getBioSequence(String sequence) {
		if (sequence.matches("[ACGTUNacgtun]*"))
			return new NASequence(sequence);
		return new AASequence(sequence);
	}

	public String getSequence() {
		return sequence;
	}

	public SequenceType getSequenceType() {
		return type;
	}

	public void setSequenceType(SequenceType type) {
		this.type = type;
	}

	public int length() {
		return sequence.length();
	}

	/**
	 * Returns the residue at a position; the first residue has an index of 0.
	 */
	public char atPosition(int position) {
		return sequence.charAt(position);
	}

	/**
	 * Returns the residues from start up to, not including, end; the first residue has an index of 1.
	 */
	public BioSequence subSequence(int start, int end) {
		return newSequence(sequence.substring(start - 1, end - 1));
	}

	/**
	 * Returns the residues from start to the end; the first residue has an index of 1.
	 */
	public BioSequence subSequence(int start) {
		return newSequence(sequence.substring(start - 1));
	}

	public BioSequence reverse() {
		return newSequence(new StringBuffer(sequence).reverse().toString());
	}

	public BioSequence prepend(String residues) {
		return newSequence(residues + sequence);
	}

	public BioSequence append(String residues) {
		return newSequence(sequence + residues);
	}

	/**
	 * Returns the residues in lines of lineLength (0: one line) joined by lineDelim, each line cut
	 * in blocks of block residues by a space (0: no blocks).
	 */
	public String getSequenceFormattedString(int lineLength, int block, String lineDelim) {
		StringBuffer sb = new StringBuffer(sequence.length());
		for (int i = 0; i < sequence.length(); i++) {
			int column = (lineLength > 0) ? i % lineLength : i;
			if (i > 0 && column == 0)
				sb.append(lineDelim);
			else if (block > 0 && column > 0 && column % block == 0)
				sb.append(' ');
			sb.append(sequence.charAt(i));
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return sequence;
	}

	/**
	 * A new sequence of the same class and type as this one.
	 */
	private BioSequence newSequence(String residues) {
		BioSequence created = (this instanceof NASequence) ? new NASequence(residues) : new AASequence(residues);
		created.type = type;
		return created;
	}
}
