package za.co.dorvilor.sars.easyfile.utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.XML;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads values out of XML text returned by the tax authority, and turns such XML into JSON for the
 * front end. Documents are parsed without namespace awareness, so an XPath such as
 * "//VerifyRegisterInd" matches unprefixed elements whatever their default namespace. Text that
 * is not well-formed XML, or an invalid XPath, throws IllegalArgumentException.
 */
public class XmlUtil {

    private XmlUtil() {
    }

    /**
     * Text content of the first node the XPath selects, or an empty string when it selects none.
     */
    public static String extractValue(String xml, String xpath) {
        try {
            return (String) XPathFactory.newInstance().newXPath().evaluate(xpath, parse(xml), XPathConstants.STRING);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Text content of every node the XPath selects, in document order. The list is empty when none
     * match and can be added to.
     */
    public static List<String> extractValues(String xml, String xpath) {
        try {
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, parse(xml), XPathConstants.NODESET);
            List<String> values = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                values.add(nodes.item(i).getTextContent());
            }
            return values;
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * JSON text of the XML, by org.json's XML conversion: elements become keys, repeated elements
     * become arrays and attributes become keys of their element. Values stay text, so
     * <SuccessInd>1</SuccessInd> gives "SuccessInd":"1".
     */
    public static String convertXmlToJson(String xml) {
        return XML.toJSONObject(xml, true).toString();
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
