/*
 * Carries a workload scheme to and from JSON. The WorkloadScheme constructor builds it for
 * responses, and the binding framework fills it through the no-arg constructor for requests. Days
 * travel as a list of WorkloadSchemeDay in the order of the scheme's day map.
 */
package com.pridedor.core.workload.rest;

import com.pridedor.core.workload.api.WorkloadScheme;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="workload")
public class WorkloadSchemeBean {

    @XmlAttribute
    private String description;

    @XmlAttribute(required = false)
    private int id;

    @XmlAttribute(name = "defaultScheme", required = false)
    private boolean isDefaultScheme;

    @XmlAttribute
    private String name;

    @XmlAttribute
    private int memberCount;

    /**
     * Starts as an empty list, so a request with no days yields an empty list rather than null;
     * creation then fails the seven-day check.
     */
    @XmlElement
    private List<WorkloadSchemeDay> days = new ArrayList<>();

    public WorkloadSchemeBean() {}

    public WorkloadSchemeBean(WorkloadScheme workloadScheme) {
        this.name = workloadScheme.getName();
        this.id = workloadScheme.getId();
        this.isDefaultScheme = workloadScheme.isDefaultScheme();
        this.description = workloadScheme.getDescription();
        this.memberCount = workloadScheme.getMemberCount();

        // The list follows the map's iteration order, which for maps filled by the Builder is the
        // order the days were added.
        for(int dayNumber : workloadScheme.getDays().keySet()) {
            WorkloadScheme.WorkloadSchemeDay day = workloadScheme.getDays().get(dayNumber);
            days.add(new WorkloadSchemeDay(day.getId(), day.getDay(), day.getRequiredSeconds()));
        }
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public boolean isDefaultScheme() {
        return isDefaultScheme;
    }

    public String getName() {
        return name;
    }

    public List<WorkloadSchemeDay> getDays() {
        return days;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
