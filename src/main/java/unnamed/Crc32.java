/*
 * Computes the standard reflected CRC-32 checksum through a 256-entry table that the static
 * initializer fills before any call, and packs or unpacks 32-bit ints as four big-endian bytes.
 */
package unnamed;

public class Crc32 {
   private static long[] crcTable;

   static {
      buildCrcTable();
   }

   public static int readInt(byte[] data, int offset) {
      return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | (data[offset + 3] & 255);
   }

   public static int computeCrc(byte[] buffer, int off, int len) {
      long crc = 4294967295L;

      for(int i = 0; i < len; ++i) {
         // Only the low eight bits of byte XOR crc pick the entry, so the byte's sign extension is
         // masked away.
         crc = crcTable[(int)((long)buffer[off + i] ^ crc) & 255] ^ crc >> 8;
      }

      return (int)(crc ^ 4294967295L);
   }

   private static void buildCrcTable() {
      crcTable = new long[256];

      for(int n = 0; n < 256; ++n) {
         long value = (long)n;

         for(int bit = 0; bit < 8; ++bit) {
            if((value & 1L) == 1L) {
               value = value >> 1 ^ 3988292384L;
            } else {
               value >>= 1;
            }

            // Written on each bit step; the value left after the eighth step is the entry.
            crcTable[n] = value;
         }
      }

   }

   public static void writeInt(int value, byte[] data, int offset) {
      data[offset + 0] = (byte)((-16777216 & value) >> 24);
      data[offset + 1] = (byte)((16711680 & value) >> 16);
      data[offset + 2] = (byte)((65280 & value) >> 8);
      data[offset + 3] = (byte)(255 & value);
   }
}
