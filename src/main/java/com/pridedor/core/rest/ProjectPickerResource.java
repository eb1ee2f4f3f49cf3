/*
 * Serves project lookups as JSON for a project picker. One endpoint returns a single project by
 * id. The other builds up to 20 projects matching a text query. getProjects first fills a "recent"
 * group from the user's project history, then a "matching" group from all projects the user can
 * get, skipping ones already shown; one shared counter caps both groups. Each match becomes an
 * Item carrying an HTML snippet from formatProject and an avatar URL, and Result, Group and Item
 * are the JAXB beans the responses are serialized from.
 */
package com.pridedor.core.rest;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.ProjectAction;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserProjectHistoryManager;
import com.atlassian.jira.util.DelimeterInserter;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.opensymphony.util.TextUtils;
import com.pridedor.core.rest.api.CacheControl;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.service.RestUtil;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.platform.jira.user.JiraUserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;

@Path("project")
@Produces({MediaType.APPLICATION_JSON})
public class ProjectPickerResource {
    // Gives the current user's recently used projects, filtered by the view-issues permission.
    private final UserProjectHistoryManager userHistoryManager;
    private final UserAuthenticationContext authContext;
    private final ProjectService projectService;
    private final I18nResources i18nResources;

    public ProjectPickerResource(UserProjectHistoryManager userHistoryManager,
                                 UserAuthenticationContext authContext,
                                 ProjectService projectService,
                                 I18nResources i18nResources) {
        this.userHistoryManager = userHistoryManager;
        this.authContext = authContext;
        this.projectService = projectService;
        this.i18nResources = i18nResources;
    }

    @GET
    @Path("/{id}")
    public Response getResponse(@PathParam("id") final long id) {
        // The lookup runs as the authenticated user, so an id that is not found or not visible
        // yields an invalid result, answered with the service's errors and a not-found reason.
        final ProjectService.GetProjectResult projectResult = projectService.getProjectById(getUser(), id);
        if (projectResult.isValid()) {
            final Item projectItem = new Item(projectResult.getProject(), getProjectAvatar(projectResult.getProject()));
            return Response.ok(projectItem).cacheControl(CacheControl.never()).build();
        }
        return RestUtil.createErrorResponse(projectResult.getErrorCollection(), ErrorCollection.Reason.NOT_FOUND);
    }

    @GET
    @Path("/picker")
    public Response getResponse(@QueryParam("fieldName") String fieldName, @QueryParam("query") final String query) {
        // fieldName is only used to build element ids in the HTML snippets; a null query matches
        // every project.
        return Response.ok(getProjects(fieldName, query)).cacheControl(CacheControl.never()).build();
    }

    // Recent matches are added first, then other matches, and both loops share one count against
    // limit, so the two groups together hold at most 20 items. Example: 15 recent projects match,
    // so the second loop adds at most 5 more and stops. If recent matches fill all 20, the second
    // loop is skipped and the matching group stays empty.
    Result getProjects(final String fieldName, final String query) {
        final Result result = new Result();

        final int limit = 20;
        int count = 0;
        final Group searchResult = new Group();
        final Group recentResult = new Group();

        final List<Project> recentProjects = userHistoryManager.getProjectHistoryWithPermissionChecks(ProjectAction.VIEW_ISSUES, getUser());

        final List<Project> projects = Lists.newArrayList();
        // If the service outcome is invalid, the project list stays empty and only recent matches
        // are returned.
        final ServiceOutcome<List<Project>> projectServiceOutcome = projectService.getAllProjects(getUser());
        if (projectServiceOutcome.isValid()) {
            projects.addAll(projectServiceOutcome.getReturnedValue());
        }

        // Lower-cased once because searchMatchesProject compares against lower-cased names and
        // keys; the unchanged query is still passed on for the bold markup.
        final String search = query == null ? null : query.toLowerCase();
        // Only ids of recent projects that matched are kept; a recent project that failed the
        // match would fail the same test below, so no project lands in both groups.
        final Set<Long> matchedRecentProjects = Sets.newHashSet();
        for (Project project : recentProjects) {
            if (searchMatchesProject(search, project)) {
                addProject(fieldName, query, recentResult, project);
                matchedRecentProjects.add(project.getId());
                if (++count >= limit) {
                    break;
                }
            }
        }

        if (count < limit) {
            for (Project project : projects) {
                if (!matchedRecentProjects.contains(project.getId()) && searchMatchesProject(search, project)) {
                    addProject(fieldName, query, searchResult, project);
                    if (++count >= limit) {
                        break;
                    }
                }
            }
        }
        // Set after the loops so the number in the title is the count of items actually added to
        // the matching group, 0 when none were.
        searchResult.setTitle(i18nResources.getText("tempo-core.projects.matching.results", new Object[]{String.valueOf(searchResult.getSize())}));
        recentResult.setTitle(i18nResources.getText("tempo-core.projects.recent", new Object[0]));
        // The recent group is added first, so it is serialized before the matching group.
        result.addGroup(recentResult);
        result.addGroup(searchResult);
        return result;
    }

    // Case-insensitive substring test on name or key. A null search matches every project, and an
    // empty one does too, since every string contains "". Example: search "ab" matches key "LAB".
    private boolean searchMatchesProject(String search, Project project) {
        return search == null
                || project.getName().toLowerCase().contains(search)
                || project.getKey().toLowerCase().contains(search);
    }

    private void addProject(String fieldName, String query, Group results, Project project) {
        final String html = formatProject(fieldName, project, query);
        results.addItem(new Item(project.getId(), project.getKey(), project.getName(), html, getProjectAvatar(project)));
    }

    // Builds a relative avatar URL from the project id and the project's avatar id, asking for the
    // small size.
    private String getProjectAvatar(Project project) {
        return "/secure/projectavatar?pid=" + project.getId() + "&amp;avatarId=" + project.getAvatar().getId() + "&amp;size=small";
    }

    // Builds one picker row: the HTML-encoded name, with the query passed as the single term to
    // DelimeterInserter using <b> and </b>, followed by the key in parentheses. Example with
    // fieldName "proj", project id 10000, name "Alpha", key "AL", before any bold markup: <div
    // id="proj_i_10000" class="yad" >Alpha&nbsp;(AL)</div>. A blank fieldName leaves the id
    // attribute out.
    private String formatProject(String fieldName, Project project, String query) {
        final DelimeterInserter delimeterInserter = new DelimeterInserter("<b>", "</b>");
        String[] terms = {query};
        final String projectName = delimeterInserter.insert(TextUtils.htmlEncode(project.getName()), terms);

        final StringBuffer sb = new StringBuffer();
        sb.append("<div ");
        if (!StringUtils.isBlank(fieldName)) {
            sb.append(getElementId(TextUtils.htmlEncode(fieldName), "i", TextUtils.htmlEncode("" + project.getId())));
        }
        sb.append("class=\"yad\" ");
        sb.append(">");
        sb.append(projectName);
        sb.append("&nbsp;(");
        sb.append(project.getKey());
        sb.append(")");
        sb.append("</div>");
        return sb.toString();
    }

    // Returns the attribute with a space on each side so it fits between "<div " and the class
    // attribute.
    private String getElementId(String fieldName, String type, String field) {
        return " id=\"" + fieldName + "_" + type + "_" + field + "\" ";
    }

    // Converts the authenticated user on every call; getProjects calls it twice.
    private ApplicationUser getUser() {
        return JiraUserUtils.toApplicationUser(authContext.getAuthenticatedUser());
    }

    @XmlRootElement(name = "results")
    public static class Result {
        @XmlElement(name = "group")
        private List<Group> groups;

        @XmlAttribute
        private String footer;

        /**
         * The list is created on the first add, so a Result with no groups keeps a null list.
         */
        public void addGroup(Group project) {
            if (groups == null) {
                groups = new ArrayList<Group>();
            }
            groups.add(project);
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }
    }

    @XmlRootElement(name = "group")
    public static class Group {
        @XmlElement(name = "item")
        private List<Item> items;

        @XmlAttribute
        private String title;

        /**
         * The item list is created lazily; getSize treats the null list as 0, so an empty group
         * can still be titled.
         */
        public void addItem(Item project) {
            if (items == null) {
                items = new ArrayList<Item>();
            }
            items.add(project);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getSize() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }
    }

    @XmlRootElement
    public static class Item {
        @XmlAttribute
        private long id;
        @XmlAttribute
        private String key;
        @XmlElement
        private String html;
        @XmlElement
        private String icon;
        @XmlAttribute
        private String name;

        /**
         * No-argument constructor for JAXB.
         */
        private Item() {
        }

        public Item(final long id, final String key, final String name, final String html, final String icon) {
            this.id = id;
            this.key = key;
            this.name = name;
            this.html = html;
            this.icon = icon;
        }

        /**
         * Used by the by-id endpoint; html is filled from the project's URL rather than a markup
         * snippet, and icon from the given avatar URL.
         */
        public Item(Project project, String projectAvatar) {
            this.id = project.getId();
            this.key = project.getKey();
            this.name = project.getName();
            this.html = project.getUrl();
            this.icon = projectAvatar;

        }

    }
}
