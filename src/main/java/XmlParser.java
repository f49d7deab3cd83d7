/*
 * Turns a markup string into a flat list of XmlNode objects, one per opening tag in document
 * order, each holding the tag name and its attributes. parse runs a state machine over the
 * characters: status moves from text (0) through tag name (2), attributes (3 to 6) and node
 * storage (7). Separate skip states handle '<?' and '</' (8), '<!' (9) and comments (10). Text
 * between tags is read but discarded, and nodes named "tml" are left out. Every parse call appends
 * to the same vector, which is read back through getNodeCount and getNode.
 */
import java.util.Vector;

// Simple XML parser
public final class XmlParser {

    private volatile boolean parsing;

    /**
     * Initial capacity 30; grows as nodes are added, and parse never clears it.
     */
    private Vector nodes;

    public final int getNodeCount() {
        return this.nodes.size();
    }

    public final XmlNode getNode(int n) {
        return (XmlNode) this.nodes.elementAt(n);
    }

    public XmlParser() {
        this.parsing = false;
        this.nodes = new Vector(30);
    }

    // Characters that may start an XML name: letters, ':', '_' and the listed Unicode ranges
    private final boolean isNameStartChar(char value) {
        // Digits, '-', '.', 0xD7 and 0xF7 match none of these ranges, so they cannot begin a tag
        // or attribute name.
        if (((value >= 97) && (value <= 122)) || ((value >= 65) && (value <= 90)) || ((value == 58) || ((value == 95))) ||
                ((value >= 0xE0) && (value <= 0xF6)) || ((value >= 0xF8) && (value <= 0x2FF)) || ((value >= 0xF9) && (value <= 0xFF)) ||
                ((value >= 0xC0) && (value <= 0xD6)) || ((value >= 0xD8) && (value <= 0xDE)) || ((value >= 0xD9) && (value <= 0xDF)) ||
                (value >= 0x0370 && value <= 0x037D) || (value >= 0x037F && value <= 0x1FFF) || (value >= 0x200C && value <= 0x200D) ||
                (value >= 0x2070 && value <= 0x218F) || (value >= 0x2C00 && value <= 0x2FEF) || (value >= 0x3001 && value <= 0xD7FF) ||
                (value >= 0xF900 && value <= 0xFDCF) || (value >= 0xFDF0 && value <= 0xFFFD)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Input that ends inside a tag adds nothing for that tag, since nodes are stored only in state
     * 7 after a '>'.
     */
    public final void parse(String xHTML) {

        char[] xhtmlChars = xHTML.toCharArray();

        int status = 0;

        // Lets "--" open a comment only when it directly follows '<!'; any other character in
        // state 9 clears it, and the closing '>' sets it again.
        boolean commentCanStart = true;
        XmlAttribute attribute = null;
        XmlNode node = new XmlNode();

        StringBuffer buffer = new StringBuffer();

        // Remembers which quote opened a value so the other kind may appear inside it: a='say
        // "hi"' keeps the double quotes.
        char quoteChar = '\0';

        this.parsing = true;

        for (int index = 0; index < xhtmlChars.length; index++) {

            switch (status) {

                case 0:// put the char into the buffer, process the '<'
                    switch (xhtmlChars[index]) {
                        case '<':
                            status = 1;

                            // Text content is dropped here, and clearing the buffer lets state 2
                            // start the tag name empty.
                            if (buffer.length() > 0) {
                                buffer.delete(0, buffer.length());
                            }
                            break;
                        default:
                            buffer.append(xhtmlChars[index]);
                            break;
                    }

                    break;
                case 1:// after '<': decide what kind of tag follows
                    if (isNameStartChar(xhtmlChars[index])) {
                        status = 2;
                        // Stepping back makes state 2 read this character again as the first
                        // letter of the name.
                        index--;
                    } else {
                        // A closing tag such as "</a>" is skipped like a declaration, so it adds
                        // no node.
                        switch (xhtmlChars[index]) {
                            case '?':// '<?'
                            case '/':// '</'
                                status = 8;// skip up to '>'
                                break;
                            case '!':// '<!'
                                status = 9;
                                break;
                            case '>':
                                status = 7;
                                index--;
                                break;
                            // Anything else after '<', such as a space or digit, is ignored and
                            // state 1 keeps waiting, so "< a>" still reads the tag a.
                            default:
                                break;
                        }
                    }
                    break;
                case 2:// read node.name
                    switch (xhtmlChars[index]) {
                        case '\n':
                        case '\t':
                        case '\r':
                        case ' ':
                            status = 3;
                            if (buffer.length() > 0) {
                                node.name = buffer.toString();
                                buffer.delete(0, buffer.length());
                            }
                            break;
                        // A '/' is neither kept nor ends the name, so "<br/>" yields the name "br"
                        // once '>' arrives.
                        case '/':
                            if (xhtmlChars.length > index + 1 && xhtmlChars[index + 1] == '>') {
                            }
                            break;
                        case '>':
                            // The step back lets status 7 store the node even when '>' is the
                            // last character.
                            status = 7;
                            node.name = buffer.toString();
                            buffer.delete(0, buffer.length());
                            index--;
                            break;
                        default:
                            buffer.append(xhtmlChars[index]);
                            break;
                    }
                    break;
                case 3:// between attributes: wait for the next attribute name or the tag end
                    if (isNameStartChar(xhtmlChars[index])) {
                        status = 4;
                        index--;
                    } else {
                        // Whitespace and other characters between attributes are skipped, and a
                        // '/' before '>' is ignored as well.
                        switch (xhtmlChars[index]) {
                            case '/':
                                if (xhtmlChars.length > index + 1 && xhtmlChars[index + 1] == '>') {
                                }
                                break;
                            case '>':
                                status = 7;
                                index--;
                                break;
                        }
                    }
                    break;
                case 4:// read attribute.name up to '='
                    // Everything up to '=' goes into the name, including spaces: a = "1" gives the
                    // name "a " with a trailing space.
                    switch (xhtmlChars[index]) {
                        case '=':
                            status = 5;
                            if (buffer.length() > 0) {
                                attribute = new XmlAttribute(buffer.toString());
                                buffer.delete(0, buffer.length());
                            }
                            break;
                        default:
                            buffer.append(xhtmlChars[index]);
                            break;
                    }
                    break;
                // Without a quote the value runs to '>': <x a=1> gives "1", and <x a=1/> also
                // gives "1" because '/' is skipped; with nothing before '>' the value is not
                // assigned here.
                case 5:
                    switch (xhtmlChars[index]) {
                        case '"':
                        case '\'':
                            quoteChar = xhtmlChars[index];
                            status = 6;//getting attribute.value
                            // Whitespace between '=' and the quote is not part of the value.
                            buffer.delete(0, buffer.length());
                            break;
                        case '/':
                            if (xhtmlChars.length > index + 1 && xhtmlChars[index + 1] == '>') {
                            }
                            break;
                        case '>':
                            status = 7;//putting node into the vector
                            if (buffer.length() > 0) {
                                attribute.value = buffer.toString();
                                buffer.delete(0, buffer.length());
                            }

                            node.addAttribute(attribute);

                            index--;
                            break;
                        default:
                            buffer.append(xhtmlChars[index]);
                            break;
                    }
                    break;
                case 6:// read the quoted value, then add the XmlAttribute to the node
                    // Entities and escapes are not decoded; the text between the quotes is stored
                    // as is, and "" stores an empty string.
                    if (xhtmlChars[index] == quoteChar) {
                        status = 3;

                        if (buffer.length() > 0) {
                            attribute.value = buffer.toString();
                            buffer.delete(0, buffer.length());
                        } else {
                            attribute.value = "";
                        }

                        node.addAttribute(attribute);
                    } else {
                        buffer.append(xhtmlChars[index]);
                    }
                    break;
                case 7:// put the node into the vector
                    // This runs on the '>' itself, since the previous state stepped index back;
                    // nodes named "tml" are skipped, but a fresh node is still started.
                    if (!node.name.equals("tml")) {
                        this.nodes.addElement(node);
                    }

                    node = new XmlNode();
                    status = 0;

                    // Stepping back again makes state 0 take the '>' as text, which the next '<'
                    // throws away.
                    index--;
                    break;
                case 8: // skip '<?...>' and '</...>'
                    // There is no quote tracking here, so a '>' inside a quoted value of "<?...?>"
                    // ends the skip early.
                    if (xhtmlChars[index] == '>') {
                        status = 0;
                    }
                    break;
                case 9: // status 9: when caught '<!'
                    if (xhtmlChars[index] == '>') {
                        status = 0;
                        commentCanStart = true;
                        break;
                    }
                    if (xhtmlChars[index] == '-' && xhtmlChars.length > index + 1 &&
                            xhtmlChars[index + 1] == '-' && commentCanStart) {
                        status = 10;
                        commentCanStart = true;
                        // Skips the second '-', so state 10 starts on the first character of the
                        // comment body.
                        index++;
                    } else {
                        commentCanStart = false;
                    }
                    break;
                case 10: // status 10: when caught '<!--'
                    // A comment ends only at "-->"; a lone "--" or "->" inside it is passed over.
                    if (xhtmlChars[index] == '-' && xhtmlChars.length > index + 2 &&
                            xhtmlChars[index + 1] == '-' && xhtmlChars[index + 2] == '>') {
                        status = 0;
                        // Moves index to the '>' so the loop resumes after the comment; this case
                        // then falls into default, which only breaks.
                        index += 2;
                    }
                default:
                    break;
            }// end switch
        }// end for
    }
}
