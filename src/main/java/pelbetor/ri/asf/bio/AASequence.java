/*
 * Wraps a sequence string as a BioSequence typed as protein.
 */
package pelbetor.ri.asf.bio;

/**
 * A protein sequence.
 * 
 *
 */
public class AASequence extends BioSequence {
    
    public AASequence(String sequence) {
        super(sequence, SequenceType.PROTEIN);
    }
    

}
