package pelbetor.ri.asf.bio;

/**
 * A nucleic acid sequence.
 * 
 *
 */
public class NASequence extends BioSequence {
    
    public NASequence(String sequence) {
        super(sequence, SequenceType.DNA);
    }
    

    /**
     * Return the reverse complement for this sequence
     * 
     * 
     * @return the reverse complement
     */
    public NASequence reverseComplement() {
    	NASequence rev = (NASequence)reverse();
    	return(rev.complement());
    }


    /**
     * Return the complement for this sequence
     * 
     * 
     * @return the complement
     */
    public NASequence complement() {
    	StringBuffer comp = new StringBuffer(sequence.length());
    	
    	for (int i=0; i<sequence.length(); i++)
    		comp.append(compNucleotide(sequence.charAt(i)));

    	return(new NASequence(comp.toString()));
    }

    

	    
    /**
     * Returns true if the sequence has even length and each base pairs with the
     * base at the mirrored position (AT, GC, GT or GA in either order; U is treated as T).
     * 
     * @return true if self-complementary
     */
    public boolean isSelfComplementary() { 
        String sequence = this.sequence.replaceAll("U", "T");
        
        if (length() % 2 != 0) return(false); // Bad input
        
        int half = (int)(0.5 * sequence.length());
        for (int i=0; i<half; i++) {
           char s1_nuc = sequence.charAt(i);
           char s2_nuc = sequence.charAt(length()-i-1);

           String pair = s1_nuc + "" + s2_nuc;
           if (!pair.matches("AT|TA|GC|CG|GT|TG|GA|AG"))
        	   return(false);
        }
        
        return(true);
    }


	public static char compNucleotide(char n) {
		switch(Character.toUpperCase(n)) {
			// Uracil and thymine have same complement
			case 'A': return 'T';
			case 'T': return 'A';
			case 'U': return 'A';
			
			case 'C': return 'G';
			case 'G': return 'C';
			
			case 'M': return 'K';
			case 'K': return 'M';
			
			case 'R': return 'Y';
			case 'Y': return 'R';

			case 'W': return 'W';
			case 'S': return 'S';
						
			case 'V': return 'B';
			case 'H': return 'D';
			case 'B': return 'V';
			case 'D': return 'H';
			
			case 'N': return 'N';

			default: return 'N';
		}
	}

	    
}
