/*
 * Checks that BioIDEntry.getIdentifierType sorts accession strings into AccessionType values by
 * their shape alone. Each assertion stands on its own, so no state or call order matters.
 */
package pelbetor.ri.asf.bio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BioIDEntryTest {

	@Test
	public void identifierTypes() {
		assertEquals(AccessionType.UNIPROT, BioIDEntry.getIdentifierType("P04637"));
		assertEquals(AccessionType.REFSEQ, BioIDEntry.getIdentifierType("NM_000546"));
		assertEquals(AccessionType.REFSEQ, BioIDEntry.getIdentifierType("XR_001"));
		assertEquals(AccessionType.REFSEQ, BioIDEntry.getIdentifierType("NC_000017.11"));
		// NM_, XR_ and NC_ prefixes are all expected as REFSEQ, while the NP_ prefix is expected
		// as REFSEQP.
		assertEquals(AccessionType.REFSEQP, BioIDEntry.getIdentifierType("NP_000537"));
		assertEquals(AccessionType.GENBANK, BioIDEntry.getIdentifierType("X12345.1"));
		assertEquals(AccessionType.GENBANK, BioIDEntry.getIdentifierType("AB123456"));
		// Three letters and five digits are expected as GENPEPT, while AB123456, with two letters
		// and six digits, is GENBANK.
		assertEquals(AccessionType.GENPEPT, BioIDEntry.getIdentifierType("AAA12345"));
		assertEquals(AccessionType.ENTREZGENE, BioIDEntry.getIdentifierType("7157"));
		assertEquals(AccessionType.UNIGENE, BioIDEntry.getIdentifierType("Hs.1234"));
		// A gene symbol that fits no accession shape falls to UNKNOWN.
		assertEquals(AccessionType.UNKNOWN, BioIDEntry.getIdentifierType("TP53"));
	}
}
