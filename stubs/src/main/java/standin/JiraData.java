// Stand-in Jira: the instance's data, read from stubs/jira-data.json (or -Djira.data=FILE) with Gson.
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JiraData {
    public String version = "8.5.0";
    public String baseUrl;
    public List<User> users = new ArrayList<>();
    /** Global permission key to the groups it is granted to. */
    public Map<String, List<String>> globalPermissions = new LinkedHashMap<>();
    public Map<String, Boolean> options = new LinkedHashMap<>();
    public Map<String, String> strings = new LinkedHashMap<>();
    /** An issue status to the meta attributes of the workflow step it links to (one workflow for all issues). */
    public Map<String, Map<String, String>> workflowSteps = new LinkedHashMap<>();

    public List<Project> projects = new ArrayList<>();
    public List<Issue> issues = new ArrayList<>();
    public List<Worklog> worklogs = new ArrayList<>();
    public List<Filter> filters = new ArrayList<>();

    public static class Project {
        public long id;
        public String key;
        public String name;
        /** Project permission key to the groups it is granted to. */
        public Map<String, List<String>> permissions = new LinkedHashMap<>();
        /** The project's web site, null for none. */
        public String url;
        public long avatarId = 10324;
    }

    public static class Issue {
        public long id;
        public String key;
        public String summary;
        public long projectId;
        /** False when the issue's workflow step doesn't let it be edited (a closed issue). */
        public boolean editable = true;
        public String status = "Open";
        /** Custom field id (customfield_N) to its value; a cascading select's value is {"parent":..,"child":..}. */
        public Map<String, Object> customFieldValues = new LinkedHashMap<>();
        /** The issue's changes, oldest first. */
        public List<Change> changeHistory = new ArrayList<>();
    }

    public static class Change {
        public long changeGroupId;
        public String field;
        /** Old and new values: id to text. */
        public Map<String, String> froms = new LinkedHashMap<>();
        public Map<String, String> tos = new LinkedHashMap<>();
    }

    public List<CustomField> customFields = new ArrayList<>();
    public List<FieldLayout> fieldLayouts = new ArrayList<>();

    public static class CustomField {
        public long id;
        public String name;
        /** The field type's complete module key. */
        public String type;
    }

    public static class FieldLayout {
        public long id;
        public String name;
        public boolean isDefault;
        /** Ids of the fields this field configuration requires. */
        public List<String> requiredFields = new ArrayList<>();
    }

    public List<ProjectRole> projectRoles = new ArrayList<>();
    public List<PermissionScheme> permissionSchemes = new ArrayList<>();

    public static class ProjectRole {
        public long id;
        public String name;
        /** Role actor type (atlassian-user-role-actor, atlassian-group-role-actor) to user keys or group names. */
        public Map<String, List<String>> defaultActors = new LinkedHashMap<>();
    }

    public static class PermissionScheme {
        public long id;
        public String name;
    }

    public static class Worklog {
        public long id;
        public long issueId;
        public String author;
        public long timeSpent;
        /** yyyy-MM-dd'T'HH:mm */
        public String started;
        public String comment;
    }

    /** A saved filter: its owner, the groups it is shared with and the users whose favourite it is. */
    public static class Filter {
        public long id;
        public String name;
        public String jql;
        public String owner;
        public List<String> groups = new ArrayList<>();
        public List<String> favouriteOf = new ArrayList<>();
    }

    public static class User {
        public String key;
        public String name;
        public String password;
        public String displayName;
        public String email;
        public String locale = "en_US";
        public List<String> groups = new ArrayList<>();
        /** Null: the JVM's time zone. */
        public String timeZone;
        /** Keys of the projects the user viewed last, the latest first. */
        public List<String> recentProjects = new ArrayList<>();
    }

    static JiraData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JiraData.class);
        }
    }
}
