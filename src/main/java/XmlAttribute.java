/**
 * A name="value" pair of an XmlNode.
 */
public final class XmlAttribute {

    public String name;

    public String value;

    public XmlAttribute(String name) {
        this.name = name;
    }
}
