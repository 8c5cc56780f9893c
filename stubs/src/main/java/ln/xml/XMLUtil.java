// Stand-in for the framework's XML helper: reads values of LNElements and maps them to and from XML text (JDK DOM).
package ln.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class XMLUtil {

    private XMLUtil() {}

    public static String getString(LNElement element, String key) {
        String value = element.getAttribute(key);
        if (value == null) {
            LNElement child = element.getChild(key);
            value = child == null ? "" : child.getText();
        }
        return value;
    }

    public static String toXMLString(LNElement element) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(toDom(document, element));
            var transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static LNElement parse(String xml) {
        try {
            var builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return fromDom(builder.parse(new InputSource(new StringReader(xml))).getDocumentElement());
        } catch (Exception e) {
            throw new IllegalArgumentException("not an XML element: " + xml, e);
        }
    }

    private static Element toDom(Document document, LNElement element) {
        Element dom = document.createElement(element.getName());
        for (Map.Entry<String, String> attribute : element.getAttributes().entrySet()) {
            dom.setAttribute(attribute.getKey(), attribute.getValue());
        }
        if (!element.getText().isEmpty()) {
            dom.appendChild(document.createTextNode(element.getText()));
        }
        for (LNElement child : element.getChildren()) {
            dom.appendChild(toDom(document, child));
        }
        return dom;
    }

    private static LNElement fromDom(Element dom) {
        LNElement element = new LNElement(dom.getTagName());
        var attributes = dom.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            element.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        NodeList nodes = dom.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element child) {
                element.addContent(fromDom(child));
            } else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(node.getNodeValue());
            }
        }
        return element.setText(text.toString());
    }
}
