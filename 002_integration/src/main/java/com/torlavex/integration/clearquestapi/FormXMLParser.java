/*
 * Turns the field dependencies declared in a form's XML into an ordering of field names in which
 * each source field precedes the fields that depend on it. determineFieldOrder parses the XML and
 * adds one graph edge per webDependentFields element, running from the text of its parent's single
 * fieldSource to its own text. It then peels the graph layer by layer. Parse and structure errors
 * are rethrown as InteropException with messages from CqMessages.
 */
package com.torlavex.integration.clearquestapi;

import com.torlavex.integration.clearquestapi.messages.CqMessages;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FormXMLParser {
	private FormXMLParser() { 
	}
	
	/**
	 * Created on the first call to getFormXMLParser; the instance keeps no state, because each
	 * call builds its own Graph.
	 */
	private static FormXMLParser singleton = null;
	
	/**
	 * Returns the shared parser instance.
	 */
	public static FormXMLParser getFormXMLParser() {
		if (singleton == null) {
			singleton = new FormXMLParser();
		}

		return singleton;
	}
	
	/**
	 * Determines a partial order over the dependent fields based on the dependencies
	 * in the form XML. 
	 * Guarantees that if field x precedes field y in the partial order then
	 * setting the value of field x will not overwrite the value of field y 
	 * that was set automatically.
	 * @param oidStr the ID string of the dependent field
	 * @returns List<String> representing the partial order
	 */
	public List<String> determineFieldOrder(String formXML, String oidStr) throws InteropException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities from the form XML
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(formXML)));
			NodeList dependencies = doc.getElementsByTagName(WEB_DEPENDENT_FIELD_TAG_NAME);
			if (dependencies == null) 
				return null;
			
			Graph graph = new Graph();
			// Each dependency element yields one edge; repeated dependencies yield repeated edges,
			// but nodeNames still holds each field once.
			for (int i = 0; i < dependencies.getLength(); i++){			
				addDependencyToGraph(dependencies.item(i), graph);
			}
			
			List<String> list = graph.getPartialOrder(oidStr);		
			return list;
		} catch (ParserConfigurationException e) { 
			throw new InteropException(CqMessages.getString("errConfigXmlParser"), e);
		} catch (SAXException e) {
			throw new InteropException(CqMessages.getString("errParsingCqForm"), e);
		} catch (IOException e) {
			throw new InteropException(CqMessages.getString("errReadingCqForm"), e);
		}		
	}
	
	private void addDependencyToGraph(Node startNode, Graph graph)
			throws InteropException {
		
		// Searches all descendants of the dependency's parent, so that parent must contain exactly
		// one fieldSource; zero or several are reported as a malformed form.
		NodeList targetNodes = ((Element)startNode.getParentNode()).getElementsByTagName(FIELD_SOURCE_TAG_NAME);	
		if (targetNodes.getLength() != 1) {
			throw new InteropException(CqMessages.getString("cqFormIsMalformed"));			
		}
		Node endNode = targetNodes.item(0).getFirstChild();
		Node startSubNode = startNode.getFirstChild();
		// Edges run from the source field to the dependent field, so the source has no predecessor
		// and is emitted first.
		graph.addEdge(endNode.getNodeValue(), startSubNode.getNodeValue());		
	}

	class Edge {
		private String m_source;
		private String m_target;
		Edge(String source, String target) {
			m_source = source;
			m_target = target;
		}
				
		String getSource() {
			return m_source;
		}
		
		String getTarget() {
			return m_target;
		}
		
		@Override
		public String toString() {
			return "( " + m_source + " -> " + m_target + " )";
		}
	}
    
	class Graph {
		
		private List<Edge> edges;
		private Set<String> nodeNames; // Used to prevent duplicate entries in list of roots
		
		Graph() {
			edges = new ArrayList<Edge>();
			nodeNames = new TreeSet<String>();
		}
		
		void addEdge(String source, String target) {
			edges.add(new Edge(source, target));
			nodeNames.add(source);
			nodeNames.add(target);
		}
				
		List<String> getSuccessors(String node) {
			List<String> list = new ArrayList<String>();		
			for (Edge e : edges) {
				if (e.getSource().equals(node)) {
					list.add(e.getTarget());
				}
			}		
			return list;
		}
		
		List<String> getPrecessors(String node) {
			List<String> list = new ArrayList<String>();		
			for (Edge e : edges) {
				if (e.getTarget().equals(node)) {
					list.add(e.getSource());
				}
			}		
			return list;
		}
		
		/**
		 * A root is a remaining field with no incoming edge; because nodeNames is a TreeSet, roots
		 * come back in sorted name order.
		 */
		List<String> getRoots() {			
			List<String> list = new ArrayList<String>();
			for (String s : nodeNames) {
				if (getPrecessors(s).isEmpty()) {
					list.add(s);
				}
			}
			return list;
		}
		
		/**
		 * Each round emits all current roots, drops their names and outgoing edges, and repeats
		 * until no names remain. Example: edges A->B and B->C give rounds [A], [B], [C], so the
		 * result is [A, B, C]. With A->B and B->A no root exists, and the circularity exception is
		 * thrown.
		 */
		List<String> getPartialOrder(String oidStr) throws InteropException {
			List<String> result = new ArrayList<String>();
			
			while (!nodeNames.isEmpty()) {
				List<String> roots = getRoots();			
				if ( (roots == null) ||  (roots.isEmpty()) ) {
					throw new InteropException("ERROR_FIELD_DEPENDENCY_CIRCULARITY");
				}
				
				result.addAll(roots);
				List<Edge> newEdges = new ArrayList<Edge>();
				for (Edge e : edges) {
					// Only edges leaving a root are dropped; no edge can enter a root, since a
					// root has no predecessors.
					if (!roots.contains(e.getSource())) {
						newEdges.add(e);
					}
				}
				nodeNames.removeAll(roots);
				edges = newEdges;
			}
			
			return result;		
		}		
	}
	
	private static final String WEB_DEPENDENT_FIELD_TAG_NAME = "webDependentFields";
	private static final String FIELD_SOURCE_TAG_NAME = "fieldSource";

}
