/*
 * Loads FASTA entries from outside sources. The first is a local BLAST database, built by formatdb
 * and read by fastacmd, both taken from /usr/bin. The others are the NCBI and Expasy services,
 * reached through a local FastaWebServer that acts as the HTTP proxy. The proxy properties apply
 * to the whole JVM, so the finally block must clear them and stop the server, or later tests would
 * send their requests to a dead port.
 */
package pelbetor.ri.asf.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import fastaweb.FastaWebServer;
import pelbetor.ri.sys.SystemCommand;

public class FastaLoadTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File write(String name, String content) throws IOException {
		File file = new File(temp.getRoot(), name);
		Files.write(file.toPath(), content.getBytes());
		return file;
	}

	@Test
	public void loadsFromFastaCMD() throws Exception {
		File db = write("db.fa", ">NM_000001.1 Test gene one\nACGTACGTACGTTTGACCA\n>NM_000002.3 Test gene two\nGGGCCCAAATTT\n");
		// In legacy formatdb, -p F marks the input as nucleotide and -o T indexes the sequence
		// IDs, which fastacmd needs to look entries up by accession. The exit code must be 0.
		assertEquals(0, new SystemCommand("/usr/bin/formatdb -o T -p F -i " + db).execute());

		// An accession without a version is expected to find NM_000002.3, and the returned ID has
		// no version.
		FastaEntry entry = FastaEntry.loadFromFastaCMD(db.toString(), "NM_000002", "/usr/bin/fastacmd");
		assertEquals("NM_000002", entry.getID());
		assertEquals("Test gene two", entry.getDescription());
		assertEquals("GGGCCCAAATTT", entry.getSequence());

		// An accession that is not in the database gives null rather than an exception.
		assertNull(FastaEntry.loadFromFastaCMD(db.toString(), "NM_999999", "/usr/bin/fastacmd"));
	}

	@Test
	public void loadsFromNCBIAndExpasyThroughTheProxy() throws Exception {
		File fasta = write("web.fa", ">gi|4504|ref|NM_000546.5| Homo sapiens tumor protein p53\nACGTTGCA\nGGCC\n"
				+ ">P04637|P53_HUMAN Cellular tumor antigen p53\nMEEPQSDPSV\n");
		// Port 0 lets the system pick a free port, which is then read back from the server
		// address.
		HttpServer server = FastaWebServer.start(fasta, 0);
		// http.proxyHost and http.proxyPort are standard Java networking properties, so plain HTTP
		// requests go to the local server instead of the real service.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			FastaEntry nucleotide = FastaEntry.loadFromNCBI("NM_000546");
			assertEquals("NM_000546", nucleotide.getID());
			assertEquals("Homo sapiens tumor protein p53", nucleotide.getDescription());
			assertEquals("ACGTTGCAGGCC", nucleotide.getSequence());

			FastaEntry protein = FastaEntry.loadFromExpasy("P04637");
			assertEquals("P04637", protein.getID());
			assertEquals("Cellular tumor antigen p53", protein.getDescription());
			assertEquals("MEEPQSDPSV", protein.getSequence());

			// Unlike the fastacmd lookup, an unknown accession from NCBI is expected to throw
			// IOException.
			try {
				FastaEntry.loadFromNCBI("NM_999999");
				fail("unknown accession");
			} catch (IOException expected) {
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
