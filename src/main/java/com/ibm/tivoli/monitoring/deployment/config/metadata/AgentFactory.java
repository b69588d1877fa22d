/*
 * Parses a deployment descriptor from a Reader with the JDK DOM parser and builds an Agent from
 * its section elements; each Section builds its own Property objects. getName and getText are the
 * attribute helpers Section and Property share. Parser and I/O failures, and any section or
 * property without a name, surface as DeploymentDescriptorException.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * Reads a deployment descriptor: <agent> holding <section> elements, each
 * holding <property> elements.
 */
public class AgentFactory {

	public static Agent getAgent(Reader reader)
			throws DeploymentDescriptorException {
		RAS.entry(RASLevel.DEBUG_MID, reader);
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(reader)).getDocumentElement();
		} catch (ParserConfigurationException | SAXException | IOException e) {
			RAS.exception(e);
			// Only the message is carried over; the original exception goes to the trace first.
			throw new DeploymentDescriptorException(e.getLocalizedMessage());
		}
		// getElementsByTagName searches all descendants, so section elements at any depth are
		// found, in document order.
		NodeList nodes = root.getElementsByTagName("section");
		Section[] sections = new Section[nodes.getLength()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = new Section((Element) nodes.item(i));
		}
		RAS.exit(RASLevel.DEBUG_MID);
		return new Agent(sections);
	}

	static String getName(Element element)
			throws DeploymentDescriptorException {
		// getAttribute gives an empty string for a missing attribute, so a missing name and an
		// empty one are rejected alike.
		String name = element.getAttribute("name");
		if (name.length() == 0) {
			throw new DeploymentDescriptorException("<" + element.getTagName()
					+ "> without a name");
		}
		return name;
	}

	// the text defaults to the name when the element has none
	static NLSText getText(Element element, String keyAttr, String textAttr) {
		String text = element.getAttribute(textAttr);
		// Only labels fall back to the name: <property name='HOST'/> gets label text HOST, while
		// its help text would stay empty.
		if (text.length() == 0 && textAttr.equals("label")) {
			text = element.getAttribute("name");
		}
		// A missing key attribute gives an empty key.
		return new NLSText(element.getAttribute(keyAttr), text);
	}
}
