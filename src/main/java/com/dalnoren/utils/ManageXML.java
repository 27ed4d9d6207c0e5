/*
 * Reads an XML file into a table keyed by each element's integer setefivalue attribute. readFile
 * parses the file with the Xerces DOM parser, then leggi walks the tree depth-first from the
 * document node, in document order. Each element with a non-empty setefivalue yields a small
 * Hashtable holding its name, typecode, setefivalue string and two Long bin bounds, stored in the
 * shared field. Text, CDATA, entity references and processing instructions met along the way are
 * printed to standard output.
 */
package com.dalnoren.utils;

import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ManageXML {
    /**
     * Result table shared by readFile and leggi; it is replaced on each readFile call and set back
     * to null when parsing fails.
     */
    Hashtable setefi_prop = null;

     public Hashtable readFile(String xmlFile){
        DOMParser parser = new DOMParser();
        try {
            // no external entities or DTDs are resolved while reading the file
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse(xmlFile);
            Document document = parser.getDocument();
            // If reading or parsing fails anywhere, null is returned.
            setefi_prop=new Hashtable();
            // The table must exist before the walk, since leggi puts into it. The document node
            // itself is not an element, so the walk only collects from its descendants.
            leggi(document, 0);

        } catch (Exception ex) {
            System.err.println(ex);
            setefi_prop=null;
        }
        return setefi_prop;
    }

    /**
     * Visits one node, then recurses into each of its children, so nested elements are collected
     * at any depth.
     */
    private void leggi(Node node, int numLevelsDeep) {
        int type = node.getNodeType();
        String nameCC = new String();
        String identity_bin_min = new String();
        String identity_bin_max = new String();
        String setefivalue = new String();
        String typecode = new String();
        Hashtable prop=new Hashtable();

        if (type == Node.ELEMENT_NODE) {

            String attrName = node.getNodeName();
            NamedNodeMap attrs = node.getAttributes();
            int len = attrs.getLength();
            for (int j = 0; j < len; j++) {
                // Get attribute name and value
                Attr attr = (Attr) attrs.item(j);
                attrName = attr.getNodeName();

                if (attrName.equals("identity_bin_min"))
                    identity_bin_min = attr.getNodeValue();
                else if (attrName.equals("identity_bin_max"))
                    identity_bin_max = attr.getNodeValue();
                else if (attrName.equals("name"))
                    nameCC = attr.getNodeValue();
                else if (attrName.equals("setefivalue"))
                    setefivalue = attr.getNodeValue();
                else if (attrName.equals("typecode"))
                    typecode = attr.getNodeValue();
            }
            // Only elements with a non-empty setefivalue make an entry. The bin attributes must
            // then parse as long and setefivalue as int. Otherwise NumberFormatException reaches
            // readFile, which stops the walk and returns null.
            if(setefivalue.compareTo("")!=0){
                prop=new Hashtable();
                prop.put("setefivalue",setefivalue);
                prop.put("name",nameCC);
                prop.put("typecode",typecode);
                prop.put("identity_bin_min",new Long(identity_bin_min));
                prop.put("identity_bin_max",new Long(identity_bin_max));
                // Keys are compared as Integer values, so a later element with the same number
                // replaces the earlier one: setefivalue "5" and then "05" leave only the second
                // entry.
                setefi_prop.put(new Integer(setefivalue),prop);
                prop=null;
            }
          }
        if (type == Node.ENTITY_REFERENCE_NODE) {
            System.out.println("&" + node.getNodeName() + ";");
        }
        if (type == Node.CDATA_SECTION_NODE) {
            System.out.println("<![CDATA[" + node.getNodeValue() + "]]>");
        }
        if (type == Node.TEXT_NODE) {
           // Whitespace between elements is kept as text nodes, so it is printed too, often as
           // blank lines.
           System.out.println(node.getNodeValue());
        }
        if (type == Node.PROCESSING_INSTRUCTION_NODE) {
            System.out.println("<?" + node.getNodeName());
            String data = node.getNodeValue();
            {
            if (data != null && data.length() > 0)
                System.out.println(" " + data);
            }
        
        }
        // Children are walked for every node type, not only for elements.
        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
               leggi(children.item(i), numLevelsDeep + 1);
            }
        }
    }

    
}
