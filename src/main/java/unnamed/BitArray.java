/*
 * Growable set of non-negative bit indexes packed into 64-bit words. wordsInUse counts the words
 * that may hold set bits: get treats anything past it as clear, and set raises it after growing
 * the array when writing beyond it. equals and toString look only at words below wordsInUse, and
 * equals treats trailing zero words as absent.
 */
package unnamed;

public class BitArray {
    private transient int wordsInUse = 0;
    private long[] words;


    public BitArray() {
        this(64);
    }


    /**
     * Sizes the array for bits 0 to nbits-1, so 64 gives one word and 65 gives two; nbits 0 gives
     * an empty array because -1 >> 6 is -1. wordsInUse stays 0, so no bit reads as set.
     */
    public BitArray(int nbits) {
        super();
        if (nbits < 0){
            throw new NegativeArraySizeException("nbits < 0: " + nbits);
        }
        words = new long[wordIndex(nbits-1) + 1];
    }

    /**
     * Adopts the given array as storage and counts every word in it as in use.
     */
    public BitArray(long[] value) {
        words = value;
        wordsInUse = value.length;
    }

    /**
     * Bit 130 lives in word 2, since 130 >> 6 is 2.
     */
    private static int wordIndex(int bitIndex) {
        return bitIndex >> 6;
    }
    /**
     * Only the low six bits pick the position, so bit 130 maps to 1L << 2.
     */
    private static long bitMask(int index) {
        return 1L << (index & 63);
    }
    /**
     * Grows to at least double the current length, copying only the in-use words; the rest of the
     * new array starts at zero.
     */
    private void ensureCapacity(int wordsRequired) {
        if (words.length < wordsRequired) {
            long[] newWords = new long[Math.max(words.length * 2, wordsRequired)];
            System.arraycopy(words, 0, newWords, 0, wordsInUse);
            words = newWords;
        }
    }
    public void set(int bitIndex) {
        // Negative indexes are logged and ignored here, whereas get throws for them.
        if (bitIndex < 0){
            StreamUtil.logMessage("ERROR********************** bitIndex < 0:");
            return;
        }

        int wordIndex = wordIndex(bitIndex);
        int wordsRequired = wordIndex + 1;

        // Writing past the in-use words first makes room, then raises wordsInUse to cover the new
        // word.
        if (wordsInUse < wordsRequired) {
            ensureCapacity(wordsRequired);
            words[wordIndex] |= bitMask(bitIndex);
            wordsInUse = wordsRequired;
        } else {
            words[wordIndex] |= bitMask(bitIndex);
        }
    }
    public boolean get(int bitIndex) {
        if (bitIndex < 0){
            throw new IndexOutOfBoundsException("bitIndex < 0: " + bitIndex);
        }
        int wordIndex = wordIndex(bitIndex);
        // Bits in words past wordsInUse read as clear whatever the array holds there.
        return (wordIndex < wordsInUse) && ((words[wordIndex] & bitMask(bitIndex)) != 0);
    }

    @Override
    public Object clone() {
        // Copies the whole array, so the clone counts every word of it as in use.
        long[] newWords = new long[words.length];
        System.arraycopy(words, 0, newWords, 0, words.length);
        return new BitArray((long[]) newWords);
    }

    @Override
    public boolean equals(Object object) {
        if( !(object instanceof BitArray)) {
            return false;
        }
        if( this == object ) {
            return true;
        }
        BitArray set = (BitArray) object;
        int wordsIndex;
        // Compares shared words first, then requires every extra word of the longer set to be
        // zero, so {3} stored in one word equals {3} stored in two.
        int wordsInCommon = Math.min( wordsInUse, set.wordsInUse );
        for( wordsIndex = 0; wordsIndex < wordsInCommon; wordsIndex++ ) {
            if( words[wordsIndex] != set.words[wordsIndex]) {
                return false;
            }
        }

        if( wordsInUse > wordsInCommon ) {
            for( int i = wordsInCommon; i < wordsInUse; i++ ) {
                if( words[i] != 0 ) {
                    return false;
                }
            }
        } else {
            for( int i = wordsInCommon; i < set.wordsInUse; i++ ) {
                if( set.words[i] != 0 ) {
                    return false;
                }
            }
        }
        return true;
    }
    @Override
    public String toString() {
        // Scans every bit of the in-use words; bits 1 and 5 set give {1, 5}.
        int flength = wordsInUse * 64;
        StringBuffer sb = new StringBuffer( 8 * flength + 2 );
        sb.append('{');

        String separator = "";
        for( int index = 0; index < flength; index++ ) {
            if( get( index )) {
                sb.append( separator );
                separator = ", ";
                sb.append( index );
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
