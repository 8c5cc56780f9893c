// Stand-in for the framework's XML element: a name, attributes, text and child elements.
package ln.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LNElement {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<LNElement> children = new ArrayList<>();
    private String text = "";

    public LNElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public LNElement setAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public LNElement addContent(LNElement child) {
        children.add(child);
        return this;
    }

    public List<LNElement> getChildren() {
        return children;
    }

    public LNElement getChild(String childName) {
        return children.stream().filter(c -> c.name.equals(childName)).findFirst().orElse(null);
    }

    public String getText() {
        return text;
    }

    public LNElement setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    @Override
    public String toString() {
        return XMLUtil.toXMLString(this);
    }
}
