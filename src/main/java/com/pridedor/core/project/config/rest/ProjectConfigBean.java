/*
 * Transfer object pairing a project color with a project reference for the REST layer, serialized
 * through JAXB annotations. The color is copied out at construction time, so a ProjectConfig
 * source contributes its defaulted color.
 */
package com.pridedor.core.project.config.rest;

import com.pridedor.core.project.config.api.ProjectConfig;
import com.pridedor.core.project.rest.ProjectBean;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class ProjectConfigBean
{
    @XmlAttribute
    private String projectColor;

    @XmlElement
    private ProjectBean project;

    /**
     * Private no-arg constructor lets the serializer create instances when reading request bodies.
     */
    @SuppressWarnings("unused")
    private ProjectConfigBean(){
    	// Required by XML writer
    };

    public ProjectConfigBean(ProjectConfig projectConfig, ProjectBean project)
    {
        // Taken through the getter, so an empty stored color becomes the default color.
        this.projectColor = projectConfig.getProjectColor();
        this.project = project;
    }

    public ProjectConfigBean(String projectColor, ProjectBean project)
    {
        this.projectColor = projectColor;
        this.project = project;
    }

    public String getProjectColor()
    {
        return projectColor;
    }

    public ProjectBean getProject()
    {
        return project;
    }

}
