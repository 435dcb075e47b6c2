package za.co.dorvilor.sars.easyfile.employer.utils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads and writes one XML text by path. The text is parsed once, on first use, and every
 * writeValue serialises it again, so getXml always returns the latest writes.
 * <p>
 * Paths match element names whatever their prefix or namespace: "/sars:EMP501/sars:FORM_ID",
 * "/EMP501/FORM_ID" and "EMP501/FORM_ID" find the same element, in a document that uses the sars
 * prefix as well as in one that declares the forms namespace as its default. A step may carry a
 * 1-based index, such as "SourceCode[2]". The prefix given to the constructor is bound to its
 * namespace for any other XPath text (functions, predicates) that uses it.
 */
public class XMLUtil {

    private static final Logger LOGGER = Logger.getLogger(XMLUtil.class.getName());

    /**
     * A plain step: an optional prefix, a name and an optional 1-based index.
     */
    private static final Pattern STEP = Pattern.compile("(?:[A-Za-z_][\\w.-]*:)?([A-Za-z_][\\w.-]*)(?:\\[(\\d+)\\])?");

    private String xml;
    private final String namespaceURI;
    private final String prefix;
    private Document document;
    private XPath xPath;
    private Transformer transformer;

    /**
     * Nothing is parsed here, so a text that is not XML fails only at the first read or write.
     */
    public XMLUtil(String xml, String namespaceURI, String prefix) {
        this.xml = xml;
        this.namespaceURI = namespaceURI;
        this.prefix = prefix;
    }

    public String getXml() {
        return xml;
    }

    /**
     * The string value of the first node the path selects, or "" when it selects none. A text
     * that cannot be parsed is reported as an XPathExpressionException with the parse error as
     * its cause.
     */
    public String extractValue(String path) throws XPathExpressionException {
        Document doc;
        try {
            doc = getDocument();
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            throw new XPathExpressionException(ex);
        }
        return (String) getXPath().evaluate(toLocalNamePath(path), doc, XPathConstants.STRING);
    }

    /**
     * Sets the text of the element at path and returns the whole XML after the write. Missing
     * elements along the path are appended to their parent, in the parent's namespace and with
     * its prefix, so writing "/EMP501/Control/ETIReinstateReturnInd" adds ETIReinstateReturnInd
     * to Control when it is not there. A null value leaves the element empty. The first step must
     * name the root element.
     */
    public String writeValue(String path, String value) throws XPathExpressionException, ParserConfigurationException, IOException, SAXException, TransformerException {
        Document doc = getDocument();
        Element element = findOrCreate(doc, path);
        element.setTextContent(value);
        xml = serialise(doc);
        return xml;
    }

    /**
     * Uppercases, in place, every String field declared on the object's class and, in turn, on
     * the project's own objects it refers to (za.co.dorvilor types). Static fields, enums,
     * collections and other library types are left alone, and each object is visited once, so
     * references back to an object already handled end there. A field that cannot be set is
     * logged and the rest are still handled.
     */
    public static void uppercaseStringFields(Object object) {
        uppercaseStringFields(object, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    private static void uppercaseStringFields(Object object, Set<Object> visited) {
        if (object == null || !visited.add(object)) {
            return;
        }
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Class<?> type = field.getType();
            try {
                if (type == String.class) {
                    field.setAccessible(true);
                    String value = (String) field.get(object);
                    if (value != null) {
                        field.set(object, value.toUpperCase());
                    }
                } else if (!type.isPrimitive() && !type.isEnum() && !type.isArray() && type.getName().startsWith("za.co.dorvilor.")) {
                    field.setAccessible(true);
                    uppercaseStringFields(field.get(object), visited);
                }
            } catch (ReflectiveOperationException | RuntimeException ex) {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }

    private Document getDocument() throws ParserConfigurationException, SAXException, IOException {
        if (document == null) {
            if (xml == null) {
                throw new SAXException("There is no XML to parse.");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        }
        return document;
    }

    private XPath getXPath() {
        if (xPath == null) {
            xPath = XPathFactory.newInstance().newXPath();
            xPath.setNamespaceContext(new NamespaceContext() {
                @Override
                public String getNamespaceURI(String p) {
                    return p != null && p.equals(prefix) ? namespaceURI : XMLConstants.NULL_NS_URI;
                }

                @Override
                public String getPrefix(String uri) {
                    return uri != null && uri.equals(namespaceURI) ? prefix : null;
                }

                @Override
                public Iterator<String> getPrefixes(String uri) {
                    String p = getPrefix(uri);
                    return p == null ? Collections.emptyIterator() : Collections.singletonList(p).iterator();
                }
            });
        }
        return xPath;
    }

    /**
     * Rewrites each plain step as a local-name test, keeping its index; any other step (".",
     * "@attr", "text()", "*") is kept as written. "//Description" becomes
     * "//*[local-name()='Description']".
     */
    private String toLocalNamePath(String path) {
        String[] steps = path.split("/", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < steps.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            Matcher m = STEP.matcher(steps[i]);
            if (m.matches()) {
                sb.append("*[local-name()='").append(m.group(1)).append("']");
                if (m.group(2) != null) {
                    sb.append('[').append(m.group(2)).append(']');
                }
            } else {
                sb.append(steps[i]);
            }
        }
        return sb.toString();
    }

    private Element findOrCreate(Document doc, String path) throws XPathExpressionException {
        List<Matcher> steps = new ArrayList<>();
        for (String step : path.split("/")) {
            if (step.isEmpty()) {
                continue;
            }
            Matcher m = STEP.matcher(step);
            if (!m.matches()) {
                throw new XPathExpressionException("Cannot write to path " + path + ": step " + step + " is not an element name.");
            }
            steps.add(m);
        }

        Element current = doc.getDocumentElement();
        if (steps.isEmpty() || current == null || !localName(current).equals(steps.get(0).group(1))) {
            throw new XPathExpressionException("Cannot write to path " + path + ": it does not start at the root element.");
        }

        for (Matcher step : steps.subList(1, steps.size())) {
            String name = step.group(1);
            int index = step.group(2) == null ? 1 : Integer.parseInt(step.group(2));
            List<Element> matches = new ArrayList<>();
            for (Node child = current.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE && localName(child).equals(name)) {
                    matches.add((Element) child);
                }
            }
            while (matches.size() < index) {
                String qualifiedName = current.getPrefix() == null ? name : current.getPrefix() + ":" + name;
                Element created = doc.createElementNS(current.getNamespaceURI(), qualifiedName);
                current.appendChild(created);
                matches.add(created);
            }
            current = matches.get(index - 1);
        }
        return current;
    }

    private static String localName(Node node) {
        String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private String serialise(Document doc) throws TransformerException {
        if (transformer == null) {
            transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        }
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString();
    }
}
