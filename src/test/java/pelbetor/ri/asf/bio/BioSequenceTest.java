/*
 * Checks how the BioSequence factory chooses a class from the residue letters, and checks the
 * complement, self-complementarity and one-based subsequence operations of NASequence. Each test
 * builds its own sequences, so nothing is shared between them.
 */
package pelbetor.ri.asf.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BioSequenceTest {

	@Test
	public void detectsTheSequenceType() {
		// The factory's pattern accepts both cases of A, C, G, T, U and N, so lower-case letters
		// and N still give an NASequence.
		assertTrue(BioSequence.getBioSequence("acguN") instanceof NASequence);
		assertEquals(SequenceType.DNA, BioSequence.getBioSequence("ACGT").getSequenceType());
		// A single E makes the string fail the nucleotide pattern, so the whole sequence becomes
		// an AASequence.
		assertTrue(BioSequence.getBioSequence("ACGTE") instanceof AASequence);
		assertEquals(SequenceType.PROTEIN, BioSequence.getBioSequence("MKV").getSequenceType());
	}

	@Test
	public void complementsNucleotides() {
		NASequence seq = new NASequence("AACGUR");
		assertEquals("TTGCAY", seq.complement().toString());
		assertEquals("YACGTT", seq.reverseComplement().toString());
	}

	@Test
	public void selfComplementarity() {
		assertTrue(new NASequence("ACGT").isSelfComplementary());
		assertTrue(new NASequence("GAUC").isSelfComplementary());
		assertTrue(new NASequence("GTAC").isSelfComplementary());
		assertFalse(new NASequence("ACGA").isSelfComplementary());
		assertFalse(new NASequence("ACGTA").isSelfComplementary());
	}

	@Test
	public void subSequencesCountFromOneAndKeepTheClass() {
		NASequence seq = new NASequence("ACGTTG");
		// subSequence(1, 4) calls substring(0, 3) and gives "ACG", while atPosition counts from
		// zero, so position 1 is 'C'.
		assertEquals("ACG", seq.subSequence(1, 4).toString());
		assertEquals("TTG", seq.subSequence(4).toString());
		assertTrue(seq.subSequence(2).reverse() instanceof NASequence);
		assertEquals("XXACGTTG", ((NASequence) seq.prepend("XX")).toString());
		assertEquals("ACGTTGX", seq.append("X").toString());
		assertEquals('C', seq.atPosition(1));
	}
}
