import java.util.Vector;

/**
 * One tag read by XmlParser: its name and its attributes (XmlAttribute) in document order.
 */
public final class XmlNode {

    public String name = "";

    public Vector attributes = new Vector(4);

    public final void addAttribute(XmlAttribute attribute) {
        this.attributes.addElement(attribute);
    }
}
