/*
 * JAXB-bound REST payload named issue that carries one internal flag as an XML attribute; the
 * no-argument constructor supports unmarshalling.
 */
package com.pridedor.core.issues.rest;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "issue")
public class IssueBean {

    @XmlAttribute
    private boolean isInternal;

    public IssueBean() {}

    public IssueBean(boolean isInternal) {
        this.isInternal = isInternal;
    }

    public boolean getIsInternal() {
        return isInternal;
    }
}
