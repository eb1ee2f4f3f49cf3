package com.pridedor.platform.jira.issue;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Scorer;

/**
 * Collects the ids of the issues a search of Jira's issue index finds.
 */
public class IssueIdCollector extends Collector {

    private static final String ISSUE_ID_FIELD = "issue_id";

    private final Set<Long> issueIds = new HashSet<>();
    private IndexReader reader;

    public Set<Long> getIssueIds() {
        return issueIds;
    }

    @Override
    public void setScorer(Scorer scorer) {
        // the score of a hit doesn't matter
    }

    @Override
    public void collect(int doc) throws IOException {
        issueIds.add(Long.valueOf(reader.document(doc).get(ISSUE_ID_FIELD)));
    }

    @Override
    public void setNextReader(IndexReader reader, int docBase) {
        this.reader = reader;
    }

    @Override
    public boolean acceptsDocsOutOfOrder() {
        return true;
    }
}
