package CyveVio;

import java.io.IOException;

/**
 * Adaptive bit probabilities for numBits-bit symbols. Nodes start at 1 and each bit moves to child
 * 2i or 2i+1, so 1 << numBits entries suffice and index 0 is unused.
 */
public class BitTreeCoder
{
  short[] probs;
  int numBits;
  
  public BitTreeCoder(int numBits)
  {
    this.numBits = numBits;
    this.probs = new short[1 << numBits];
  }
  
  public void init()
  {
    Probabilities.initialize(this.probs);
  }
  
  /**
   * Most significant bit first. Example: numBits 3 and symbol 5 (101) use nodes 1, 3 and 6.
   */
  public void encode(RangeEncoder rangeEncoder, int symbol)
    throws IOException
  {
    int i = 1;
    for (int j = this.numBits; j != 0;)
    {
      j--;
      int k = symbol >>> j & 0x1;
      rangeEncoder.encodeBit(this.probs, i, k);
      i = (i << 1) + k;
    }
  }
  
  /**
   * Least significant bit first; getReversePrice must follow the same order.
   */
  public void encodeReverse(RangeEncoder rangeEncoder, int symbol) throws IOException
  {
    int i = 1;
    for (int j = 0; j < this.numBits; j++)
    {
      int k = symbol & 0x1;
      rangeEncoder.encodeBit(this.probs, i, k);
      i = i << 1 | k;
      symbol >>= 1;
    }
  }
  
  public int getPrice(int symbol)
  {
    int i = 0;
    int j = 1;
    for (int k = this.numBits; k != 0;)
    {
      k--;
      int l = symbol >>> k & 0x1;
      i += RangeEncoder.getPrice(this.probs[j], l);
      j = (j << 1) + l;
    }
    return i;
  }
  
  public int getReversePrice(int symbol)
  {
    int i = 0;
    int j = 1;
    for (int k = this.numBits; k != 0; k--)
    {
      int l = symbol & 0x1;
      symbol >>>= 1;
      i += RangeEncoder.getPrice(this.probs[j], l);
      j = j << 1 | l;
    }
    return i;
  }
  
  /**
   * Probabilities sit at startIndex + node; this pairs with the static encode below.
   */
  public static int getPrice(short[] probs, int startIndex, int numBits, int symbol)
  {
    int j = 0;
    int k = 1;
    for (int m = numBits; m != 0; m--)
    {
      int n = symbol & 0x1;
      symbol >>>= 1;
      j += RangeEncoder.getPrice(probs[(startIndex + k)], n);
      k = k << 1 | n;
    }
    return j;
  }
  
  public static void encode(short[] probs, int startIndex, RangeEncoder rangeEncoder, int numBits, int symbol) throws IOException
  {
    int j = 1;
    for (int k = 0; k < numBits; k++)
    {
      int m = symbol & 0x1;
      rangeEncoder.encodeBit(probs, startIndex + j, m);
      j = j << 1 | m;
      symbol >>= 1;
    }
  }
}
