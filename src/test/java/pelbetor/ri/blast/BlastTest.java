/*
 * Runs the Blast wrapper against real legacy BLAST programs under /usr. The tests build a FASTA
 * database index with formatdb, run blastn and blastp synchronously or on a pool, skip formatdb
 * when an index already exists, and carry on past a failed query. setUp gives each test a new
 * temporary folder and a new Blast instance, and registers a listener that turns each result into
 * a line of text, so the assertions compare strings. The lists are synchronised because pooled
 * runs may call the listener from several threads at once.
 */
package pelbetor.ri.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the legacy BLAST command lines that Debian's ncbi-blast+-legacy puts in /usr/bin.
 */
public class BlastTest {

	/**
	 * The base folder passed to Blast; the programs are taken from under it.
	 */
	private static final File BLAST_BASE = new File("/usr");

	private static final String NUCLEOTIDES = ">NM_000001.1 Test gene one mRNA\n"
			+ "ATGGCTAGCTAGGATCCGATCGATCGGCTAGCTAGGCTAGCTTAGGCTAACGATCGATCGGATCCTAGGCTAGCATCGAT\n"
			+ ">NM_000002.1 Test gene two mRNA\n"
			+ "TTGACCGGTTAACCGGTTAAGGCCTTAAGGCCAATTGGCCAATTGGCCAACCGGTTGGAACCTTGGAACCGGTTCCAAGG\n";

	/** Under target/, so that every path the tests give is relative to the working directory. */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder(new File("target"));

	/**
	 * A new folder for each test, and the one whose contents cleanup is expected to remove.
	 */
	private File tempBase;
	private Blast blast;
	/** One line per result: query definition and length, then each hit with its HSP numbers. */
	private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Kept in the same order as the result lines, so index i in both lists belongs to the same
	 * callback.
	 */
	private final List<BlastRunDetails> details = Collections.synchronizedList(new ArrayList<BlastRunDetails>());

	@Before
	public void setUp() throws IOException {
		tempBase = temp.newFolder("blast-temp");
		blast = new Blast(BLAST_BASE, tempBase);
		blast.addListener(new BlastListener() {
			public void blastResultReceived(BlastRunDetails blastRunDetails, BlastResults blastResults) {
				StringBuilder line = new StringBuilder(blastResults.getQueryDef() + " " + blastResults.getQuerylength());
				for (Hit hit : blastResults) {
					line.append(" | ").append(hit.getHitDef());
					// A '?' after an HSP number marks a bit score that is not positive, so a field
					// that failed to parse shows up in the asserted line.
					for (Hsp hsp : hit)
						line.append(" ").append(hsp.getHspNum()).append(hsp.getHspBitScore() > 0 ? "" : "?");
				}
				results.add(line.toString());
				details.add(blastRunDetails);
			}
		});
	}

	private File write(String name, String content) throws IOException {
		File file = new File(temp.getRoot(), name);
		Files.write(file.toPath(), content.getBytes());
		return file;
	}

	@Test
	public void blastnSynchronousOnTwoQueryFilesGivenByRelativePaths() throws Exception {
		File db = write("rna.fna", NUCLEOTIDES);
		File q1 = write("q1.fa", ">q1 query one\nGATCCGATCGATCGGCTAGCTAG\n");
		File q2 = write("q2.fa", ">q2 query two\nGGCCAATTGGCCAACCGGTTGG\n");

		// Results are asserted in query order, so in this test's synchronous run q1's result comes
		// before q2's.
		blast.doBlastN(Arrays.asList(q1, q2), db, null, 0, 0);

		// formatdb leaves the nucleotide header index .nhr beside the database file.
		assertTrue(new File(db + ".nhr").exists());
		assertEquals(2, results.size());
		assertTrue(results.get(0), results.get(0).startsWith("q1 query one 23 | NM_000001.1 Test gene one mRNA 1 2"));
		assertTrue(results.get(1), results.get(1).startsWith("q2 query two 22 | NM_000002.1 Test gene two mRNA 1"));
		assertEquals("blastn", details.get(0).getBlastOutputProgram());
		// The reported database is just the file name, not the path.
		assertEquals("rna.fna", details.get(0).getBlastOutputDB());

		blast.cleanup();
		// After cleanup the temporary base is gone or empty.
		assertTrue(!tempBase.exists() || tempBase.list().length == 0);
	}

	@Test
	public void blastnOnThePool() throws Exception {
		File db = write("rna.fna", NUCLEOTIDES);
		File q1 = write("q1.fa", ">q1 query one\nGATCCGATCGATCGGCTAGCTAG\n");
		File q2 = write("q2.fa", ">q2 query two\nGGCCAATTGGCCAACCGGTTGG\n");
		Map<String, String> options = new HashMap<String, String>();
		options.put("W", "7");

		// The options map is expected to pass a word size of 7 to blastn. Pooled runs may finish
		// in any order, so the lines are sorted before they are checked.
		blast.doBlastN(Arrays.asList(q1, q2), db, options, 2, -1);

		List<String> sorted = new ArrayList<String>(results);
		Collections.sort(sorted);
		assertEquals(2, sorted.size());
		assertTrue(sorted.get(0), sorted.get(0).startsWith("q1 query one 23 | NM_000001.1"));
		assertTrue(sorted.get(1), sorted.get(1).startsWith("q2 query two 22 | NM_000002.1"));
	}

	@Test
	public void blastp() throws Exception {
		File db = write("prot.faa", ">P1 kinase\nMSTNPKPQRKTKRNTNRRPQDVKFPGGGQIVGGVYLLPRRGPRLGVRATRKTSERSQPRGRRQPIPKARRPEGRTWAQPGY\n"
				+ ">P2 other\nMAHHHHHHVDDDDKMLEEKGGSWWLLPPQQRRTTYYAACCDDEEFFGGHHIIKKLLMMNNPPQQRRSSTTVVWWYY\n");
		File query = write("q.faa", ">qp protein query\nPKPQRKTKRNTNRRPQDVKFPGGGQIVGGVYLL\n");

		blast.doBlastP(query, db, null, 0, 0);

		// For a protein database formatdb writes a .phr index instead.
		assertTrue(new File(db + ".phr").exists());
		assertEquals(1, results.size());
		assertTrue(results.get(0), results.get(0).startsWith("qp protein query 33 | P1 kinase 1"));
		assertEquals("blastp", details.get(0).getBlastOutputProgram());
	}

	@Test
	public void formatdbRunsOnlyWithoutAnIndex() throws Exception {
		File db = write("rna.fna", NUCLEOTIDES);
		File q1 = write("q1.fa", ">q1 query one\nGATCCGATCGATCGGCTAGCTAG\n");
		blast.doBlastN(q1, db, null, 0, 0);
		File index = new File(db + ".nhr");
		// A fixed old modification time shows whether the second run rebuilt the index.
		assertTrue(index.setLastModified(1000000000L));

		blast.doBlastN(q1, db, null, 0, 0);

		// The timestamp is unchanged, so formatdb was skipped, yet both runs still delivered a
		// result.
		assertEquals(1000000000L, index.lastModified());
		assertEquals(2, results.size());
	}

	@Test
	public void aFailedQueryLeavesTheOthersAndAFailedIndexThrows() throws Exception {
		File db = write("rna.fna", NUCLEOTIDES);
		File q1 = write("q1.fa", ">q1 query one\nGATCCGATCGATCGGCTAGCTAG\n");

		// The missing query file gets no result and throws nothing, and q1 is still searched.
		blast.doBlastN(Arrays.asList(new File(temp.getRoot(), "missing.fa"), q1), db, null, 0, 0);
		assertEquals(1, results.size());
		assertTrue(results.get(0).startsWith("q1 query one"));

		try {
			// A database file that does not exist makes formatdb fail, which must throw an
			// IOException whose message starts with "BLAST FormatDB failed".
			blast.doBlastN(q1, new File(temp.getRoot(), "missing.fna"), null, 0, 0);
			fail("formatdb on a missing database");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("BLAST FormatDB failed"));
		}
	}
}
