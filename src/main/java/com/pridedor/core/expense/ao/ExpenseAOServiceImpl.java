/*
 * Persists expenses as ActiveObjects ExpenseEntity rows and hands callers Expense values built by
 * ENTITY_TO_EXPENSE. Create and update share the same validation and return null when it fails.
 * Both make the referenced category row through ExpenseCategoryAOService when its id is not found.
 * Collection reads stream entities through a query into a collection, then return a Guava
 * transformed view, so conversion, including the user lookup, happens as callers iterate.
 */
package com.pridedor.core.expense.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.pridedor.core.expense.ao.category.ExpenseCategoryAOService;
import com.pridedor.core.expense.ao.category.ExpenseCategoryAOServiceImpl;
import com.pridedor.core.expense.ao.category.ExpenseCategoryEntity;
import com.pridedor.core.expense.api.Expense;
import com.pridedor.core.expense.api.ExpenseCategory;
import com.pridedor.core.query.QueryBuilder;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.platform.api.user.UserRepository;

import java.util.Collection;
import java.util.Date;

import javax.annotation.Nonnull;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExpenseAOServiceImpl implements ExpenseAOService
{
    private final ActiveObjects ao;

    private final UserAuthenticationContext authenticationContext;
    private final UserRepository userRepository;
    private final ExpenseCategoryAOService expenseCategoryAOService;
    /**
     * Instance field rather than static because it reads userRepository; the anonymous class reads
     * that field when apply runs, after the constructor has set it, not when this initializer
     * runs.
     */
    private final Function<ExpenseEntity, Expense> ENTITY_TO_EXPENSE = new Function<ExpenseEntity, Expense>()
    {
        @Override
        public Expense apply(ExpenseEntity expenseEntity)
        {
            // Both the expense date and the created timestamp become LocalDate, so the time of day
            // stored in CREATED is dropped; the creator key is resolved through
            // userRepository.getUserByKeyEvenWhenUnknown.
            return new Expense.Builder(ExpenseCategoryAOServiceImpl.ENTITY_TO_EXPENSE_CATEGORY.apply(
                    expenseEntity.getExpenseCategory()),
                    new LocalDate(expenseEntity.getDate()),
                    expenseEntity.getDescription(),
                    expenseEntity.getAmount(),
                    expenseEntity.getScopeType(),
                    expenseEntity.getScope(),
                    userRepository.getUserByKeyEvenWhenUnknown(expenseEntity.getCreatedBy()),
                    new LocalDate(expenseEntity.getCreated()))
                    .id(expenseEntity.getID())
                    .build();
        }
    };

    @Autowired
    public ExpenseAOServiceImpl(ActiveObjects ao, UserAuthenticationContext authenticationContext,
                                UserRepository userRepository, ExpenseCategoryAOService expenseCategoryAOService)
    {
        this.ao = ao;
        this.authenticationContext = authenticationContext;
        this.userRepository = userRepository;
        this.expenseCategoryAOService = expenseCategoryAOService;
    }

    @Override
    public Expense createExpense(Expense expense)
    {
        // A null expense, category, scope type or date, or a blank description, yields null
        // instead of an exception, and nothing is written.
        if (expense != null && expense.getExpenseCategory() != null && expense.getScopeType() != null &&
                !StringUtils.isBlank(expense.getDescription()) && expense.getExpenseDate() != null)
        {
            // The category is looked up by the Expense's category id; when no row exists, a new
            // category entity is made from that category and linked instead.
            ExpenseCategoryEntity expenseCategoryEntity = ao.get(ExpenseCategoryEntity.class, expense.getExpenseCategory().getId());
            if (expenseCategoryEntity == null)
            {
                expenseCategoryEntity = expenseCategoryAOService.createExpenseCategoryEntity(expense.getExpenseCategory());
            }

            // CREATED is stamped with the current time here and updateExpense never changes it;
            // CREATED_BY takes the expense's own user key when one is set, otherwise the logged-in
            // user's key.
            ExpenseEntity expenseEntity = ao.create(ExpenseEntity.class,
                    new DBParam(ExpenseEntity.EXPENSE.EXPENSE_CATEGORY_ID.name(), expenseCategoryEntity),
                    new DBParam(ExpenseEntity.EXPENSE.CREATED.name(), new Date()),
                    new DBParam(ExpenseEntity.EXPENSE.CREATED_BY.name(),
                            expense.getCreatedByTempoUser() != null ? expense.getCreatedByTempoUser().getKey() :
                            authenticationContext.getAuthenticatedUser().getKey()),
                    new DBParam(ExpenseEntity.EXPENSE.DATE.name(), expense.getExpenseDate().toDate()),
                    new DBParam(ExpenseEntity.EXPENSE.SCOPE.name(), expense.getScopeId()),
                    new DBParam(ExpenseEntity.EXPENSE.SCOPE_TYPE.name(), expense.getScopeType()),
                    new DBParam(ExpenseEntity.EXPENSE.DESCRIPTION.name(), expense.getDescription()),
                    new DBParam(ExpenseEntity.EXPENSE.AMOUNT.name(), expense.getAmount()));

            // Converting the freshly created entity gives the caller the generated row id through
            // .id(getID()).
            return ENTITY_TO_EXPENSE.apply(expenseEntity);
        }

        return null;
    }

    @Override
    public Expense updateExpense(Expense expense)
    {
        if (expense != null && expense.getExpenseCategory() != null && expense.getScopeType() != null &&
                !StringUtils.isBlank(expense.getDescription()) && expense.getExpenseDate() != null)
        {
            // Update needs an existing row for expense.getId(); a missing row yields null before
            // any category is created, so a failed update leaves no new category behind.
            ExpenseEntity expenseEntity = ao.get(ExpenseEntity.class, expense.getId());
            if (expenseEntity == null)
            {
                return null;
            }

            ExpenseCategoryEntity expenseCategoryEntity = ao.get(ExpenseCategoryEntity.class, expense.getExpenseCategory().getId());
            if (expenseCategoryEntity == null)
            {
                expenseCategoryEntity = expenseCategoryAOService.createExpenseCategoryEntity(expense.getExpenseCategory());
            }

            // CREATED and CREATED_BY are left untouched, so an update keeps the original creator
            // and creation time.
            expenseEntity.setDescription(expense.getDescription());
            expenseEntity.setAmount(expense.getAmount());
            expenseEntity.setExpenseCategory(expenseCategoryEntity);
            expenseEntity.setDate(expense.getExpenseDate().toDate());
            expenseEntity.setScope(expense.getScopeId());
            expenseEntity.setScopeType(expense.getScopeType());

            // ActiveObjects writes setter changes to the database only on save(); without it the
            // returned Expense would show values that were never stored.
            expenseEntity.save();

            return ENTITY_TO_EXPENSE.apply(expenseEntity);
        }

        return null;
    }

    @Override
    public boolean deleteExpense(int id)
    {
        // Returns true only when a row with this id existed and was deleted; an unknown id is
        // reported as false, not as an error.
        ExpenseEntity expenseEntity = ao.get(ExpenseEntity.class, id);
        if (expenseEntity != null)
        {
            ao.delete(expenseEntity);
            return true;
        }
        return false;
    }

    @Override
    public Expense getExpense(int id)
    {
        ExpenseEntity expenseEntity = ao.get(ExpenseEntity.class, id);
        if (expenseEntity != null)
        {
            return ENTITY_TO_EXPENSE.apply(expenseEntity);
        }
        return null;
    }

    @Override
    public Collection<Expense> getExpenses()
    {
        // A list keeps the entities in the order the stream delivers them, unlike the sets used by
        // the filtered reads.
        Collection<ExpenseEntity> expenseEntities = Lists.newArrayList();
        // The select names every column listed in ExpenseEntity.EXPENSE, giving each streamed
        // entity the fields that ENTITY_TO_EXPENSE reads.
        ao.stream(ExpenseEntity.class, Query.select(ExpenseEntity.EXPENSE.valuesToString()), expenseEntity -> expenseEntities.add(expenseEntity));

        // Collections2.transform returns a live view: each iteration runs the converter again,
        // repeating the user lookup for every element.
        return Collections2.transform(expenseEntities, ENTITY_TO_EXPENSE);
    }

    @Override
    public Collection<Expense> getExpensesByCategory(@Nonnull ExpenseCategory expenseCategory)
    {
        // Matches rows whose EXPENSE_CATEGORY_ID equals the category's id; no category row is
        // checked or created here.
        final Query query = new QueryBuilder()
                .add(new QueryBuilder.Clause(ExpenseEntity.EXPENSE.EXPENSE_CATEGORY_ID.name(), "=", expenseCategory.getId()))
                .build(ExpenseEntity.EXPENSE.valuesToString());
        return Collections2.transform(getExpenseEntitiesByQuery(query), ENTITY_TO_EXPENSE);
    }

    @Override
    public Collection<Expense> getExpensesByScope(@Nonnull Expense.ScopeType scopeType, Long... scope)
    {
        // A null duration tells the private overload to skip the date filter.
        return getExpensesByScope(null, scopeType, scope);
    }

    @Override
    public Collection<Expense> getExpensesByScopeAndDate(@Nonnull Pair<LocalDate, LocalDate> duration, @Nonnull Expense.ScopeType scopeType, Long... scope)
    {
        // Both dates in the pair must be non-null, since getDateQueryBuilder calls toDate on each
        // of them.
        return getExpensesByScope(duration, scopeType, scope);
    }

    /**
     * Builds one query per chunk of scope ids and gathers the results into one set, so results
     * that compare equal across chunks are kept once.
     */
    private Collection<Expense> getExpensesByScope(Pair<LocalDate, LocalDate> duration, Expense.ScopeType scopeType, Long... scope)
    {
        final Collection<ExpenseEntity> expenseEntities = Sets.newHashSet();

        if (Expense.ScopeType.ISSUE.equals(scopeType))
        {
            // query the scope ids in chunks to keep the IN clause small
            for (Collection<Long> scopeChunk : Iterables.partition(Lists.newArrayList(scope), QueryBuilder.MAX_QUERY_SIZE))
            {
                // Each chunk gets its own builder holding the scope type equality and an IN list
                // of at most QueryBuilder.MAX_QUERY_SIZE ids; N ids make ceil(N / MAX_QUERY_SIZE)
                // queries, and an empty scope makes none, leaving the result empty.
                QueryBuilder chunkQueryBuilder = getScopeQueryBuilder(scopeType, scopeChunk);
                // When a duration is given its date clauses are added to every chunk query; null
                // means rows of any date are returned.
                if (duration != null)
                {
                    chunkQueryBuilder.and(getDateQueryBuilder(duration));
                }
                expenseEntities.addAll(getExpenseEntitiesByQuery(chunkQueryBuilder.build(ExpenseEntity.EXPENSE.valuesToString())));
            }
        }

        return Collections2.transform(expenseEntities, ENTITY_TO_EXPENSE);
    }

    /**
     * Pairs an equality clause on SCOPE_TYPE with an InClause listing this chunk's ids on SCOPE.
     */
    private QueryBuilder getScopeQueryBuilder(Expense.ScopeType scopeType, Collection<Long> scopeIds)
    {
        return new QueryBuilder()
                .add(new QueryBuilder.Clause(ExpenseEntity.EXPENSE.SCOPE_TYPE.name(), "=", scopeType))
                .add(new QueryBuilder.InClause(ExpenseEntity.EXPENSE.SCOPE.name(), scopeIds));
    }

    /**
     * Treats both ends of the pair as inclusive days: DATE >= midnight of the left day and DATE <
     * midnight of the day after the right day, so a pair (D, D) matches every stored time on day
     * D; LocalDate.toDate() uses the JVM's default time zone.
     */
    private QueryBuilder getDateQueryBuilder(Pair<LocalDate, LocalDate> duration)
    {
        return new QueryBuilder()
                .add(new QueryBuilder.Clause(ExpenseEntity.EXPENSE.DATE.name(), ">=", duration.getLeft().toDate()))
                .add(new QueryBuilder.Clause(ExpenseEntity.EXPENSE.DATE.name(), "<", duration.getRight().plusDays(1).toDate()));
    }

    /**
     * Collects every entity the query streams into a new HashSet, so callers get a mutable,
     * unordered collection.
     */
    private Collection<ExpenseEntity> getExpenseEntitiesByQuery(Query query)
    {
        final Collection<ExpenseEntity> expenseEntities = Sets.newHashSet();
        ao.stream(ExpenseEntity.class, query, expenseEntity -> expenseEntities.add(expenseEntity));
        return expenseEntities;
    }
}
