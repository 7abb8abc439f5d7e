/*
 * Checks the global alignment scores and gapped strings from NWAlignment, first with the default
 * weights and then with identity 1 and mismatch -1. Each test reuses one instance for several
 * alignments in a row.
 */
package pelbetor.ri.asf.bio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NWAlignmentTest {

	private static String align(NWAlignment nw, String a, String b) {
		int score = nw.doAlignment(a, b);
		return score + " " + new String(nw.getAlignedSeqA()) + " " + new String(nw.getAlignedSeqB());
	}

	@Test
	public void alignsGloballyWithGaps() {
		NWAlignment nw = new NWAlignment();
		assertEquals("20 ACGT ACGT", align(nw, "ACGT", "ACGT"));
		// With the default weights ACGT against itself scores 20, so an identity is worth 5. Three
		// identities give 15 and the gap costs 2, leaving 13 whichever argument holds the gap.
		assertEquals("13 ACGT A-GT", align(nw, "ACGT", "AGT"));
		assertEquals("13 A-GT ACGT", align(nw, "AGT", "ACGT"));
		assertEquals("12 G-ATTACA GCA-TGCT", align(nw, "GATTACA", "GCATGCT"));
	}

	@Test
	public void wildcardWeightsAndUnalignedEnds() {
		NWAlignment nw = new NWAlignment();
		// Two identities give 10, and N against C also scores 5, giving 15 in total.
		assertEquals("15 ANT ACT", align(nw, "ANT", "ACT"));
		// leading residues of the longer sequence cost nothing and face the append character
		nw.setIdentityAndMismatchWeight(1, -1);
		assertEquals("3 GGACT ~~ACT", align(nw, "GGACT", "ACT"));
	}
}
