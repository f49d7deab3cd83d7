import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5Test {

    @Test
    public void hexDigestMatchesKnownValues() {
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", Md5.hexDigest(new byte[0]));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5.hexDigest("abc".getBytes()));
    }
}
