// Stand-in Jira: projects, issues and worklogs of the instance data in memory, with the project permissions granted
// to groups (and the global ones by their Jira 6 ids) and the workflow steps the issues' statuses link to; deleting
// an issue publishes Jira's issue deleted event.
package standin;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.opensymphony.workflow.loader.StepDescriptor;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class StandInIssues implements ProjectManager, IssueManager, WorklogManager, PermissionManager, WorkflowManager {
    private static final Map<Integer, String> GLOBAL_PERMISSION_IDS = Map.of(0, "ADMINISTER", 27, "USER_PICKER");
    private final Map<Long, StandInProject> projects = new ConcurrentHashMap<>();
    private final Map<Long, StandInIssue> issues = new ConcurrentHashMap<>();
    private final Map<Long, StandInWorklog> worklogs = new ConcurrentHashMap<>();
    private final EventPublisher eventPublisher;
    private final Map<String, List<String>> globalPermissions;
    private final Map<String, Map<String, String>> workflowSteps;

    StandInIssues(JiraData data, EventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
        data.projects.forEach(p -> projects.put(p.id, new StandInProject(p)));
        data.issues.forEach(i -> issues.put(i.id, new StandInIssue(i)));
        data.worklogs.forEach(w -> worklogs.put(w.id, new StandInWorklog(w)));
        globalPermissions = data.globalPermissions;
        workflowSteps = data.workflowSteps;
    }

    @Override
    public Project getProjectObj(Long id) {
        return id == null ? null : projects.get(id);
    }

    @Override
    public Project getProjectObjByKey(String key) {
        return projects.values().stream().filter(p -> p.getKey().equals(key)).findFirst().orElse(null);
    }

    @Override
    public List<Project> getProjectObjects() {
        return projects.values().stream().sorted((a, b) -> a.getKey().compareTo(b.getKey())).collect(Collectors.toList());
    }

    @Override
    public MutableIssue getIssueObject(Long id) {
        return id == null ? null : issues.get(id);
    }

    @Override
    public MutableIssue getIssueObject(String key) {
        return issues.values().stream().filter(i -> i.getKey().equals(key)).findFirst().orElse(null);
    }

    /** Deletes an issue as a Jira user would (only a test does), telling the listeners. */
    public void deleteIssue(ApplicationUser user, long id) {
        Issue issue = issues.remove(id);
        eventPublisher.publish(new IssueEvent(issue, user, null, null, null, Collections.emptyMap(), EventType.ISSUE_DELETED_ID));
    }

    @Override
    public List<Issue> getIssueObjects(Collection<Long> ids) {
        List<Issue> found = new ArrayList<>();
        ids.stream().map(issues::get).filter(Objects::nonNull).forEach(found::add);
        return found;
    }

    @Override
    public boolean isEditable(Issue issue) {
        return issue.isEditable();
    }

    @Override
    public Worklog getById(Long id) {
        return id == null ? null : worklogs.get(id);
    }

    @Override
    public boolean hasPermission(ProjectPermissionKey permissionKey, Project project, ApplicationUser user) {
        // Permissions come only from the groups listed in the project data, and a null or
        // anonymous user is always refused, whereas Jira also grants through project roles, single
        // users and grants to anyone.
        if (!(user instanceof StandInUser) || !(project instanceof StandInProject)) {
            return false;
        }
        return inGroups(user, ((StandInProject) project).data.permissions.get(permissionKey.permissionKey()));
    }

    private static boolean inGroups(ApplicationUser user, List<String> groups) {
        return groups != null && ((StandInUser) user).data().groups.stream().anyMatch(groups::contains);
    }

    @Override
    public boolean hasPermission(int permissionsId, ApplicationUser user) {
        // Only ids 0 and 27 are known here, and any other id, such as 1 for use or 44 for system
        // administration, looks up a null key and so answers false, whereas Jira resolves all of
        // its global permission ids.
        return user instanceof StandInUser && inGroups(user, globalPermissions.get(GLOBAL_PERMISSION_IDS.get(permissionsId)));
    }

    @Override
    public JiraWorkflow getWorkflow(Issue issue) {
        return status -> new StepDescriptor(workflowSteps.getOrDefault(status.getName(), Map.of()));
    }

    @Override
    public boolean hasPermission(ProjectPermissionKey permissionKey, Issue issue, ApplicationUser user) {
        return issue != null && hasPermission(permissionKey, issue.getProjectObject(), user);
    }

    class StandInProject implements Project {
        final JiraData.Project data;

        StandInProject(JiraData.Project data) {
            this.data = data;
        }

        @Override
        public Long getId() {
            return data.id;
        }

        @Override
        public String getKey() {
            return data.key;
        }

        @Override
        public String getName() {
            return data.name;
        }

        @Override
        public String getUrl() {
            return data.url;
        }

        @Override
        public Avatar getAvatar() {
            return () -> data.avatarId;
        }
    }

    class StandInIssue implements MutableIssue {
        final JiraData.Issue data;

        StandInIssue(JiraData.Issue data) {
            this.data = data;
        }

        @Override
        public Long getId() {
            return data.id;
        }

        @Override
        public String getKey() {
            return data.key;
        }

        @Override
        public String getSummary() {
            return data.summary;
        }

        @Override
        public Project getProjectObject() {
            return projects.get(data.projectId);
        }

        @Override
        public boolean isEditable() {
            return data.editable;
        }

        @Override
        public Object getCustomFieldValue(CustomField customField) {
            return customField.getValue(this);
        }

        @Override
        public Status getStatus() {
            return () -> data.status;
        }
    }

    class StandInWorklog implements Worklog {
        final JiraData.Worklog data;

        StandInWorklog(JiraData.Worklog data) {
            this.data = data;
        }

        @Override
        public Long getId() {
            return data.id;
        }

        @Override
        public String getAuthorKey() {
            return data.author;
        }

        @Override
        public Issue getIssue() {
            return issues.get(data.issueId);
        }

        @Override
        public Long getTimeSpent() {
            return data.timeSpent;
        }

        @Override
        public Date getStartDate() {
            return Date.from(LocalDateTime.parse(data.started).atZone(ZoneId.systemDefault()).toInstant());
        }

        @Override
        public String getComment() {
            return data.comment;
        }
    }
}
