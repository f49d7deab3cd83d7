/**
 * MD5 message digest, returned as an upper-case hex string.
 */
public final class Md5 {

    /**
     * Rotate amounts: row r serves round r, and column k serves every step whose position in the
     * round is k modulo 4.
     */
    private static int[][] SHIFTS;
    /**
     * Zero bytes except the first, which the static block sets to 0x80; hexDigest feeds a prefix
     * of it as padding.
     */
    private static byte[] padding = new byte[64];
    /**
     * Four 32-bit chaining words kept in longs; bits above the low 32 may pick up junk from
     * additions and sign extension, and encode masks them off.
     */
    private long[] state;
    /**
     * Message length in bits, low half in count[0].
     */
    private long[] count;
    /**
     * Holds the bytes of an incomplete 64-byte block between update calls.
     */
    private byte[] buffer;
    private byte[] digest;

    public Md5() {
        state = new long[4];
        count = new long[2];
        buffer = new byte[64];
        digest = new byte[16];
        init();
    }

    private void init() {
        count[0] = count[1] = 0L;
        // Standard MD5 initial chaining values; the counts are reset too, so a restart begins a
        // new message.
        state[0] = 1732584193L;
        state[1] = 4023233417L;
        state[2] = 2562383102L;
        state[3] = 271733878L;
    }

    /**
     * Takes y where x has a 1 bit and z where it has a 0.
     */
    private static long f(long x, long y, long z) {
        return x & y | ~x & z;
    }

    /**
     * Takes x where z has a 1 bit and y where it has a 0.
     */
    private static long g(long x, long y, long z) {
        return x & z | y & ~z;
    }

    private static long h(long x, long y, long z) {
        return x ^ y ^ z;
    }

    private static long i(long x, long y, long z) {
        return y ^ (x | ~z);
    }

    // Each step adds, rotates left by s on 32 bits, then adds b.
    private static long ff(long a, long b, long c, long d, long x, long s, long t) {
        long sum = a + (f(b, c, d) + x + t);
        // The int casts keep only the low 32 bits of sum, so the rotation works on a true 32-bit
        // word.
        return ((int) sum << (int) s | (int) sum >>> (int) (32L - s)) + b;
    }

    private static long gg(long a, long b, long c, long d, long x, long s, long t) {
        long sum = a + (g(b, c, d) + x + t);
        return ((int) sum << (int) s | (int) sum >>> (int) (32L - s)) + b;
    }

    private static long hh(long a, long b, long c, long d, long x, long s, long t) {
        long sum = a + (h(b, c, d) + x + t);
        return ((int) sum << (int) s | (int) sum >>> (int) (32L - s)) + b;
    }

    private static long ii(long a, long b, long c, long d, long x, long s, long t) {
        long sum = a + (i(b, c, d) + x + t);
        return ((int) sum << (int) s | (int) sum >>> (int) (32L - s)) + b;
    }

    /**
     * Buffers input and runs transform on each completed 64-byte block, updating the bit count
     * first.
     */
    private void update(byte[] input, int length) {
        byte[] block = new byte[64];
        // Bytes already waiting in buffer: bit count divided by 8, modulo 64; e.g. after 70 bytes,
        // 560 >>> 3 = 70, and 70 & 63 = 6.
        int index = (int) (count[0] >>> 3) & 0x3f;
        if ((count[0] += length << 3) < (length << 3))
            count[1]++;
        count[1] += length >>> 29;
        int partLength = 64 - index;
        int offset;
        // Example: index 6 and length 100 give partLength 58, so 58 bytes complete the buffered
        // block; 58 + 63 is not below 100, so no further full block is hashed and the last 42
        // bytes go to buffer at 0.
        if (length >= partLength) {
            copyBytes(buffer, input, index, 0, partLength);
            transform(buffer);
            for (offset = partLength; offset + 63 < length; offset += 64) {
                copyBytes(block, input, 0, offset, 64);
                transform(block);
            }
            index = 0;
        } else {
            offset = 0;
        }
        // Leftover bytes shorter than a block are kept at index for the next call.
        copyBytes(buffer, input, index, offset, length - offset);
    }

    private static void copyBytes(byte[] dest, byte[] src, int destPos, int srcPos, int length) {
        for (int i = 0; i < length; i++)
            dest[destPos + i] = src[srcPos + i];

    }

    private void transform(byte[] block) {
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];
        long[] x = new long[16];
        int n = 0;
        // Builds 16 words little-endian, lowest byte first; toUnsigned stops a negative byte from
        // sign-extending over the higher bytes.
        for (int i = 0; i < 64; i += 4)
            x[n++] = toUnsigned(block[i]) | toUnsigned(block[i + 1]) << 8 | toUnsigned(block[i + 2]) << 16 | toUnsigned(block[i + 3]) << 24;

        a = ff(a, b, c, d, x[0], SHIFTS[0][0], 3614090360L);
        d = ff(d, a, b, c, x[1], SHIFTS[0][1], 3905402710L);
        c = ff(c, d, a, b, x[2], SHIFTS[0][2], 606105819L);
        b = ff(b, c, d, a, x[3], SHIFTS[0][3], 3250441966L);
        a = ff(a, b, c, d, x[4], SHIFTS[0][0], 4118548399L);
        d = ff(d, a, b, c, x[5], SHIFTS[0][1], 1200080426L);
        c = ff(c, d, a, b, x[6], SHIFTS[0][2], 2821735955L);
        b = ff(b, c, d, a, x[7], SHIFTS[0][3], 4249261313L);
        a = ff(a, b, c, d, x[8], SHIFTS[0][0], 1770035416L);
        d = ff(d, a, b, c, x[9], SHIFTS[0][1], 2336552879L);
        c = ff(c, d, a, b, x[10], SHIFTS[0][2], 4294925233L);
        b = ff(b, c, d, a, x[11], SHIFTS[0][3], 2304563134L);
        a = ff(a, b, c, d, x[12], SHIFTS[0][0], 1804603682L);
        d = ff(d, a, b, c, x[13], SHIFTS[0][1], 4254626195L);
        c = ff(c, d, a, b, x[14], SHIFTS[0][2], 2792965006L);
        b = ff(b, c, d, a, x[15], SHIFTS[0][3], 1236535329L);
        a = gg(a, b, c, d, x[1], SHIFTS[1][0], 4129170786L);
        d = gg(d, a, b, c, x[6], SHIFTS[1][1], 3225465664L);
        c = gg(c, d, a, b, x[11], SHIFTS[1][2], 643717713L);
        b = gg(b, c, d, a, x[0], SHIFTS[1][3], 3921069994L);
        a = gg(a, b, c, d, x[5], SHIFTS[1][0], 3593408605L);
        d = gg(d, a, b, c, x[10], SHIFTS[1][1], 38016083L);
        c = gg(c, d, a, b, x[15], SHIFTS[1][2], 3634488961L);
        b = gg(b, c, d, a, x[4], SHIFTS[1][3], 3889429448L);
        a = gg(a, b, c, d, x[9], SHIFTS[1][0], 568446438L);
        d = gg(d, a, b, c, x[14], SHIFTS[1][1], 3275163606L);
        c = gg(c, d, a, b, x[3], SHIFTS[1][2], 4107603335L);
        b = gg(b, c, d, a, x[8], SHIFTS[1][3], 1163531501L);
        a = gg(a, b, c, d, x[13], SHIFTS[1][0], 2850285829L);
        d = gg(d, a, b, c, x[2], SHIFTS[1][1], 4243563512L);
        c = gg(c, d, a, b, x[7], SHIFTS[1][2], 1735328473L);
        b = gg(b, c, d, a, x[12], SHIFTS[1][3], 2368359562L);
        a = hh(a, b, c, d, x[5], SHIFTS[2][0], 4294588738L);
        d = hh(d, a, b, c, x[8], SHIFTS[2][1], 2272392833L);
        c = hh(c, d, a, b, x[11], SHIFTS[2][2], 1839030562L);
        b = hh(b, c, d, a, x[14], SHIFTS[2][3], 4259657740L);
        a = hh(a, b, c, d, x[1], SHIFTS[2][0], 2763975236L);
        d = hh(d, a, b, c, x[4], SHIFTS[2][1], 1272893353L);
        c = hh(c, d, a, b, x[7], SHIFTS[2][2], 4139469664L);
        b = hh(b, c, d, a, x[10], SHIFTS[2][3], 3200236656L);
        a = hh(a, b, c, d, x[13], SHIFTS[2][0], 681279174L);
        d = hh(d, a, b, c, x[0], SHIFTS[2][1], 3936430074L);
        c = hh(c, d, a, b, x[3], SHIFTS[2][2], 3572445317L);
        b = hh(b, c, d, a, x[6], SHIFTS[2][3], 76029189L);
        a = hh(a, b, c, d, x[9], SHIFTS[2][0], 3654602809L);
        d = hh(d, a, b, c, x[12], SHIFTS[2][1], 3873151461L);
        c = hh(c, d, a, b, x[15], SHIFTS[2][2], 530742520L);
        b = hh(b, c, d, a, x[2], SHIFTS[2][3], 3299628645L);
        a = ii(a, b, c, d, x[0], SHIFTS[3][0], 4096336452L);
        d = ii(d, a, b, c, x[7], SHIFTS[3][1], 1126891415L);
        c = ii(c, d, a, b, x[14], SHIFTS[3][2], 2878612391L);
        b = ii(b, c, d, a, x[5], SHIFTS[3][3], 4237533241L);
        a = ii(a, b, c, d, x[12], SHIFTS[3][0], 1700485571L);
        d = ii(d, a, b, c, x[3], SHIFTS[3][1], 2399980690L);
        c = ii(c, d, a, b, x[10], SHIFTS[3][2], 4293915773L);
        b = ii(b, c, d, a, x[1], SHIFTS[3][3], 2240044497L);
        a = ii(a, b, c, d, x[8], SHIFTS[3][0], 1873313359L);
        d = ii(d, a, b, c, x[15], SHIFTS[3][1], 4264355552L);
        c = ii(c, d, a, b, x[6], SHIFTS[3][2], 2734768916L);
        b = ii(b, c, d, a, x[13], SHIFTS[3][3], 1309151649L);
        a = ii(a, b, c, d, x[4], SHIFTS[3][0], 4149444226L);
        d = ii(d, a, b, c, x[11], SHIFTS[3][1], 3174756917L);
        c = ii(c, d, a, b, x[2], SHIFTS[3][2], 718787259L);
        b = ii(b, c, d, a, x[9], SHIFTS[3][3], 3951481745L);
        // Adding into the chaining state links each block's result to all earlier blocks.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    /**
     * Writes the low 32 bits of each long as four little-endian bytes; length counts output bytes,
     * so 8 writes both count halves and 16 writes all four state words.
     */
    private static void encode(byte[] output, long[] input, int length) {
        int n = 0;
        for (int i = 0; i < length; i += 4) {
            output[i] = (byte) (input[n] & 255L);
            output[i + 1] = (byte) (input[n] >>> 8 & 255L);
            output[i + 2] = (byte) (input[n] >>> 16 & 255L);
            output[i + 3] = (byte) (input[n] >>> 24 & 255L);
            n++;
        }

    }

    private static long toUnsigned(byte value) {
        // Maps -1 to 255 and leaves 0 to 127 as they are.
        return value >= 0 ? value : 256 + value;
    }

    /**
     * One-shot hash: a fresh instance takes all bytes, then padding and the length are added so
     * the total fills whole 64-byte blocks, and the final state is encoded and written out as 32
     * upper-case hex characters.
     */
    public static String hexDigest(byte[] bytes) {
        Md5 md5 = new Md5();
        md5.init();
        md5.update(bytes, bytes.length);
        byte[] lengthBytes = new byte[8];
        // The bit length is captured before padding, because the padding updates change count.
        encode(lengthBytes, md5.count, 8);
        int index = (int) (md5.count[0] >>> 3) & 0x3f;
        // Pads so the byte count reaches 56 modulo 64, leaving room for the 8 length bytes; e.g.
        // index 3 pads 53, and index 60 pads 60 for a total of 120.
        int padLength = index >= 56 ? 120 - index : 56 - index;
        md5.update(padding, padLength);
        md5.update(lengthBytes, 8);
        encode(md5.digest, md5.state, 16);

        byte[] digestBytes = md5.digest;
        StringBuffer hex = new StringBuffer(16);
        for (int k = 0; k < 16; k++) {
            byte value = digestBytes[k];
            char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            // value is sign-extended to int before >>> 4, but & 0xf still picks the high nibble,
            // e.g. -1 gives 15, which is 'F'.
            char high = hexChars[value >>> 4 & 0xf];
            char low = hexChars[value & 0xf];
            char[] pair = new char[2];
            pair[0] = high;
            pair[1] = low;
            hex.append(new String(pair));
        }

        return hex.toString();
    }

    static {
        SHIFTS = (new int[][]{
                {7, 12, 17, 22}, {5, 9, 14, 20}, {4, 11, 16, 23}, {6, 10, 15, 21}
        });
        padding[0] = (byte) 0x80;
    }
}
