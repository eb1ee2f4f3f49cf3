/*
 * Implements the expense service: creating, updating, deleting and reading expenses and expense
 * categories, each returning a Jira ServiceOutcome. Every public method starts with the license
 * check from ExpensePermissionChecker and returns at once if it fails. Writes then run their own
 * input checks and, for expenses, the permission and issue-workflow checks in the checker, merging
 * all errors into one ErrorCollection. ExpenseAOService or ExpenseCategoryAOService is called only
 * when that collection is empty. Failures return the errors with a null value, except a missing
 * category in deleteExpenseCategory, which carries false.
 */
package com.pridedor.core.expense.impl;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.pridedor.core.expense.ao.ExpenseAOService;
import com.pridedor.core.expense.ao.category.ExpenseCategoryAOService;
import com.pridedor.core.expense.api.Expense;
import com.pridedor.core.expense.api.ExpenseCategory;
import com.pridedor.core.expense.api.ExpenseService;
import com.pridedor.core.view.api.DateUtils;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;

import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds only injected collaborators; all per-call state lives in the local ErrorCollection.
 */
@Service
public class ExpenseServiceImpl implements ExpenseService {

    private final ExpenseAOService expenseAOService;
    private final ExpenseCategoryAOService expenseCategoryAOService;
    private final UserAuthenticationContext authenticationContext;
    private final ExpensePermissionChecker expensePermissionChecker;
    private final I18nResources i18nResources;

    @Autowired
    public ExpenseServiceImpl(
            ExpenseAOService expenseAOService,
            ExpenseCategoryAOService expenseCategoryAOService,
            UserAuthenticationContext authenticationContext,
            I18nResources i18nResources,
            ExpensePermissionChecker expensePermissionChecker
    ) {
        this.expenseAOService = expenseAOService;
        this.expenseCategoryAOService = expenseCategoryAOService;
        this.authenticationContext = authenticationContext;
        this.expensePermissionChecker = expensePermissionChecker;
        this.i18nResources = i18nResources;
    }

    @Override
    public ServiceOutcome<Expense> createExpense(Expense expense) {
        // License and field errors are gathered into one collection so both are reported together.
        // The early return keeps a null or malformed expense away from assignToCurrentUser and the
        // permission checks.
        ErrorCollection errorCollection = validateLicense();
        errorCollection.addErrorCollection(validateFields(expense));
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        // Create permission is judged on the rebuilt expense, whose creator is the authenticated
        // user rather than whatever creator the caller sent.
        expense = assignToCurrentUser(expense);

        // Both checks run before the second return, so a user without permission on a non-editable
        // issue gets both errors.
        errorCollection.addErrorCollection(validateCreatePermission(expense));
        errorCollection.addErrorCollection(validateIssueWorkflowStatus(expense));
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        return ServiceOutcomeImpl.ok(expenseAOService.createExpense(expense));
    }

    @Override
    public ServiceOutcome<Expense> updateExpense(Expense expense) {
        // Update does not call assignToCurrentUser, so the expense reaches the checks and the AO
        // update with the caller's fields as sent. Field errors stop the flow before any stored
        // row is read.
        ErrorCollection errorCollection = validateLicense();
        errorCollection.addErrorCollection(validateFields(expense));
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }

        // validateUpdatePermission loads the stored expense itself and returns notFound if it is
        // missing. It then requires edit rights on both the old and the new issue.
        errorCollection.addErrorCollection(validateUpdatePermission(expense));
        errorCollection.addErrorCollection(validateIssueWorkflowStatus(expense));
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        // Fetched again just before writing, after the checker's own lookup; the passed expense,
        // not this row, is what gets saved.
        Expense expenseById = expenseAOService.getExpense(expense.getId());
        if (null == expenseById) {
            errorCollection.addError(
                    "expense",
                    i18nResources.getText("tempo-core.expense.error.expense.notFound")
            );
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        return ServiceOutcomeImpl.ok(expenseAOService.updateExpense(expense));
    }

    @Override
    public ServiceOutcome<Boolean> deleteExpense(int expenseId) {
        // Deletion takes only an id, so there is no field validation. The stored expense is loaded
        // first, and its scope and creator drive the permission and workflow checks.
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        Expense expenseById = expenseAOService.getExpense(expenseId);
        if (null == expenseById) {
            errorCollection.addError(
                    "expense",
                    i18nResources.getText("tempo-core.expense.error.expense.notFound")
            );
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        // Both checks receive the stored expense, so only stored values decide whether deletion is
        // allowed.
        errorCollection.addErrorCollection(validateDeletePermissions(expenseById));
        errorCollection.addErrorCollection(validateIssueWorkflowStatus(expenseById));
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        // The Boolean from the AO delete becomes the outcome value.
        return ServiceOutcomeImpl.ok(expenseAOService.deleteExpense(expenseId));
    }

    @Override
    public ServiceOutcome<Expense> getExpense(int expenseId) {
        // Reading one expense needs a valid license and an existing row; a missing row yields an
        // "expense" error with a null value.
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }

        Expense expenseById = expenseAOService.getExpense(expenseId);
        if (null == expenseById) {
            errorCollection.addError(
                    "expense",
                    i18nResources.getText("tempo-core.expense.error.expense.notFound")
            );
            return ServiceOutcomeImpl.from(errorCollection, null);
        }

        return ServiceOutcomeImpl.ok(expenseById);
    }

    @Override
    public ServiceOutcome<Collection<Expense>> getExpenses() {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        // Returns whatever ExpenseAOService.getExpenses yields once the license check passes.
        return ServiceOutcomeImpl.ok(expenseAOService.getExpenses());
    }

    @Override
    public ServiceOutcomeImpl<Collection<Expense>> getExpensesByCategory(ExpenseCategory searchExpenseCategory) {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        // A null category is rejected before the AO search, with the error keyed as
        // searchExpenseCategory.
        if (null == searchExpenseCategory) {
            errorCollection.addError(
                    "searchExpenseCategory",
                    i18nResources.getText("tempo-core.expense.error.expenseCategory.null")
            );
            return ServiceOutcomeImpl.from(errorCollection, null);
        }

        return ServiceOutcomeImpl.ok(expenseAOService.getExpensesByCategory(searchExpenseCategory));
    }

    @Override
    public ServiceOutcome<Collection<Expense>> getExpensesByScope(Expense.ScopeType scopeType, Long... scope) {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        // Rejects a null scope type, a null varargs array or any null element; an empty array
        // passes. Example: getExpensesByScope(ISSUE, 10L, null) fails with a "scope" error, while
        // getExpensesByScope(ISSUE) reaches the AO service with no ids.
        if (null == scopeType || null == scope || Arrays.asList(scope).contains(null)) {
            errorCollection.addError(
                    "scope",
                    i18nResources.getText("tempo-core.expense.error.scope.invalid")
            );
            return ServiceOutcomeImpl.from(errorCollection, null);
        }

        return ServiceOutcomeImpl.ok(expenseAOService.getExpensesByScope(scopeType, scope));
    }

    @Override
    public ServiceOutcome<Collection<Expense>> getExpensesByScopeAndDate(Pair<LocalDate, LocalDate> duration, Expense.ScopeType scopeType, Long... scope) {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        // Uses the same scope rule as getExpensesByScope, so an empty id array passes here too.
        if (null == scopeType || null == scope || Arrays.asList(scope).contains(null)) {
            errorCollection.addError(
                    "scope",
                    i18nResources.getText("tempo-core.expense.error.scope.invalid")
            );
            return ServiceOutcomeImpl.from(errorCollection, null);
        }

        // The duration is checked only after the scope, so a request that is bad in both reports
        // just the scope error.
        if (!DateUtils.isDurationValid(duration, true)) {
            errorCollection.addError(
                    "date",
                    i18nResources.getText("tempo-core.expense.error.date.invalid")
            );
            return ServiceOutcomeImpl.from(errorCollection, null);
        }

        return ServiceOutcomeImpl.ok(expenseAOService.getExpensesByScopeAndDate(duration, scopeType, scope));
    }

    @Override
    public ServiceOutcome<ExpenseCategory> createExpenseCategory(final ExpenseCategory expenseCategory) {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }

        // A null category, a blank name, or a name for which doesExpenseCategoryExist is true each
        // adds one error. The name lookup runs only for non-blank names.
        if (null == expenseCategory) {
            errorCollection.addError(
                    "searchExpenseCategory",
                    i18nResources.getText("tempo-core.expense.error.expenseCategory.null")
            );
        } else {
            if (StringUtils.isBlank(expenseCategory.getName())) {
                errorCollection.addError(
                        "name",
                        i18nResources.getText("tempo-core.expense.error.expenseCategory.name.empty")
                );
            } else if (expenseCategoryAOService.doesExpenseCategoryExist(expenseCategory.getName())) {
                errorCollection.addError(
                        "name",
                        i18nResources.getText("tempo-core.expense.error.expenseCategory.name.duplicate")
                );
            }
        }

        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        return ServiceOutcomeImpl.ok(expenseCategoryAOService.createExpenseCategory(expenseCategory));
    }

    @Override
    public ServiceOutcome<Boolean> deleteExpenseCategory(int id) {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }

        // Existence by id is checked before deleting; apart from the license, it is the only
        // condition.
        ExpenseCategory expenseCategoryById = expenseCategoryAOService.getExpenseCategory(id);
        if (null == expenseCategoryById) {
            errorCollection.addError(
                    "expenseCategory",
                    i18nResources.getText("tempo-core.expense.error.expenseCategory.notFound")
            );
            // Unlike the other failures here, this not-found outcome carries false rather than
            // null as its value.
            return ServiceOutcomeImpl.from(errorCollection, false);
        }
        return ServiceOutcomeImpl.ok(expenseCategoryAOService.deleteExpenseCategory(id));

    }

    @Override
    public ServiceOutcome<ExpenseCategory> updateExpenseCategory(final ExpenseCategory expenseCategory) {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }

        if (null == expenseCategory) {
            errorCollection.addError(
                    "searchExpenseCategory",
                    i18nResources.getText("tempo-core.expense.error.expenseCategory.null")
            );
        } else {
            // Checks run in order: the category must exist by id, the new name must not be blank,
            // and a changed name must not already exist. Keeping the stored name skips the
            // duplicate lookup, so saving "Travel" as "Travel" passes. The equals test is
            // case-sensitive, so "travel" goes on to doesExpenseCategoryExist.
            ExpenseCategory expenseCategoryById = expenseCategoryAOService.getExpenseCategory(expenseCategory.getId());
            if (null == expenseCategoryById) {
                errorCollection.addError(
                        "searchExpenseCategory",
                        i18nResources.getText("tempo-core.expense.error.expenseCategory.notFound")
                );
            } else if (StringUtils.isBlank(expenseCategory.getName())) {
                errorCollection.addError(
                        "name",
                        i18nResources.getText("tempo-core.expense.error.expenseCategory.name.empty")
                );
            } else if (!expenseCategory.getName().equals(expenseCategoryById.getName()) && expenseCategoryAOService.doesExpenseCategoryExist(expenseCategory.getName())) {
                errorCollection.addError(
                        "name",
                        i18nResources.getText("tempo-core.expense.error.expenseCategory.name.duplicate")
                );
            }
        }

        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        return ServiceOutcomeImpl.ok(expenseCategoryAOService.updateExpenseCategory(expenseCategory));
    }

    @Override
    public ServiceOutcome<Collection<ExpenseCategory>> getExpenseCategories() {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }

        // Returns the AO service's categories once the license check passes.
        return ServiceOutcomeImpl.ok(expenseCategoryAOService.getExpenseCategories());
    }

    @Override
    public ServiceOutcome<ExpenseCategory> getExpenseCategory(int id) {
        ErrorCollection errorCollection = validateLicense();
        if (errorCollection.hasAnyErrors()) {
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        ExpenseCategory expenseCategory = expenseCategoryAOService.getExpenseCategory(id);
        if (null == expenseCategory) {
            errorCollection.addError(
                    "expenseCategory",
                    i18nResources.getText("tempo-core.expense.error.expenseCategory.notFound")
            );
            return ServiceOutcomeImpl.from(errorCollection, null);
        }
        return ServiceOutcomeImpl.ok(expenseCategory);
    }

    /**
     * These wrappers forward to ExpensePermissionChecker; each returns a new collection that the
     * caller merges with addErrorCollection.
     */
    private ErrorCollection validateLicense() {
        return expensePermissionChecker.validateLicense();
    }

    private ErrorCollection validateCreatePermission(Expense expense) {
        return expensePermissionChecker.validateCreatePermission(expense);
    }

    private ErrorCollection validateIssueWorkflowStatus(Expense expense) {
        return expensePermissionChecker.validateIssueWorkflowStatus(expense);
    }

    private ErrorCollection validateUpdatePermission(Expense expense) {
        return expensePermissionChecker.validateUpdatePermission(expense);
    }

    private ErrorCollection validateDeletePermissions(Expense expenseById) {
        return expensePermissionChecker.validateDeletePermission(expenseById);
    }

    /**
     * Checks the expense's own fields. A null expense or a bad amount returns at once with that
     * single error, while the later checks all run and accumulate.
     */
    private ErrorCollection validateFields(Expense expense) {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        if (null == expense) {
            errorCollection.addError(
                    "expense",
                    i18nResources.getText("tempo-core.expense.error.expense.null")
            );
            return errorCollection;
        }
        // The amount must be below Float.MAX_VALUE and at least 0.001 in magnitude; the sign is
        // otherwise free. Example: 0.0005 and 0 fail, while 0.001 and -12.5 pass.
        if (Float.MAX_VALUE <= expense.getAmount() || Math.abs(expense.getAmount()) < 0.001) {
            errorCollection.addError(
                    "amount",
                    i18nResources.getText("tempo-core.expense.error.amount.invalid")
            );
            return errorCollection;
        }
        // The two description checks are independent. Null or empty text gets only the blank
        // error, because StringUtils.length of null is 0, while 300 spaces get both the blank and
        // the too-long error.
        if (StringUtils.isBlank(expense.getDescription())) {
            errorCollection.addError(
                    "description",
                    i18nResources.getText("tempo-core.expense.error.description.null")
            );
        }
        if (StringUtils.length(expense.getDescription()) > 255) {
            errorCollection.addError(
                    "description",
                    i18nResources.getText("tempo-core.expense.error.description.too.long")
            );
        }
        // Only the scope type is required here; the scope id is not examined.
        if (null == expense.getScopeType()) {
            errorCollection.addError(
                    "scope",
                    i18nResources.getText("tempo-core.expense.error.scope.invalid")
            );
        }
        if (null == expense.getExpenseDate()) {
            errorCollection.addError(
                    "date",
                    i18nResources.getText("tempo-core.expense.error.date.invalid")
            );
        }
        ExpenseCategory expenseCategory = expense.getExpenseCategory();
        // A missing category is reported under the searchExpenseCategory key, as are the id and
        // name problems below.
        if (null == expenseCategory) {
            errorCollection.addError(
                    "searchExpenseCategory",
                    i18nResources.getText("tempo-core.expense.error.expenseCategory.null")
            );
        } else {
            // A category id of 0 means the category is given by name alone: the name must be
            // non-blank and must not already exist. Any other id must resolve through
            // getExpenseCategory, and its name is not checked.
            if (expenseCategory.getId() == 0) {
                if (StringUtils.isBlank(expenseCategory.getName())) {
                    errorCollection.addError(
                            "searchExpenseCategory",
                            i18nResources.getText("tempo-core.expense.error.expenseCategory.invalid")
                    );
                } else if (expenseCategoryAOService.doesExpenseCategoryExist(expenseCategory.getName())) {
                    errorCollection.addError(
                            "searchExpenseCategory",
                            i18nResources.getText("tempo-core.expense.error.expenseCategory.name.duplicate")
                    );
                }
            } else if (null == expenseCategoryAOService.getExpenseCategory(expenseCategory.getId())) {
                errorCollection.addError(
                        "searchExpenseCategory",
                        i18nResources.getText("tempo-core.expense.error.expenseCategory.notFound")
                );
            }
        }
        return errorCollection;
    }

    /**
     * Returns null for null input. Otherwise builds a new Expense from the given fields with the
     * authenticated user as creator; no id is among the builder arguments, and the caller's
     * creator is dropped.
     */
    private Expense assignToCurrentUser(Expense expense) {
        if (null == expense) {
            return null;
        }
        TempoUser currentUser = authenticationContext.getAuthenticatedUser();
        return new Expense.Builder(
                expense.getExpenseCategory(),
                expense.getExpenseDate(),
                expense.getDescription(),
                expense.getAmount(),
                expense.getScopeType(),
                expense.getScopeId(),
                currentUser,
                expense.getCreatedDate()
        ).build();
    }
}
