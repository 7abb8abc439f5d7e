package pelbetor.ri.asf.bio;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: This is a simple implementation of the Needleman Wunch algorithm to calculate global alignment of
 * two sequences</p>
 *
 */


public class NWAlignment{

  /**
   * STOP and ADD are negative so they can never collide with a gap position, because traceBack
   * only records positions of 1 or more. MATCH, VERT and HORIZ double as the indexes of the three
   * candidate scores in calcPos.
   */
  public static final int STOP = -2;
  public static final int ADD = -1; // should show up in our linkedlist
  public static final int MATCH = 0; // index of diagonal scores array
  public static final int VERT = 1;
  public static final int HORIZ = 2;
  public static final char RESIDUE_WILDCARD = 'N';

  /**
   * H holds the best cumulative score for each cell, with one row per byte of seqB and one column
   * per byte of seqA. V holds the MATCH, VERT or HORIZ code of the step that produced that score.
   */
  protected int[][] H;
  protected int[][] V;
  protected int gapPenaltySlope = 0;
  protected int gapPenaltyConstant = -2;
  protected int identityWeight = 5;
  protected int mismatchWeight = -2;
  protected int querySeqInsertBias = 0; //indicates how costly insertions from the query sequence are (o implies equal weighting
  protected int compSeqInsertBias = 0;
  protected int matchBias = 0;
  protected byte alignmentSpacingChar = "-".getBytes()[0];
  protected byte alignmentAppendChar  = "~".getBytes()[0];

  protected byte[] seqA;
  protected byte[] seqB;
  List<Integer> insSeqA; // gap positions to insert into sequence A
  List<Integer> insSeqB; // same as above for sequence B



  public NWAlignment() {}

  /**
   * Constructor that takes two fasta formatted strings and aligns them and prints them out for the shits and giggles
   * @param strA String
   * @param strB String
   */
  public NWAlignment(String strA, String strB){
    seqA = strA.getBytes(); //seq with insets
    seqB = strB.getBytes();
    // doAlignment replaces seqA and seqB with padded copies, so the two assignments above are
    // overwritten.
    int score = this.doAlignment(strA, strB);
    System.out.println("score: "+score);
    System.out.println(new String(this.getTracedSequence(strA.getBytes(), insSeqA)));
    System.out.println(new String(this.getTracedSequence(strB.getBytes(), insSeqB)));
  }

  /**
   * Use to set a scaled penalty for a gap.
   * @param slope int
   * @param constant int
   */
  public void setGapPenaltyParams(int slope, int constant) {
    gapPenaltySlope = slope;
    gapPenaltyConstant = constant;
  }

  /**
   * Set the weight for an identity and for a mismatch.
   * @param identityWeight int
   * @param mismatchWeight int
   */
  public void setIdentityAndMismatchWeight(int identityWeight, int mismatchWeight){
    this.identityWeight = identityWeight;
    this.mismatchWeight = mismatchWeight;
  }

  /**
   * Set the alignment bias.
   * @param querySeqInsertBias int set the bias to add insertions to the query sequence
   * @param compSeqInsertBias int set the bias to add insertions to the comparison sequence
   * @param matchBias int set the bias to have matches
   */
  public void setBias(int querySeqInsertBias, int compSeqInsertBias, int matchBias){
    this.querySeqInsertBias = querySeqInsertBias;
    this.compSeqInsertBias = compSeqInsertBias;
    this.matchBias = matchBias;
  }

  /** 
   * Set the alignment character used to pad the end of the shorter sequence.  
   * @param alignmentAppendChar char default '~'
   */
  public void setAlignmentAppendChar(char alignmentAppendChar){
    this.alignmentAppendChar = (byte)alignmentAppendChar;
  }

  /** 
   * Set the alignment character to represent gaps introduced due to sequence lengths 
   * @param alignmentSpacingChar char default '-'
   */
  public void setAlignmentSpacingChar(char alignmentSpacingChar) {
    this.alignmentSpacingChar = (byte)alignmentSpacingChar;
  }
  
  /**
   * Calculate the score for the alignment of the two passed sequences.
   * @param seqA String
   * @param seqB String
   * @return int score of the alignment
   */
  public int doAlignment(String seqA, String seqB) {
    return doAlignment(seqA.getBytes(), seqB.getBytes());
  }
  /**
   * Calculate the score for the alignment of the two passed sequences.
   * @param seqA byte[]
   * @param seqB byte[]
   * @return int score of the alignment
   */
  public int doAlignment(byte[] seqA, byte[] seqB){
    return this.align(seqA, seqB);
  }

  /**
   * align the two passed sequences
   * @param seqA byte[]
   * @param seqB byte[]
   * @return int
   */
  protected int align(byte[] seqA, byte[] seqB){
    //add a fake beginning of string
    this.seqA = new byte[seqA.length + 1];
    this.seqB = new byte[seqB.length + 1];
    // Index 0 holds a space so that row 0 and column 0 of the matrix stand for the empty prefix
    // and residues start at index 1. For inputs "ACG" and "AG" the matrix is 3 rows by 4 columns.
    // The space is removed again by the trim in getTracedSequence.
    this.seqA[0] = ' ';
    this.seqB[0] = ' ';

    System.arraycopy(seqA, 0, this.seqA, 1, seqA.length);
    System.arraycopy(seqB, 0, this.seqB, 1, seqB.length);

    // Order matters: the matrices must exist before they are filled, and traceBack reads the
    // filled V.
    this.setupMatrix();
    this.calcPositions();
    return this.traceBack();
  }

  /**
   * set up the matrixes for use
   */
  protected void setupMatrix(){
    int n = seqA.length;
    int m = seqB.length;
    // Every row must have length n, because traceBack takes the column count from H[0] alone.
    H = new int[m][];
    V = new int[m][];
    for (int i = 0; i < m; i++) {
      H[i] = new int[n];
      V[i] = new int[n];
    }
    H[0][0] = MATCH;
    V[0][0] = MATCH;

    //set all the initial row and column values to 0
    for(int i = 1; i < H.length; i++){
      H[i][0] = MATCH;
      V[i][0] = MATCH;
    }
    for(int i = 1; i < H[0].length; i++){
      H[0][i] = MATCH;
      V[0][i] = MATCH;
    }
  }

  /**
   * main recurrance loop where we iterate thorugh the nxm matrix calculating the match scores
   */
  protected void calcPositions(){
    int n = seqA.length;
    int m = seqB.length;
    // Row-major order guarantees that the left, upper and diagonal neighbours are computed before
    // each cell.
    for (int i = 1; i < m; i++) {
      for (int j = 1 ; j < n; j++) {
        calcPos(i, j);
      }
    }
  }

  /**
   * Calculate the match value for the x and y values.
   * @param row int
   * @param column int
   */
  protected void calcPos(int row, int column){
    // Index 0 comes from the diagonal, index 1 (VERT) from the cell above and index 2 (HORIZ) from
    // the cell to the left, as traceBack reads them. gapPenalty(0) makes every gap step cost only gapPenaltyConstant. With the defaults, a
    // match adds 5, a mismatch adds -2 and a gap adds -2.
    int tempVal[] = {
    H[row - 1][column - 1] + beta(seqB[row], seqA[column]) + matchBias,
    H[row - 1][column] + gapPenalty(0) + querySeqInsertBias,
    H[row][column - 1] + gapPenalty(0) + compSeqInsertBias };
    int max = Math.max(tempVal[MATCH], Math.max(tempVal[HORIZ], tempVal[VERT]));
    // Each later test overwrites the earlier one, so on a tie MATCH wins over VERT, and VERT wins
    // over HORIZ.
    if (max == tempVal[HORIZ]) {
      V[row][column] = HORIZ;
    }
    if (max == tempVal[VERT]) {
      V[row][column] = VERT;
    }
    if (max == tempVal[MATCH]) {
      V[row][column] = MATCH;
    }
    H[row][column] = max;
  }

  /**
   * gap penalty calculated as a linear penalty with the slope of the line set to some scalar value and the Y
   * intercept set to some constant value
   * @param gapSize int
   * @return int
   */
  protected int gapPenalty(int gapSize){
    // With the defaults, slope 0 and constant -2, this returns -2 for any gap size.
    return this.gapPenaltySlope * gapSize + this.gapPenaltyConstant;
  }

  /**
   * identity weight for equal residues or a wildcard, mismatch weight otherwise
   * @param a byte
   * @param b byte
   * @return int
   */
  protected int beta(byte a, byte b){
    // The wildcard on either side scores as an identity.
    if(a != b && a != RESIDUE_WILDCARD && b != RESIDUE_WILDCARD)
      return mismatchWeight;
    return identityWeight;
  }

  /**
   * Iterate through the matrix and set up the sequences with wildcards to make them fit alway from the matrix and
   * return the total value of the traceback
   * @return int
   */
  protected int traceBack(){
insSeqA = new ArrayList<Integer>();
insSeqB = new ArrayList<Integer>();
    int rows = H.length;
    int columns = H[0].length;
    rows--;
    columns--;
    int rowPos = rows;
    int colPos = columns;
    // The bottom-right cell holds the score of the whole alignment.
    int score = H[rowPos][colPos];

//populate the lists with the gap positions for each sequence
    while(rowPos > 0 && colPos > 0){
      switch(V[rowPos][colPos]){
        case MATCH:{
          rowPos--;
          colPos--;
          break;
        }
        case VERT:{
          rowPos--;
          // Positions are recorded from the end backwards, so each list is in descending order.
          insSeqA.add(colPos); //add a gap to sequence A
          break;
        }
        case HORIZ:{
          colPos--;
          insSeqB.add(rowPos); //add a gap to sequence B
        }
      }
    }
    // fill in any potential end values for the lists
    for(int i = rowPos; i > 0; i--){
      insSeqA.add(ADD); //will end up being alignmentAppendChar'd
    }
    for(int i = colPos; i > 0; i--){
      insSeqB.add(ADD); //will end up being alignmentAppendChar'd
    }

    return score;
  }

  /**
   * get the sequence aligned
   * @return byte[]
   */
  public byte[] getAlignedSeqA(){
    // This is only valid after doAlignment, because insSeqA is null until traceBack runs.
    return getTracedSequence(this.seqA, insSeqA);
  }
  /**
   * get the sequence aligned
   * @return byte[]
   */
  public byte[] getAlignedSeqB(){
    return getTracedSequence(this.seqB, insSeqB);
  }

  /**
   * get sequence added to the original sequence
   * @param sourceSeq byte[]
   * @param trace List
   * @return byte[]
   */
  protected byte[] getTracedSequence(byte[] sourceSeq, List<Integer> trace){
    String seq = new String(sourceSeq);
    // trim strips the placeholder space that align put at index 0.
    StringBuffer sb = new StringBuffer(seq.trim()); //easier to operate on string buffer
    int inserts = 0; // offset added to the insert positions
    // Positions arrive in descending order, so inserting at a higher index never shifts the lower
    // positions still to come. An ADD entry puts the append character at the front.
    for(int i = 0; i < trace.size(); i++){
      if(trace.get(i) == STOP){
        break;
      } else if(trace.get(i) == ADD){
        sb.insert(inserts = 0, (char) alignmentAppendChar);
      } else if(i < sb.length()){
        sb.insert(trace.get(i) + inserts, (char) alignmentSpacingChar);
      } else {
        sb.append((char) alignmentAppendChar);
      }
    }
    return sb.toString().getBytes();
  }

  /**
   * utility method to print matrix
   * @param m int[][]
   */
  void printMatrix(int[][] m){
    for(int i = 0; i < m.length; i++){
      for(int j = 0; j < m[i].length; j++){
        System.out.print(m[i][j] + " ");
      }
      System.out.println();
    }
  }
}
