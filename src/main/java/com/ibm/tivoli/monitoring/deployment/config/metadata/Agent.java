/*
 * Holds a descriptor's sections in document order and hands them out either all of them or only
 * the editable ones.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import java.util.ArrayList;

public class Agent {

	private Section[] m_sections;

	Agent(Section[] sections) {
		m_sections = sections;
	}

	public Section[] getSectionsNoFilter() {
		return m_sections;
	}

	// the sections that may be edited
	public Section[] getSections() {
		// A new array is built on each call; read-only sections are reached only through
		// getSectionsNoFilter.
		ArrayList sections = new ArrayList();
		for (int i = 0; i < m_sections.length; i++) {
			if (!m_sections[i].isReadOnly()) {
				sections.add(m_sections[i]);
			}
		}
		return (Section[]) sections.toArray(new Section[sections.size()]);
	}
}
