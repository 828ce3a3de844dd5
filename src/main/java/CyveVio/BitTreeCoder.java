/*
 * Encodes fixed-width symbols bit by bit through a RangeEncoder, using a binary tree of adaptive
 * probabilities kept in a short array indexed from node 1, and estimates their cost in price
 * units. The instance methods use the coder's own array: encode and getPrice walk from the most
 * significant bit, and the Reverse variants walk from the least. The static methods walk
 * least-significant-first over a caller's array offset by startIndex. init must reset the
 * probabilities before the first encode.
 */
package CyveVio;

import java.io.IOException;

public class BitTreeCoder
{
  short[] probs;
  int numBits;
  
  public BitTreeCoder(int numBits)
  {
    this.numBits = numBits;
    // Index 0 stays unused, and nodes 1 to 2^numBits-1 cover every bit prefix, so numBits 3 gives
    // 8 slots with nodes 1..7.
    this.probs = new short[1 << numBits];
  }
  
  public void init()
  {
    Probabilities.initialize(this.probs);
  }
  
  public void encode(RangeEncoder rangeEncoder, int symbol)
    throws IOException
  {
    int node = 1;
    for (int bitIndex = this.numBits; bitIndex != 0;)
    {
      bitIndex--;
      int bit = symbol >>> bitIndex & 0x1;
      rangeEncoder.encodeBit(this.probs, node, bit);
      // The child index appends the bit just coded, so for numBits 3 and symbol 5 (binary 101) the
      // visited nodes are 1, 3 and 6.
      node = (node << 1) + bit;
    }
  }
  
  public void encodeReverse(RangeEncoder rangeEncoder, int symbol) throws IOException
  {
    int node = 1;
    for (int i = 0; i < this.numBits; i++)
    {
      int bit = symbol & 0x1;
      rangeEncoder.encodeBit(this.probs, node, bit);
      node = node << 1 | bit;
      symbol >>= 1;
    }
  }
  
  public int getPrice(int symbol)
  {
    int price = 0;
    int node = 1;
    for (int bitIndex = this.numBits; bitIndex != 0;)
    {
      bitIndex--;
      int bit = symbol >>> bitIndex & 0x1;
      price += RangeEncoder.getPrice(this.probs[node], bit);
      node = (node << 1) + bit;
    }
    return price;
  }
  
  public int getReversePrice(int symbol)
  {
    int price = 0;
    int node = 1;
    for (int i = this.numBits; i != 0; i--)
    {
      int bit = symbol & 0x1;
      symbol >>>= 1;
      price += RangeEncoder.getPrice(this.probs[node], bit);
      node = node << 1 | bit;
    }
    return price;
  }
  
  public static int getPrice(short[] probs, int startIndex, int numBits, int symbol)
  {
    int price = 0;
    int node = 1;
    for (int i = numBits; i != 0; i--)
    {
      int bit = symbol & 0x1;
      symbol >>>= 1;
      price += RangeEncoder.getPrice(probs[startIndex + node], bit);
      node = node << 1 | bit;
    }
    return price;
  }
  
  public static void encode(short[] probs, int startIndex, RangeEncoder rangeEncoder, int numBits, int symbol) throws IOException
  {
    int node = 1;
    for (int i = 0; i < numBits; i++)
    {
      int bit = symbol & 0x1;
      rangeEncoder.encodeBit(probs, startIndex + node, bit);
      node = node << 1 | bit;
      symbol >>= 1;
    }
  }
}
