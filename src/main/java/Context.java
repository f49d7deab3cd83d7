/**
 * Client description sent with every page request: user agent (Q-UA), screen size and the
 * heights of the big, middle and small fonts.
 */
public final class Context {

    public String userAgent;

    public String screen;

    public String bigChar;

    public String midChar;

    public String smallChar;

    public Context(String userAgent, String screen, String bigChar, String midChar, String smallChar) {
        this.userAgent = userAgent;
        this.screen = screen;
        this.bigChar = bigChar;
        this.midChar = midChar;
        this.smallChar = smallChar;
    }
}
