// Stand-in for xmltojsonlib (fr.arnaudguyon.xmltojsonlib), which no Maven registry serves: XML text to JSON.
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * {root: ...} where an element becomes an object of its attributes and child elements (repeated children form an
 * array; its text goes under "content"), and an element with only text becomes that text. Text that is not XML
 * gives an empty object.
 */
public class XmlToJson {
    private final JSONObject mJson;

    private XmlToJson(JSONObject json) {
        mJson = json;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }

    public static class Builder {
        private final String mXml;

        public Builder(String xml) {
            mXml = xml;
        }

        public XmlToJson build() {
            JSONObject root = new JSONObject();
            try {
                Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(mXml))).getDocumentElement();
                put(root, element.getTagName(), convert(element));
            } catch (Exception e) {
                root = new JSONObject();
            }
            return new XmlToJson(root);
        }
    }

    private static Object convert(Element element) throws JSONException {
        JSONObject obj = new JSONObject();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            obj.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                put(obj, child.getNodeName(), convert((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        String content = text.toString().trim();
        if (obj.length() == 0) {
            return content;
        }
        if (!content.isEmpty()) {
            obj.put("content", content);
        }
        return obj;
    }

    private static void put(JSONObject obj, String key, Object value) throws JSONException {
        Object old = obj.opt(key);
        if (old == null) {
            obj.put(key, value);
        } else if (old instanceof JSONArray) {
            ((JSONArray) old).put(value);
        } else {
            obj.put(key, new JSONArray().put(old).put(value));
        }
    }
}
