/*
 * Validates a JQL terminal clause only by checking that its operator is one of those given at
 * construction. The check is delegated to Jira's SupportedOperatorsValidator, and its message set
 * is returned unchanged, so no rule on the clause's values is applied.
 */
package com.pridedor.core.query;

import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.jql.validator.SupportedOperatorsValidator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operator.Operator;

import java.util.Collection;

import javax.annotation.Nonnull;

public class FieldValidator implements ClauseValidator {

    private final SupportedOperatorsValidator supportedOperatorsValidator;

    public FieldValidator(final Collection<Operator> supportedOperators) {
        this.supportedOperatorsValidator = new SupportedOperatorsValidator(supportedOperators);
    }

    public MessageSet validate(final ApplicationUser user, @Nonnull final TerminalClause terminalClause) {
        return this.supportedOperatorsValidator.validate(user, terminalClause);
    }

}
