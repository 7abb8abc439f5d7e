/*
 * Parses a saved blastn XML report with BlastParser and checks what the BlastListener receives:
 * run details, one BlastResults per query, and hits with their HSPs. The collector adds each
 * callback's pair to two lists in the same order, so index i in details and in results belongs to
 * the same query. The last test passes a single Iteration element straight to BlastIterationRecord
 * through a DOM parser.
 */
package pelbetor.ri.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class BlastParserTest {

	/**
	 * The path is relative, so the tests must run from the project root.
	 */
	private final File saved = new File("src/test/resources/pelbetor/ri/blast/blastn.xml");

	/**
	 * Each test gets new lists, since JUnit creates a new instance of the class for every test
	 * method.
	 */
	private final List<BlastRunDetails> details = new ArrayList<BlastRunDetails>();
	private final List<BlastResults> results = new ArrayList<BlastResults>();

	private final BlastListener collector = new BlastListener() {
		public void blastResultReceived(BlastRunDetails blastRunDetails, BlastResults blastResults) {
			details.add(blastRunDetails);
			results.add(blastResults);
		}
	};

	@Test
	public void parsesRunDetailsHitsAndHsps() throws Exception {
		new BlastParser(Arrays.asList(collector)).parse(saved);

		// The report holds two queries, so the listener is called twice.
		assertEquals(2, results.size());
		BlastRunDetails run = details.get(0);
		assertEquals("blastn", run.getBlastOutputProgram());
		assertEquals("BLASTN 2.12.0+", run.getBlastOutputVersion());
		assertEquals("rna.fa", run.getBlastOutputDB());
		assertEquals("Query_1", run.getBlastOutputQueryID());
		assertEquals("q1 query one", run.getBlastOutputQueryDef());
		assertEquals(23, run.getBlastOutputQueryLength());

		BlastResults first = results.get(0);
		assertEquals("q1 query one", first.getQueryDef());
		assertEquals(23, first.getQuerylength());
		List<Hit> hits = first.getHits();
		assertEquals(2, hits.size());
		Hit hit = hits.get(0);
		assertEquals(1, hit.getHitNum());
		// The hit ID keeps the ref|...| wrapper, while getHitAccession is expected to drop both
		// the wrapper and the version.
		assertEquals("ref|NM_000001.1|", hit.getHitID());
		assertEquals("Test gene one mRNA", hit.getHitDef());
		assertEquals("NM_000001", hit.getHitAccession());
		assertEquals(122, hit.getHitLength());

		List<Hsp> hsps = hit.getHsps();
		assertEquals(2, hsps.size());
		// The second HSP of the first hit matches the minus strand of the hit, so its hit frame is
		// -1.
		Hsp hsp = hsps.get(1);
		assertEquals(2, hsp.getHspNum());
		assertEquals(26.5335, hsp.getHspBitScore(), 1e-9);
		assertEquals(28, hsp.getHspScore(), 1e-9);
		assertEquals(3.09677e-05, hsp.getHspEvalue(), 1e-15);
		assertEquals(1, hsp.getHspQueryFrom());
		assertEquals(14, hsp.getHspQueryTo());
		assertEquals(64, hsp.getHspHitFrom());
		assertEquals(1, hsp.getHspQueryFrame());
		assertEquals(-1, hsp.getHspHitFrame());
		assertEquals(14, hsp.getHspIdentity());
		assertEquals(14, hsp.getHspPositive());
		assertEquals(14, hsp.getHspAlignLength());
		assertEquals("GATCCGATCGATCG", hsp.getHspQuerySeq());
		assertEquals("GATCCGATCGATCG", hsp.getHspHitSeq());
		assertEquals("||||||||||||||", hsp.getHspMidline());

		// the HSPs of the second hit are picked by its number
		assertEquals(1, first.getHsps(hits.get(1).getHitEl()).size());
		// getHsps picks a hit's HSP elements by hit number, and wrapping a raw element in Hsp
		// reads its fields.
		assertEquals("CTAGCTAG", new Hsp(first.getHsps(hits.get(1).getHitEl()).get(0)).getHspQuerySeq());

		BlastResults second = results.get(1);
		assertEquals("q2 query two", second.getQueryDef());
		assertEquals(12, second.getQuerylength());
		// A query with no hits still gets a callback, with an empty hit list.
		assertTrue(second.getHits().isEmpty());
	}

	@Test
	public void parsesAReaderForAddedListeners() throws Exception {
		BlastParser parser = new BlastParser();
		parser.addListener(collector);
		// The parser reads from the reader without closing it, so the test closes it.
		Reader reader = new FileReader(saved);
		parser.parse(reader);
		reader.close();

		assertEquals(2, results.size());
		int hsps = 0;
		// BlastResults is iterable over hits and Hit over HSPs; the first query has two HSPs on
		// hit one and one on hit two, which makes three.
		for (Hit hit : results.get(0))
			for (Hsp hsp : hit)
				hsps++;
		assertEquals(3, hsps);
	}

	@Test
	public void iterationRecordReadsTheQueryLengthAndHits() throws Exception {
		String xml = "<Iteration><Iteration_query-def>q</Iteration_query-def><Iteration_query-len>23</Iteration_query-len>"
				+ "<Iteration_hits><Hit><Hit_num>1</Hit_num></Hit><Hit><Hit_num>2</Hit_num></Hit></Iteration_hits></Iteration>";
		BlastIterationRecord record = new BlastIterationRecord();
		// entryReady takes a W3C DOM element, so the standard DocumentBuilder builds one from the
		// string. The query length is read from its text and the hits are counted from the Hit
		// elements.
		record.entryReady(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
		assertEquals(23, record.getQuerylength());
		assertEquals(2, record.getHits().size());
	}
}
