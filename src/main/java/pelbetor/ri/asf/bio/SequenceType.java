package pelbetor.ri.asf.bio;

/**
 * <p>An enumeration of DNA and PROTEIN sequence types.</p>
 */
public enum SequenceType {
  /** DNA sequences: nucleotides. */
  DNA,
  /** Protein sequences: amino acids.*/
  PROTEIN
}
