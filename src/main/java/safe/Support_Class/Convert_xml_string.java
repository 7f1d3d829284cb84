/*
 * Parses an XML string into a DOM document once, in the constructor, and offers small readers over
 * the result: the root element, its child rows with blank text removed, and text read by tag
 * inside a row. Callers take the root, list its rows, then read each row's fields by tag name. A
 * failed parse leaves the document null, so get_count gives zero, while get_root_element needs a
 * parsed document.
 */
package safe.Support_Class;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Convert_xml_string {

	String xml_string;
	Document doc;
	
	public Convert_xml_string(String xml_text) {
		
		this.xml_string=xml_text;
		DocumentBuilderFactory factory;
		factory = DocumentBuilderFactory.newInstance();
		// refuse DOCTYPE declarations so external entities are never resolved
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// parser does not support this feature
		}
		
			DocumentBuilder builder;
			try {
				builder = factory.newDocumentBuilder();
				
				// Any parse error, including a refused DOCTYPE or an empty string, lands in the
				// catch below.
				doc = builder.parse(new InputSource(new StringReader(xml_string)));
				
				System.out.println("comvert success");
				
			} catch (Exception e) {
				doc=null;
				System.out.println("not converted xml"+e.getMessage());
			}
			
	}

	public Element get_root_element() {		

		return (Element) doc.getChildNodes().item(0);
	}
	
	public NodeList get_child_list_as_node(Element el){
		
		// whitespace between the rows is no row
		for (Node n = el.getFirstChild(); n != null; ) {
			// The next sibling is saved first because removeChild detaches n, after which n no
			// longer links to the rest of the list.
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().trim().length() == 0)
				el.removeChild(n);
			n = next;
		}
		// The list is live, so for rows separated only by whitespace, '<r>\n<row/>\n<row/>\n</r>'
		// drops from 5 children to 2 and indexes count rows only.
		return el.getChildNodes();
	}
	
	public String get_element_name(Element el){
		
		return el.getNodeName();
	}
	
	public String get_element_value(Element el){
		
		return el.getTextContent();
	}
	
	public int get_count(){
		
		int count_ch=0;
		if(doc!=null){
		// Counts every child of the root, whitespace text included unless get_child_list_as_node
		// has already removed it.
		count_ch=doc.getChildNodes().item(0).getChildNodes().getLength();
		}
		return count_ch;
	}
	
	public Element get_element(NodeList column_list, int row_index){
		
		return (Element) column_list.item(row_index);
		
	}
	
	public String getvaluebytag(Element column_value, String tag){
		
		// a row without the tag reads like one with the tag empty
		Node node = column_value.getElementsByTagName(tag).item(0);
		return node == null ? "" : node.getTextContent();
		
	}
	
	
	public Element getelement_by_tag(Element ele, String tag){
		
		// The search covers all descendants, so the first match at any depth is returned, or null
		// when there is none.
		return (Element)ele.getElementsByTagName(tag).item(0);
		
	}
	
	/**
	 * Returns the concatenated text of every descendant of the element.
	 */
	public String getvaluebytag(Element tbl1){
		
		return tbl1.getTextContent();
		
	}
	
}
