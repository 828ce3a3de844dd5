/*
 * Holds a byte array with a long offset and an int position, both starting at zero.
 */
package CyveVio;

class ByteChunk {
    public byte[] data = null;
    public long offset = 0L;
    public int position = 0;

    public ByteChunk(byte[] data) {
        this.data = data;
    }

    public ByteChunk(byte[] data, long offset) {
        this.data = data;
        this.offset = offset;
    }
}
