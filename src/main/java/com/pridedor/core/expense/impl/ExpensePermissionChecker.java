/*
 * Validates expense operations and reports each problem as an entry in a fresh Jira
 * ErrorCollection, which stays empty when the check passes. Each check that takes an expense first
 * rejects null with an "expense" error and returns at once. Permission checks read the
 * authenticated user and build a JiraWorklogActionPolicy for that user and the expense's scope id,
 * used as an issue id. For edit and delete, the policy also gets the expense wrapped as an
 * IssueActivity whose assignee is the expense's creator. The injected collaborators are the only
 * state, so the checks can be called in any order.
 */
package com.pridedor.core.expense.impl;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.pridedor.core.expense.ao.ExpenseAOService;
import com.pridedor.core.expense.api.Expense;
import com.pridedor.core.license.api.TempoCoreLicenseService;
import com.pridedor.core.permission.api.JiraWorklogActionPolicy;
import com.pridedor.core.permission.api.PermissionCheckService;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.issue.IssueRepository;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;

import org.apache.commons.lang3.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class ExpensePermissionChecker {

    private final UserAuthenticationContext authenticationContext;
    private final PermissionCheckService permissionCheckService;
    private final IssueRepository issueRepository;
    private final TempoCoreLicenseService licenseService;
    private final I18nResources i18nResources;
    private final ExpenseAOService expenseAOService;

    @Autowired
    public ExpensePermissionChecker(
            UserAuthenticationContext authenticationContext,
            I18nResources i18nResources,
            PermissionCheckService permissionCheckService,
            IssueRepository issueRepository,
            TempoCoreLicenseService licenseService,
            ExpenseAOService expenseAOService
    ) {
        this.authenticationContext = authenticationContext;
        this.i18nResources = i18nResources;
        this.permissionCheckService = permissionCheckService;
        this.issueRepository = issueRepository;
        this.licenseService = licenseService;
        this.expenseAOService = expenseAOService;
    }

    /**
     * Only ISSUE-scoped expenses are checked, and a null or other scope type returns an empty
     * collection. For ISSUE scope, the scope id is looked up as an issue that must be editable;
     * otherwise a FORBIDDEN "permission" error is added.
     */
    public ErrorCollection validateIssueWorkflowStatus(Expense expense) {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        if (null == expense) {
            errorCollection.addError(
                    "expense",
                    i18nResources.getText("tempo-core.expense.error.expense.null")
            );
            return errorCollection;
        }
        if (null != expense.getScopeType() && Expense.ScopeType.ISSUE.equals(expense.getScopeType())) {
            if (!issueRepository.isIssueEditable(expense.getScopeId())) {
                errorCollection.addError(
                        "permission",
                        i18nResources.getText("tempo-core.work.attribute.value.error.issue.not.editable"),
                        ErrorCollection.Reason.FORBIDDEN
                );
            }
        }
        return errorCollection;
    }

    public ErrorCollection validateLicense() {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        // Passes when any Tempo product has a valid license; the result depends on neither the
        // user nor any expense.
        if (!licenseService.hasAnyTempoProductValidLicense()) {
            errorCollection.addError(
                    "license",
                    i18nResources.getText("tempo-core.error.no.license")
            );
        }
        return errorCollection;
    }

    public ErrorCollection validateCreatePermission(Expense expense) {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        if (null == expense) {
            errorCollection.addError(
                    "expense",
                    i18nResources.getText("tempo-core.expense.error.expense.null")
            );
            return errorCollection;
        }
        // canCreate takes no activity, so only the current user and the issue id decide; the scope
        // type is not consulted here.
        boolean hasCreatePermission = forIssue(expense.getScopeId()).canCreate();
        if (!hasCreatePermission) {
            errorCollection.addError(
                    "permission",
                    i18nResources.getText("tempo-core.permission.error.noWorkOnIssuePermission"),
                    ErrorCollection.Reason.FORBIDDEN
            );
        }
        return errorCollection;
    }

    public ErrorCollection validateUpdatePermission(Expense expense) {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        if (null == expense) {
            errorCollection.addError(
                    "expense",
                    i18nResources.getText("tempo-core.expense.error.expense.null")
            );
            return errorCollection;
        }

        // The stored row, not the incoming one, supplies the creator judged by the policy, so a
        // creator changed on the incoming expense does not affect the check.
        Expense storedExpense = expenseAOService.getExpense(expense.getId());
        if (null == storedExpense) {
            errorCollection.addError(
                    "expense",
                    i18nResources.getText("tempo-core.expense.error.expense.notFound")
            );
            return errorCollection;
        }

        // Edit must be allowed on both the target issue and the stored issue. Example: moving an
        // expense from issue 10 to issue 20 needs canEdit on 20 and on 10. If the first check
        // fails, && skips building the second policy.
        boolean hasEditPermission = forIssue(expense.getScopeId()).canEdit(asIssueActivity(storedExpense))
                && forIssue(storedExpense.getScopeId()).canEdit(asIssueActivity(storedExpense));
        if (!hasEditPermission) {
            errorCollection.addError(
                    "permission",
                    i18nResources.getText("tempo-core.permission.error.noWorkOnIssuePermission"),
                    ErrorCollection.Reason.FORBIDDEN
            );
        }
        return errorCollection;
    }

    public ErrorCollection validateDeletePermission(Expense expense) {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        if (null == expense) {
            errorCollection.addError(
                    "expense",
                    i18nResources.getText("tempo-core.expense.error.expense.null")
            );
            return errorCollection;
        }
        // Unlike update, the given expense is used as is; ExpenseServiceImpl passes the stored
        // copy it has just loaded.
        boolean hasDeletePermission = forIssue(expense.getScopeId()).canDelete(asIssueActivity(expense));
        if (!hasDeletePermission) {
            errorCollection.addError(
                    "permission",
                    i18nResources.getText("tempo-core.permission.error.noWorkOnIssuePermission"),
                    ErrorCollection.Reason.FORBIDDEN
            );
        }
        return errorCollection;
    }

    private static ExpenseAsIssueActivity asIssueActivity(Expense expense) {
        return new ExpenseAsIssueActivity(expense);
    }

    /**
     * The user is read on each call, so the policy reflects whoever is authenticated when the
     * check runs. The issue id is passed as its decimal string.
     */
    private JiraWorklogActionPolicy forIssue(long issueId) {
        TempoUser user = authenticationContext.getAuthenticatedUser();
        return JiraWorklogActionPolicy.create(user.getKey(), Long.toString(issueId), permissionCheckService);
    }

    /**
     * Adapts an Expense to IssueActivity for the policy. Only the assignee key is supplied; any
     * other accessor falls through to the base class and throws.
     */
    static class ExpenseAsIssueActivity extends AbstractIssueActivity {

        private final Expense expense;

        public ExpenseAsIssueActivity(Expense expense) {
            this.expense = expense;
        }

        @Override
        public String getAssigneeKey() {
            // The creator's key stands in as the assignee. With no creator, this throws
            // NotImplementedException instead of returning null.
            if (expense.getCreatedByTempoUser() != null) {
                return expense.getCreatedByTempoUser().getKey();
            }
            throw new NotImplementedException("");
        }
    }
}
