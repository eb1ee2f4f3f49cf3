// Stand-in Jira: custom fields and their values on issues, field configurations (which fields they require) and a
// JQL search that knows the clause "cf[N] = value" over the issues the searcher may browse.
package standin;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.CascadingSelectCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.EditableDefaultFieldLayout;
import com.atlassian.jira.issue.fields.layout.field.EditableFieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StandInCustomFields implements CustomFieldManager, FieldLayoutManager, SearchService {
    private static final Pattern CUSTOM_FIELD_CLAUSE = Pattern.compile("cf\\[(\\d+)\\]\\s*=\\s*(\\S+)");
    private final JiraData data;
    private final StandInIssues issues;

    StandInCustomFields(JiraData data, StandInIssues issues) {
        this.data = data;
        this.issues = issues;
    }

    @Override
    public List<CustomField> getCustomFieldObjects() {
        return data.customFields.stream().map(StandInCustomField::new).collect(Collectors.toList());
    }

    @Override
    public List<CustomField> getCustomFieldObjects(Issue issue) {
        // The issue is ignored and every field is returned, unlike Jira, which gives only the
        // fields whose context applies to that issue.
        return getCustomFieldObjects();
    }

    @Override
    public CustomField getCustomFieldObject(Long id) {
        return data.customFields.stream().filter(f -> id != null && f.id == id).findFirst().map(StandInCustomField::new).orElse(null);
    }

    private static final class StandInCustomField implements CustomField {
        private final JiraData.CustomField field;

        private StandInCustomField(JiraData.CustomField field) {
            this.field = field;
        }

        @Override
        public String getId() {
            return "customfield_" + field.id;
        }

        @Override
        public Long getIdAsLong() {
            return field.id;
        }

        @Override
        public String getName() {
            return field.name;
        }

        @Override
        public String getUntranslatedName() {
            return field.name;
        }

        @Override
        public CustomFieldType getCustomFieldType() {
            return () -> field.type;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object getValue(Issue issue) {
            Object value = ((StandInIssues.StandInIssue) issue).data.customFieldValues.get(getId());
            if (value instanceof Map && field.type.endsWith(":cascadingselect")) {
                Map<String, Object> options = (Map<String, Object>) value;
                Map<String, Object> cascading = new HashMap<>();
                cascading.put(CascadingSelectCFType.PARENT_KEY, options.get("parent"));
                cascading.put(CascadingSelectCFType.CHILD_KEY, options.get("child"));
                return cascading;
            }
            return value;
        }
    }

    @Override
    public FieldLayout getFieldLayout(Issue issue) {
        // The default layout is always returned, while Jira returns the layout configured for the
        // issue's project and issue type.
        return getEditableDefaultFieldLayout();
    }

    @Override
    public List<EditableFieldLayout> getEditableFieldLayouts() {
        return data.fieldLayouts.stream().map(StandInFieldLayout::new).collect(Collectors.toList());
    }

    @Override
    public EditableDefaultFieldLayout getEditableDefaultFieldLayout() {
        return data.fieldLayouts.stream().filter(l -> l.isDefault).findFirst().map(StandInFieldLayout::new).orElse(null);
    }

    @Override
    public EditableFieldLayout getEditableFieldLayout(Long id) {
        return data.fieldLayouts.stream().filter(l -> l.id == id).findFirst().map(StandInFieldLayout::new).orElse(null);
    }

    @Override
    public void storeEditableDefaultFieldLayout(EditableDefaultFieldLayout layout) {
        storeEditableFieldLayout(layout);
    }

    @Override
    public void storeEditableFieldLayout(EditableFieldLayout layout) {
        StandInFieldLayout edited = (StandInFieldLayout) layout;
        edited.layout.requiredFields.clear();
        edited.layout.requiredFields.addAll(edited.required);
    }

    /** An editable copy of a field configuration: its changes count once it is stored. */
    private final class StandInFieldLayout implements EditableDefaultFieldLayout {
        private final JiraData.FieldLayout layout;
        private final Set<String> required;

        private StandInFieldLayout(JiraData.FieldLayout layout) {
            this.layout = layout;
            this.required = new HashSet<>(layout.requiredFields);
        }

        @Override
        public Long getId() {
            return layout.id;
        }

        @Override
        public String getName() {
            return layout.name;
        }

        @Override
        public FieldLayoutItem getFieldLayoutItem(String fieldId) {
            boolean known = data.customFields.stream().anyMatch(f -> ("customfield_" + f.id).equals(fieldId));
            // Only custom fields get an item here; Jira also returns items for system fields such
            // as summary, which give null in this stub.
            return known ? new StandInFieldLayoutItem(fieldId) : null;
        }

        @Override
        public void makeRequired(FieldLayoutItem item) {
            required.add(((StandInFieldLayoutItem) item).fieldId);
        }

        @Override
        public void makeOptional(FieldLayoutItem item) {
            required.remove(((StandInFieldLayoutItem) item).fieldId);
        }

        private final class StandInFieldLayoutItem implements FieldLayoutItem {
            private final String fieldId;

            private StandInFieldLayoutItem(String fieldId) {
                this.fieldId = fieldId;
            }

            @Override
            public boolean isRequired() {
                return required.contains(fieldId);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof StandInFieldLayout && ((StandInFieldLayout) o).layout == layout;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(layout.id);
        }
    }

    @Override
    public ParseResult parseQuery(ApplicationUser searcher, String query) {
        // No parsing or validation is done: the query keeps the raw string, so any error shows up
        // only when search runs.
        return new ParseResult(() -> query);
    }

    @Override
    public SearchResults search(ApplicationUser searcher, Query query, PagerFilter pager) throws SearchException {
        // Only a single clause of the form "cf[N] = value" is understood, where Jira accepts full
        // JQL; any other query throws here.
        Matcher clause = CUSTOM_FIELD_CLAUSE.matcher(query.getQueryString().trim());
        if (!clause.matches()) {
            throw new SearchException("The stand-in only searches cf[N] = value: " + query.getQueryString());
        }
        CustomField field = getCustomFieldObject(Long.valueOf(clause.group(1)));
        String wanted = clause.group(2);
        PermissionManager permissions = issues;
        IssueManager issueManager = issues;
        List<Issue> found = data.issues.stream().map(i -> (Issue) issueManager.getIssueObject(i.id))
                .filter(issue -> permissions.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, searcher))
                .filter(issue -> field != null && matches(field.getValue(issue), wanted))
                .skip(pager.getStart()).limit(pager.getMax())
                .collect(Collectors.toList());
        return new SearchResults(found);
    }

    /** A value matches when it is the wanted value, or a list holding it or an object with it as "id". */
    private static boolean matches(Object value, String wanted) {
        if (value instanceof List) {
            return ((List<?>) value).stream().anyMatch(element -> matches(element, wanted));
        }
        if (value instanceof Map) {
            return matches(((Map<?, ?>) value).get("id"), wanted);
        }
        if (value instanceof Number) {
            return Objects.equals(((Number) value).doubleValue(), Double.valueOf(wanted));
        }
        return value != null && value.toString().equals(wanted);
    }
}
