/**
 * Id of the page element that has the focus; an element is focused when its focusId field equals it.
 */
public final class Focus {

    public static int current;
}
