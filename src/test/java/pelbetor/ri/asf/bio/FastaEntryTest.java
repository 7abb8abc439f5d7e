/*
 * Exercises FastaEntry and FastaReader from input to output. The tests read records from streams
 * and strings, pick IDs from piped headers, build entries from a JDOM document and recognise FASTA
 * text and files. They also format output in lines and blocks, write entries to a file and clone
 * them. JUnit creates and removes the TemporaryFolder around each test, so written files never
 * outlive the test.
 */
package pelbetor.ri.asf.bio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FastaEntryTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void readerIteratesEntriesWithMultiLineSequences() throws Exception {
		List<String> read = new ArrayList<String>();
		// The two sequence lines of the first record are expected to join into ACGTACGT, and each
		// record's type is inferred from its residues.
		for (FastaEntry entry : new FastaReader(new StringReader(">a first\nACGT\nACGT\n>b\nMKVL\n")))
			read.add(entry.getID() + " " + entry.getSequence() + " " + entry.getSequenceType());
		assertEquals("[a ACGTACGT DNA, b MKVL PROTEIN]", read.toString());

		// asking twice before next skips no record
		FastaReader reader = new FastaReader(new StringReader(">a\nACGT\n>b\nGG\n"));
		assertTrue(reader.hasNext());
		assertTrue(reader.hasNext());
		assertEquals("a", reader.next().getID());
		assertTrue(reader.hasNext());
		assertEquals("b", reader.next().getID());
		assertFalse(reader.hasNext());
	}

	@Test
	public void parsesEntriesWithBlankLinesPipedIDsAndVersions() {
		// The second argument chooses which |-separated header segment becomes the ID. The blank
		// line after the first header is expected to be skipped, and the remaining lines are
		// joined into ACGUAC.
		FastaEntry[] entries = FastaEntry.parseFastaEntries(
				">gi|12|ref|NM_000546.5| tumor protein\n\nACGU\nAC\n>gi|13|ref|NP_000537.3|\nMEEPQ\n", 4);
		assertEquals(2, entries.length);
		assertEquals("NM_000546.5", entries[0].getID());
		assertEquals("tumor protein", entries[0].getDescription());
		assertEquals("ACGUAC", entries[0].getSequence());
		assertEquals("NP_000537.3", entries[1].getID());
		// MEEPQ has letters outside the nucleotide set, so the entry is expected to be protein.
		assertTrue(entries[1].isProtein());

		// removeVersionedID changes the entry in place and drops the ".5" suffix.
		entries[0].removeVersionedID();
		assertEquals("NM_000546", entries[0].getID());

		// An index past the segments keeps the ID, a local ID loses its lcl| prefix
		FastaEntry entry = new FastaEntry(">a|b seq\nAC", 3);
		assertEquals("a|b", entry.getID());
		assertEquals("x1", new FastaEntry(">lcl|x1\nAC").getID());
		// A header with nothing after '>' falls back to the ID No_ID.
		assertEquals("No_ID", new FastaEntry(">\nAC").getID());

		Map<String, FastaEntry> map = FastaEntry.parseFastaEntriesToMap(new StringReader(">x\nA\n>y\nC\n"));
		// The expected key order follows the input order, x then y.
		assertEquals("[x, y]", map.keySet().toString());
	}

	@Test
	public void parsesTheFastaEntriesDocument() throws Exception {
		String xml = "<FastaEntries><FastaEntry><ID>s1</ID><Description>one</Description><Sequence>ACGT</Sequence></FastaEntry>"
				+ "<FastaEntry><ID>s2</ID></FastaEntry></FastaEntries>";
		List<FastaEntry> entries = FastaEntry.parseFastaDocument(new SAXBuilder().build(new StringReader(xml)));
		// The second FastaEntry element has no Sequence, so it is expected to be dropped and only
		// one entry remains. toString puts ">ID description" and the sequence on separate lines.
		assertEquals(1, entries.size());
		assertEquals(">s1 one\nACGT", entries.get(0).toString());
	}

	@Test
	public void recognisesFasta() throws Exception {
		// isFastaString needs a header followed directly by a sequence line, so a missing sequence
		// or a blank line after the header both fail.
		assertTrue(FastaEntry.isFastaString(">id\nACGT\n"));
		assertFalse(FastaEntry.isFastaString("ACGT\n"));
		assertFalse(FastaEntry.isFastaString(">id\n"));
		assertFalse(FastaEntry.isFastaString(">id\n\nACGT"));
		File file = temp.newFile("a.fa");
		Files.write(file.toPath(), ">id\nACGT\n".getBytes());
		assertTrue(FastaEntry.isFastaFile(file));
	}

	@Test
	public void formatsAndWritesInLinesAndBlocks() throws Exception {
		FastaEntry entry = new FastaEntry("s1", "desc", "ACGTACGTA");
		assertEquals(">s1 desc\nACGTACGTA", entry.toString());
		// Lines of four residues, each split by a space every two: for ACGTACGTA the column is i %
		// 4, a space goes in at column 2, and a new line starts at each column 0, giving "AC GT",
		// "AC GT" and "A".
		assertEquals(">s1 desc\nAC GT\nAC GT\nA", entry.toString(4, 2));
		assertEquals(">s1 desc\r\nACGT\r\nACGT\r\nA", entry.toString(4, 0, "\r\n"));
		// A line length of 0 keeps a single line, so only the blocks of three split it, giving ACG
		// TAC GTA.
		assertEquals(">s1 desc\nACG TAC GTA", entry.toString(0, 3));

		// write names the file after the ID with a .fa suffix and wraps the sequence at four
		// residues. Reading the file back, either as an entry or as a map, gives the same ID and
		// sequence.
		File written = entry.write(temp.getRoot(), 4);
		assertEquals(new File(temp.getRoot(), "s1.fa"), written);
		assertEquals(">s1 desc\nACGT\nACGT\nA", new String(Files.readAllBytes(written.toPath())));
		assertEquals("ACGTACGTA", new FastaEntry(written).getSequence());
		assertArrayEquals(new String[] {"s1"}, FastaEntry.parseFastaEntriesToMap(written).keySet().toArray());
	}

	@Test
	public void cloneKeepsTypeAndIsIndependent() {
		FastaEntry protein = new FastaEntry("p", "d", "MKV");
		// The copy must not share its ID with the original, and it must keep the AASequence class
		// and the residues.
		FastaEntry copy = protein.clone();
		copy.setID("q");
		assertEquals("p", protein.getID());
		assertTrue(copy.getBioSequence() instanceof AASequence);
		assertEquals("MKV", copy.getSequence());
	}
}
