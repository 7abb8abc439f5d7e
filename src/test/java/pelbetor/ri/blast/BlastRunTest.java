package pelbetor.ri.blast;

import static org.junit.Assert.assertTrue;

import pelbetor.ri.util.ExtFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the BlastRun program in the layout the README gives: D: in the working folder is a link to
 * a folder whose real path holds no colon, and D:/Blast is a link to /usr.
 */
public class BlastRunTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder(new File("target"));

	@Test
	public void printsEachHitWithTheProgramsOptions() throws Exception {
		Path drive = temp.newFolder("drive").toPath().toAbsolutePath();
		Files.createSymbolicLink(drive.resolve("Blast"), Paths.get("/usr"));
		Files.createDirectories(drive.resolve("blastdb"));
		Files.write(drive.resolve("blastdb/human.rna.fna"), (">NM_000001.1 Test gene one mRNA\n"
				+ "ATGGCTAGCTAGGATCCGATCGATCGGCTAGCTAGGCTAGCTTAGGCTAACGATCGATCGGATCCTAGGCTAGCATCGAT\n"
				+ ">NM_000003.1 Test gene three mRNA\nTTTTTTTTTTGGGGGGGGGGCACGTCATGCCCCCCCCCCAAAAAAAAAA\n").getBytes());
		Files.createDirectories(drive.resolve("siRNA/VerifyMissingGeneIDs"));
		Files.write(drive.resolve("siRNA/VerifyMissingGeneIDs/siRNAMissingGeneIds.fa"),
				">q1 query one\nGATCCGATCGATCGGCTAGCTAGTACACGTCATGTA\n".getBytes());
		Path link = Files.createSymbolicLink(Paths.get("D:"), drive);
		File tempRoot = new File("/temp");
		List<String> before = tempRoot.isDirectory() ? Arrays.asList(tempRoot.list()) : Arrays.<String>asList();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true));
			BlastRun.main(new String[0]);
		} finally {
			System.setOut(out);
			Files.delete(link);
			for (File made : tempRoot.listFiles())
				if (!before.contains(made.getName()))
					ExtFile.deepdelete(made);
		}
		String text = printed.toString();
		assertTrue(text, text.contains("\n36\nNM_000001.1 Test gene one mRNA\n\t1  4"));
		// only the word size of 7 finds the nine-base match
		assertTrue(text, text.contains("\n36\nNM_000003.1 Test gene three mRNA\n\t1  "));
	}
}
