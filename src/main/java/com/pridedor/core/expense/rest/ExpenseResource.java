/*
 * Exposes expense and expense-category operations as a JSON REST resource under /expense, and
 * every handler delegates to the injected ExpenseService. Each handler calls the service and
 * checks the returned ServiceOutcome. An invalid outcome becomes an error response built by
 * RestUtil, and a valid one becomes a 200 OK carrying its value. The listing endpoint chooses one
 * of three service queries depending on which query parameters parsed. The category listing can
 * instead filter by name, or attach each category's expenses through a function that makes one
 * extra service call per category.
 */
package com.pridedor.core.expense.rest;

import com.atlassian.jira.bc.ServiceOutcome;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.pridedor.core.expense.api.Expense;
import com.pridedor.core.expense.api.ExpenseCategory;
import com.pridedor.core.expense.api.ExpenseService;
import com.pridedor.core.rest.api.RestHelper;
import com.pridedor.platform.api.service.RestUtil;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.LocalDate;

@Path ("/expense")
@Produces({MediaType.APPLICATION_JSON})
@Consumes({MediaType.APPLICATION_JSON})
public class ExpenseResource {

    // Apart from the function field below, this is the resource's only field, so no other state is
    // kept between requests.
    private final ExpenseService expenseService;

    public ExpenseResource(ExpenseService expenseService) {
        this.expenseService = expenseService;
    }

    @GET
    public Response getExpenses(@QueryParam("scopeType") String scopeTypeStr, @QueryParam("scopeId") String scopeIdStr, @QueryParam("dateFrom") String dateFromStr, @QueryParam("dateTo") String dateToStr) {
        // EnumUtils.getEnum returns null for a null or unrecognised name instead of throwing, so a
        // bad scopeType silently falls through to the unscoped listing.
        Expense.ScopeType scopeType = EnumUtils.getEnum(Expense.ScopeType.class, scopeTypeStr);
        Long[] scopeIds = RestHelper.parseLongs(scopeIdStr);
        Pair<LocalDate, LocalDate> duration = RestHelper.parseDuration(dateFromStr, dateToStr);
        ServiceOutcome<Collection<Expense>> expenses;
        // The date-filtered query runs only when a scope type is also present. For example,
        // dateFrom and dateTo given with no scopeType still end in getExpenses(), and the dates
        // are ignored.
        if (scopeType != null && duration != null) {
            expenses = expenseService.getExpensesByScopeAndDate(duration, scopeType, scopeIds);
        } else if (scopeType != null) {
            expenses = expenseService.getExpensesByScope(scopeType, scopeIds);
        } else {
            expenses = expenseService.getExpenses();
        }
        // One validity check covers whichever of the three branches ran.
        if (!expenses.isValid()) {
            return RestUtil.createErrorResponse(expenses);
        }
        return Response.ok(expenses.get()).build();
    }

    @POST
    public Response createExpense(Expense expense) {
        return getExpenseResponse(expenseService.createExpense(expense));
    }

    @GET
    @Path ("/{id}")
    public Response getExpense(@PathParam ("id") int id) {
        return getExpenseResponse(expenseService.getExpense(id));
    }

    @PUT
    @Path ("/{id}")
    public Response updateExpense(@PathParam ("id") int id, Expense expense) {
        // The path id replaces any id in the body by copying the body through the builder, so the
        // URL decides which expense is updated. A missing body is passed on to the service as
        // null.
        return getExpenseResponse(expenseService.updateExpense((expense != null) ? new Expense.Builder(expense).id(id).build() : null));
    }

    @PUT
    @Path ("/category/{id}")
    public Response updateExpenseCategory(@PathParam ("id") int id, ExpenseCategory expenseCategory) {
        // Same id handling as updateExpense: the path id wins over any id in the category body.
        return getExpenseCategoryResponse(expenseService.updateExpenseCategory((expenseCategory != null) ? new ExpenseCategory.Builder(expenseCategory).id(id).build() : null));
    }

    @DELETE
    @Path ("/{id}")
    public Response deleteExpense(@PathParam ("id") int id) {
        ServiceOutcome<Boolean> deleteExpense = expenseService.deleteExpense(id);
        if (!deleteExpense.isValid()) {
            return RestUtil.createErrorResponse(deleteExpense);
        }
        return Response.ok(deleteExpense.get()).build();
    }

    @POST
    @Path ("/category")
    public Response createExpenseCategory(ExpenseCategory expenseCategory) {
        ServiceOutcome<ExpenseCategory> createExpenseCategory = expenseService.createExpenseCategory(expenseCategory);
        if (!createExpenseCategory.isValid()) {
            return RestUtil.createErrorResponse(createExpenseCategory);
        }
        return Response.ok(createExpenseCategory.get()).build();
    }

    @GET
    @Path ("/category")
    public Response getExpenseCategories(@QueryParam ("query") final String query, @QueryParam ("includeExpenses") @DefaultValue ("false") String includeExpenses) {
        ServiceOutcome<Collection<ExpenseCategory>> expenseCategories = expenseService.getExpenseCategories();
        if (!expenseCategories.isValid()) {
            return RestUtil.createErrorResponse(expenseCategories);
        }

        // A non-blank query takes precedence, so a request with both query and
        // includeExpenses=true gets the filtered categories without their expenses.
        if (StringUtils.isNotBlank(query)) {
            // Collections2.filter returns a live view over the service's collection, not a copy,
            // and the predicate runs whenever the view is iterated, for example during
            // serialization.
            Collection<ExpenseCategory> filteredExpenseCategories = Collections2.filter(expenseCategories.get(), new Predicate<ExpenseCategory>() {
                @Override
                public boolean apply(@Nullable ExpenseCategory expenseCategory) {
                    // This is a case-insensitive substring match, and a category with a blank name
                    // never matches. For example, query "Tra" lower-cases to "tra", which is
                    // contained in "travel", so a category named "Travel" matches.
                    return expenseCategory != null && StringUtils.isNotBlank(expenseCategory.getName()) && StringUtils.lowerCase(expenseCategory.getName()).contains(StringUtils.lowerCase(query));
                }
            });
            return Response.ok(filteredExpenseCategories).build();
        } else if (Boolean.parseBoolean(includeExpenses)) {
            // Collections2.transform is also lazy, so the per-category service call runs while the
            // result is iterated, once per category on every iteration.
            return Response.ok(Collections2.transform(expenseCategories.get(), EXPENSE_CATEGORY_WITH_EXPENSES)).build();
        }
        return Response.ok(expenseCategories.get()).build();
    }

    @DELETE
    @Path ("/category/{id}")
    public Response deleteExpenseCategory(@PathParam ("id") int id) {
        ServiceOutcome<Boolean> result = expenseService.deleteExpenseCategory(id);
        if (result.isValid()) {
            return Response.ok(result.get()).build();
        }
        return RestUtil.createErrorResponse(result);
    }

    // Shared by create, get and update of a single expense. It maps an invalid outcome to
    // RestUtil's error response and a valid one to 200 OK with the expense as body.
    private Response getExpenseResponse(ServiceOutcome<Expense> expenseResult) {
        if (!expenseResult.isValid()) {
            return RestUtil.createErrorResponse(expenseResult);
        }
        return Response.ok(expenseResult.get()).build();
    }

    // Category counterpart of getExpenseResponse, used only by updateExpenseCategory.
    private Response getExpenseCategoryResponse(ServiceOutcome<ExpenseCategory> expenseCategoryResult) {
        if (!expenseCategoryResult.isValid()) {
            return RestUtil.createErrorResponse(expenseCategoryResult);
        }
        return Response.ok(expenseCategoryResult.get()).build();
    }

    // Returns a copy of the category with its expenses attached. If the lookup outcome is invalid,
    // the category is returned unchanged, so one failed lookup does not fail the whole listing. It
    // is an instance field because it reads expenseService from the enclosing instance.
    private final Function<ExpenseCategory, ExpenseCategory> EXPENSE_CATEGORY_WITH_EXPENSES = new Function<ExpenseCategory, ExpenseCategory>() {
        @Override
        public ExpenseCategory apply(ExpenseCategory expenseCategory) {
            ServiceOutcome<Collection<Expense>> expensesByCategory = expenseService.getExpensesByCategory(expenseCategory);
            if (expensesByCategory.isValid()) {
                return new ExpenseCategory.Builder(expenseCategory).expenses(expensesByCategory.get()).build();
            }
            return expenseCategory;
        }
    };
}
