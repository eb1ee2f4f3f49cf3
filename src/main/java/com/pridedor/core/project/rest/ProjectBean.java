/*
 * Carries one project id, written by JAXB as an XML attribute.
 */
package com.pridedor.core.project.rest;

import javax.xml.bind.annotation.XmlAttribute;

public class ProjectBean {

	@XmlAttribute
	private long id;

	private ProjectBean() {
	}

	public ProjectBean(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

}
