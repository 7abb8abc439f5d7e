package pelbetor.ri.blast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BlastRun {
  public BlastRun() throws IOException {
    // With quiet set to false, log messages are printed.
    Blast blastN = new Blast(new File("D:/Blast"), new File("/temp"), false);
    Map<String, String> blastOptions = new HashMap<String, String>();
    blastOptions.put("F", "F");
    blastOptions.put("g", "F");
    blastOptions.put("W", "7");
    blastN.addListener(new BlastListener() {

      @Override
      public void blastResultReceived(BlastRunDetails blastRunDetails, BlastResults blastResults) {
        for (Hit hit : blastResults) {
          System.out.println(blastResults.getQuerylength());
          System.out.println(hit.getHitDef());
          for (Hsp hsp : hit) {
            System.out.println("\t"+hsp.getHspNum()+"  "+hsp.getHspBitScore());

          }
        }
      }
    });

      // A thread count of 5 uses the pool. The timeout of -1 falls back to 300 seconds, and "p"
      // is added to the options.
      blastN.doBlastN(new File("D:/siRNA/VerifyMissingGeneIDs/siRNAMissingGeneIds.fa"), new File("D:/blastdb/human.rna.fna"), blastOptions, 5, -1);

    }
    /**
     * Class runner
     * @param args String[]
     * @throws Exception
     */
    public static void main(String args[] ) throws Exception{
        new BlastRun();
    }


  }
