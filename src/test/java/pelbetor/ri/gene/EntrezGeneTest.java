/*
 * Feeds hand-built Entrez Gene XML to EntrezGene.main through System.in and checks the exact text
 * it prints to System.out. The gene and product helpers assemble element strings, and run swaps
 * the standard streams around the call. Each test builds its expected text with String.format, so
 * padding and spacing must match character for character.
 */
package pelbetor.ri.gene;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class EntrezGeneTest {

	/**
	 * Each test appends the matching closing Entrezgene-Set tag after its genes.
	 */
	private static final String HEAD = "<?xml version=\"1.0\"?>\n"
			+ "<!DOCTYPE Entrezgene-Set PUBLIC \"-//NCBI//NCBI Entrezgene/EN\" \"https://www.ncbi.nlm.nih.gov/data_specs/dtd/NCBI_Entrezgene.dtd\">\n"
			+ "<Entrezgene-Set>\n";

	/**
	 * A null products value drops the whole Entrezgene_locus block, and a null status drops the
	 * RefSeq Status commentary. An "Other" commentary always comes first, so the status is never
	 * the first comment entry.
	 */
	private static String gene(String id, String symbol, String desc, String status, String products) {
		return "<Entrezgene>\n"
				+ "<Entrezgene_track-info><Gene-track><Gene-track_geneid>" + id + "</Gene-track_geneid></Gene-track></Entrezgene_track-info>\n"
				+ "<Entrezgene_gene><Gene-ref><Gene-ref_locus>" + symbol + "</Gene-ref_locus><Gene-ref_desc>" + desc + "</Gene-ref_desc></Gene-ref></Entrezgene_gene>\n"
				+ (products == null ? "" : "<Entrezgene_locus><Gene-commentary><Gene-commentary_products>\n" + products
						+ "</Gene-commentary_products></Gene-commentary></Entrezgene_locus>\n")
				+ "<Entrezgene_comments>\n<Gene-commentary><Gene-commentary_heading>Other</Gene-commentary_heading><Gene-commentary_label>X</Gene-commentary_label></Gene-commentary>\n"
				+ (status == null ? "" : "<Gene-commentary><Gene-commentary_heading>RefSeq Status</Gene-commentary_heading><Gene-commentary_label>"
						+ status + "</Gene-commentary_label></Gene-commentary>\n")
				+ "</Entrezgene_comments>\n</Entrezgene>\n";
	}

	/**
	 * Intervals are read in triples of from, to and strand. For example,
	 * "10","20","plus","30","40","minus" yields two Seq-loc entries. A count that is not a
	 * multiple of three throws ArrayIndexOutOfBoundsException.
	 */
	private static String product(String accession, String... intervals) {
		StringBuilder sb = new StringBuilder("<Gene-commentary><Gene-commentary_accession>" + accession + "</Gene-commentary_accession>\n"
				+ "<Gene-commentary_genomic-coords><Seq-loc><Seq-loc_mix><Seq-loc-mix>\n");
		for (int i = 0; i < intervals.length; i += 3)
			sb.append("<Seq-loc><Seq-loc_int><Seq-interval><Seq-interval_from>" + intervals[i] + "</Seq-interval_from><Seq-interval_to>"
					+ intervals[i + 1] + "</Seq-interval_to><Seq-interval_strand><Na-strand value=\"" + intervals[i + 2]
					+ "\"/></Seq-interval_strand></Seq-interval></Seq-loc_int></Seq-loc>\n");
		return sb + "</Seq-loc-mix></Seq-loc_mix></Seq-loc></Gene-commentary_genomic-coords></Gene-commentary>\n";
	}

	/**
	 * Returns everything EntrezGene.main printed while reading the given XML as its standard
	 * input.
	 */
	private static String run(String xml) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			// UTF-8 is used both here and in toString below, so the printed bytes decode back to
			// the same text.
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			EntrezGene.main(new String[0]);
		} finally {
			// Restoring in finally keeps a failing main from leaving later tests with redirected
			// streams.
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	@Test
	public void printsEachGeneAndItsProductIntervals() throws Exception {
		String xml = HEAD
				+ gene("7157", "TP53", "tumor protein p53", "REVIEWED",
						product("NM_000546", "100", "200", "minus") + product("NM_001126112", "300", "400", "minus"))
				+ gene("1", "A1BG", "alpha-1-B glycoprotein", "VALIDATED",
						product("NM_130786", "10", "20", "plus", "30", "40", "minus", "50", "60", "plus"))
				+ "</Entrezgene-Set>\n";
		// A gene line pads the id to 25 and the symbol to 10, then the description and the
		// bracketed status. Each product line is a tab, the accession padded to 25, and its
		// intervals joined by commas without spaces.
		assertEquals(String.format("%-25s %-10s %s [%s]\n", "7157", "TP53", "tumor protein p53", "RefSeq Satus: REVIEWED")
				+ String.format("\t%-25s %s\n", "NM_000546", "[100, 200 minus]")
				+ String.format("\t%-25s %s\n", "NM_001126112", "[300, 400 minus]")
				+ String.format("%-25s %-10s %s [%s]\n", "1", "A1BG", "alpha-1-B glycoprotein", "RefSeq Satus: VALIDATED")
				+ String.format("\t%-25s %s\n", "NM_130786", "[10, 20 plus],[30, 40 minus],[50, 60 plus]"),
				run(xml));
	}

	@Test
	public void anEntryWithoutStatusOrProducts() throws Exception {
		String xml = HEAD + gene("42", "ABC", "no products", null, null) + "</Entrezgene-Set>\n";
		// With no status the bracket still appears with an empty value, and with no products no
		// tab lines follow.
		assertEquals(String.format("%-25s %-10s %s [%s]\n", "42", "ABC", "no products", "RefSeq Satus: "), run(xml));
	}
}
