/*
 * JAXB bean for a header holding four collections of link beans (mode, browse, report and agile),
 * each serialized as an attribute. Instances are made through Builder: set the wanted collections,
 * then call build, which copies the four references into a new HeaderBean. Collections left unset
 * stay null.
 */
package com.pridedor.core.rest.api;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "header")
public class HeaderBean {

    @XmlAttribute
    Collection<TempoSimpleLinkBean> modeLinks;

    @XmlAttribute
    Collection<TempoSimpleLinkBean> browseLinks;

    @XmlAttribute
    Collection<TempoSimpleLinkBean> reportLinks;

    
    @XmlAttribute
    Collection<TempoSimpleLinkBean> agileLinks;

    
    
    /**
     * Needed by JAXB to create instances; code should go through Builder.
     */
    @SuppressWarnings("unused")
	private HeaderBean() {
        // Don't use this constructor
    }

    /**
     * Copies references, not contents, so later changes to a passed collection show through in the
     * bean.
     */
    public HeaderBean(Builder builder) {
        this.modeLinks = builder.modeLinks;
        this.browseLinks = builder.browseLinks;
        this.reportLinks = builder.reportLinks;
        this.agileLinks = builder.agileLinks;
    }

    public static class Builder {

        private Collection<TempoSimpleLinkBean> modeLinks;
        private Collection<TempoSimpleLinkBean> browseLinks;
        private Collection<TempoSimpleLinkBean> reportLinks;
        private Collection<TempoSimpleLinkBean> agileLinks;

        /**
         * Each setter returns the builder so calls can be chained; calling the same setter again
         * replaces the earlier value.
         */
        public Builder modeLinks(Collection<TempoSimpleLinkBean> modeLinks)
        {
            this.modeLinks = modeLinks;
            return this;
        }

        public Builder browseLinks(Collection<TempoSimpleLinkBean> browseLinks)
        {
            this.browseLinks = browseLinks;
            return this;
        }

        public Builder reportLinks(Collection<TempoSimpleLinkBean> reportLinks)
        {
            this.reportLinks = reportLinks;
            return this;
        }

        public Builder agileLinks(Collection<TempoSimpleLinkBean> agileLinks)
        {
            this.agileLinks = agileLinks;
            return this;
        }
        
        
        public HeaderBean build()
        {
            return new HeaderBean(this);
        }

    }

}
