// Stand-in Jira: the issues' change history (from the instance data) and a search of the issue index, built with
// Lucene over the issues the searcher may browse, for JQL made of "project = KEY" and "issuekey = KEY" clauses joined
// by AND.
package standin;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.changehistory.ChangeHistoryItem;
import com.atlassian.jira.issue.changehistory.ChangeHistoryManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StandInIssueSearch implements ChangeHistoryManager, SearchProvider {
    private static final Pattern CLAUSE = Pattern.compile("(\\w+)\\s*=\\s*\"?([\\w-]+)\"?");
    private static final Map<String, String> INDEX_FIELDS = Map.of("project", "projkey", "issuekey", "key", "key", "key");
    private final JiraData data;
    private final StandInIssues issues;

    StandInIssueSearch(JiraData data, StandInIssues issues) {
        this.data = data;
        this.issues = issues;
    }

    @Override
    public List<ChangeHistoryItem> getAllChangeItems(Issue issue) {
        return ((StandInIssues.StandInIssue) issue).data.changeHistory.stream()
                .map(change -> new ChangeHistoryItem(change.changeGroupId, change.field, change.froms, change.tos))
                .collect(Collectors.toList());
    }

    @Override
    public void search(Query query, ApplicationUser searcher, Collector collector) throws SearchException {
        BooleanQuery luceneQuery = new BooleanQuery();
        for (String clause : query.getQueryString().split("(?i)\\s+AND\\s+")) {
            Matcher matcher = CLAUSE.matcher(clause.trim());
            String field = matcher.matches() ? INDEX_FIELDS.get(matcher.group(1).toLowerCase()) : null;
            if (field == null) {
                throw new SearchException("The stand-in can't search for " + clause);
            }
            // The value is matched as one exact, case-sensitive term against the stored key, so a
            // project name or id, an issue id or a lower-case key matches nothing here, whereas
            // JQL accepts all of these.
            luceneQuery.add(new TermQuery(new Term(field, matcher.group(2))), BooleanClause.Occur.MUST);
        }
        try (RAMDirectory index = new RAMDirectory()) {
            try (IndexWriter writer = new IndexWriter(index, new IndexWriterConfig(Version.LUCENE_33, new KeywordAnalyzer()))) {
                for (JiraData.Issue issue : data.issues) {
                    Issue browsable = issues.getIssueObject(issue.id);
                    if (issues.hasPermission(ProjectPermissions.BROWSE_PROJECTS, browsable, searcher)) {
                        Document document = new Document();
                        document.add(new Field("issue_id", String.valueOf(issue.id), Field.Store.YES, Field.Index.NOT_ANALYZED));
                        document.add(new Field("key", issue.key, Field.Store.YES, Field.Index.NOT_ANALYZED));
                        document.add(new Field("projkey", browsable.getProjectObject().getKey(), Field.Store.YES, Field.Index.NOT_ANALYZED));
                        writer.addDocument(document);
                    }
                }
            }
            try (IndexSearcher indexSearcher = new IndexSearcher(index, true)) {
                indexSearcher.search(luceneQuery, collector);
            }
        } catch (IOException e) {
            throw new SearchException(e.getMessage());
        }
    }
}
