/*
 * Parses the XML install instructions of a notification into a bundle update id and a list of
 * component GUID/update-id pairs. parseXMLBundleInfo fills the fields, and the getters read them
 * afterwards. Components are appended, so parsing twice into one object accumulates them. Parse
 * errors are only logged and leave whatever was filled so far.
 */
package com.intel.ism.core.data.providers;

import com.intel.ism.core.SumLogger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Bundle-specific information
 * 
 */
public class FNCBundleInfo {
    /**
     * Component of the bundle
     */
    public class BundleComponent {
        /**
         * Holds the text of product_guid, or the string "NULL" when that element has no character
         * data.
         */
        public final String compGuid;
        public final String compUpdateId;

        public BundleComponent(String compGuid, String compUpdateId) {
            this.compGuid = compGuid;
            this.compUpdateId = compUpdateId;
        }
    }

    /**
     * Stays empty unless a config element with an update_id is parsed.
     */
    private String updateId = "";
    /**
     * getComponents returns this list itself, so callers see later additions.
     */
    private ArrayList<BundleComponent> components = new ArrayList<BundleComponent>();

    public FNCBundleInfo() {
    }

    public String getUpdateId() {
        return updateId;
    }

    public ArrayList<BundleComponent> getComponents() {
        return components;
    }

    /**
     * Parse XML from FNC notification
     * 
     * @param xmlStr
     *            - XML string
     */
    public void parseXMLBundleInfo(String xmlStr) {
        try {
            // An empty string leaves both fields unchanged. A null string throws inside the try
            // and is only logged.
            if (xmlStr.isEmpty()) return;

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xmlStr)));
            Element element;

            // Each config element overwrites updateId, so the last one wins. Inside a config, the
            // first update_id descendant in document order is used. If a config has no update_id,
            // item(0) is null, the lookup throws, and the component loop below never runs.
            NodeList topLevelNodes = doc.getElementsByTagName("config");
            for (int i = 0; i < topLevelNodes.getLength(); i++) {
                element = (Element) topLevelNodes.item(i);

                NodeList bundleId = element.getElementsByTagName("update_id");
                Element line = (Element) bundleId.item(0);
                updateId = getCharacterDataFromElement(line);
            }

            // Each bundle_component_update adds one component. One missing product_guid or
            // update_id child aborts the parse, but components already added are kept.
            NodeList nodes = doc.getElementsByTagName("bundle_component_update");
            for (int i = 0; i < nodes.getLength(); i++) {
                element = (Element) nodes.item(i);

                NodeList guid = element.getElementsByTagName("product_guid");
                Element line = (Element) guid.item(0);
                String compGuid = getCharacterDataFromElement(line);

                NodeList updateId = element.getElementsByTagName("update_id");
                line = (Element) updateId.item(0);
                String compUpdateId = getCharacterDataFromElement(line);
                components.add(new BundleComponent(compGuid, compUpdateId));
            }

        } catch (Exception ex) {
            SumLogger.logger.log(Level.WARNING, "parseXMLBundleInfo: error during parsing XML=[{0}]; descr={1}", new Object[] { xmlStr, ex.toString() });
        }
    }

    /**
     * Uses only the first child node, and only if it is text or CDATA. For example,
     * <update_id>42</update_id> gives "42", while an empty element gives the literal "NULL".
     */
    private String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "NULL";
    }
}
