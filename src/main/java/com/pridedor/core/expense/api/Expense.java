/*
 * Holds one expense as an immutable value, built through Builder, and exposes it for XML and JSON
 * as formatted date strings, a scope bean and a user bean. Each public getter that has a formatted
 * twin falls back to it when the raw field is unset. That lets an instance filled only through its
 * serialized properties still report dates, scope and creator. compareTo defines a total ordering
 * over the fields, and equals relies on it.
 */
package com.pridedor.core.expense.api;

import com.atlassian.jira.user.ApplicationUsers;
import com.google.common.base.Objects;
import com.pridedor.core.expense.rest.ScopeBean;
import com.pridedor.core.expense.rest.UserBean;
import com.pridedor.core.rest.api.RestHelper;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.jira.user.JiraTempoUser;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.joda.time.LocalDate;

/**
 * Unknown JSON properties are skipped instead of failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "expense")
public class Expense implements Comparable<Expense> {

    /**
     * ISSUE is the only scope kind, and getScopeType resolves any other name to null.
     */
    public enum ScopeType {
        ISSUE
    }

    private int id;
    private String description;
    private LocalDate expenseDate;
    private String formattedExpenseDate;
    private LocalDate createdDate;
    private String formattedCreatedDate;
    private TempoUser createdBy;
    private UserBean formattedCreatedBy;

    private ScopeType scopeType;
    private long scopeId;

    private ScopeBean scope;

    private double amount;
    private ExpenseCategory expenseCategory;

    /**
     * Creates an empty instance with every field unset. The getters' fallbacks exist for instances
     * that never went through Builder.
     */
    private Expense() {
    }

    /**
     * Derives the display fields once, at build time. The created date, creator and scope are kept
     * both raw and formatted.
     */
    private Expense(Builder builder) {
        id = builder.id;
        description = builder.description;
        expenseDate = builder.expenseDate;
        formattedExpenseDate = RestHelper.formatDate(builder.expenseDate);
        createdDate = builder.createdDate;
        formattedCreatedDate = RestHelper.formatDate(builder.createdDate);
        createdBy = builder.createdBy;
        formattedCreatedBy = builder.createdBy != null ? new UserBean(builder.createdBy) : null;
        scopeType = builder.scopeType;
        scopeId = builder.scopeId;
        amount = builder.amount;
        expenseCategory = builder.expenseCategory;

        // The scope bean is built only when a scope type is set, so an expense without one
        // serializes with no scope element.
        if (getScopeType() != null) {
            scope = new ScopeBean(getScopeId(), getScopeType().name());
        }
    }

    @XmlAttribute
    public int getId() {
        return id;
    }

    @XmlAttribute
    public String getDescription() {
        return description;
    }

    @XmlAttribute
    public double getAmount() {
        return amount;
    }

    public LocalDate getExpenseDate() {
        // When only the formatted date is present, the value is parsed from it again on every
        // call.
        if (expenseDate == null) {
            return RestHelper.parseDate(formattedExpenseDate);
        }
        return expenseDate;
    }

    @XmlAttribute(name = "date")
    private String getFormattedExpenseDate() {
        return formattedExpenseDate;
    }

    public ScopeType getScopeType() {
        // EnumUtils.getEnum returns null for a name it does not know, so an unrecognized scope
        // type reads as null.
        if (scopeType == null && scope != null) {
            return EnumUtils.getEnum(ScopeType.class, scope.getScopeType());
        }
        return scopeType;
    }

    public long getScopeId() {
        // A scopeId of 0 counts as unset, so the id is read from the scope bean. A stored scope id
        // of 0 cannot be told apart from no scope.
        if (scopeId == 0 && scope != null && scope.getScopeId() != null) {
            return scope.getScopeId().longValue();
        }
        return scopeId;
    }

    @XmlElement(name = "scope")
    private ScopeBean getScope()
    {
        return scope;
    }

    public LocalDate getCreatedDate() {
        return createdDate;
    }

    @XmlAttribute(name = "created_date")
    private String getFormattedCreatedDate() {
        return formattedCreatedDate;
    }

    public TempoUser getCreatedByTempoUser() {
        // Each call builds a new JiraTempoUser, looked up from the serialized user's key.
        if (createdBy == null && getFormattedCreatedBy() != null) {
            return new JiraTempoUser(ApplicationUsers.byKey(getFormattedCreatedBy().getKey()));
        }
        return createdBy;
    }

    @XmlElement(name = "created_by")
    private UserBean getFormattedCreatedBy()
    {
        return formattedCreatedBy;
    }

    @XmlElement
    public ExpenseCategory getExpenseCategory() {
        return expenseCategory;
    }

    /**
     * The full constructor sets every field except id, which stays 0 until id(int) is called.
     */
    public static class Builder {

        private int id;
        private String description;
        private LocalDate expenseDate;
        private LocalDate createdDate;
        private TempoUser createdBy;
        private ScopeType scopeType;
        private long scopeId;
        private double amount;
        private ExpenseCategory expenseCategory;

        public Builder(ExpenseCategory expenseCategory, LocalDate expenseDate, String description, double amount, ScopeType scopeType, long scopeId, TempoUser createdBy, LocalDate createdDate) {
            this.expenseCategory = expenseCategory;
            this.expenseDate = expenseDate;
            this.description = description;
            this.amount = amount;
            this.scopeType = scopeType;
            this.scopeId = scopeId;
            // A missing created date becomes today's local date at build time.
            this.createdDate = (createdDate != null) ? createdDate : LocalDate.now();
            this.createdBy = createdBy;
        }

        /**
         * Copies through the public getters, so it picks up the formatted fallbacks. A copy of a
         * deserialized expense therefore gets its raw date, scope and creator filled in.
         */
        public Builder(Expense expense) {
            id = expense.getId();
            description = expense.getDescription();
            expenseDate = expense.getExpenseDate();
            createdDate = expense.getCreatedDate();
            createdBy = expense.getCreatedByTempoUser();
            scopeType = expense.getScopeType();
            scopeId = expense.getScopeId();
            amount = expense.getAmount();
            expenseCategory = expense.getExpenseCategory();
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Expense build() {
            return new Expense(this);
        }

    }

    @Override
    public int compareTo(Expense other) {
        // A null argument orders this expense first.
        int compare = -1; // default if other is null
        if (other != null) {
            // The order is expense date, category, scope type, scope id, description, amount,
            // creator key, created date, then id. A later field is compared only when all earlier
            // ones tie, and nulls sort last. For example, two ISSUE expenses on the same date and
            // category with scope ids 10 and 12 give -1 at the scope-id step.
            compare = ObjectUtils.compare(getExpenseDate(), other.getExpenseDate(), true);
            if (compare == 0) {
                compare = ObjectUtils.compare(getExpenseCategory(), other.getExpenseCategory(), true);
                if (compare == 0) {
                    compare = ObjectUtils.compare(getScopeType(), other.getScopeType(), true);
                    if (compare == 0) {
                        compare = ObjectUtils.compare(getScopeId(), other.getScopeId(), true);
                        if (compare == 0) {
                            compare = ObjectUtils.compare(getDescription(), other.getDescription(), true);
                            if (compare == 0) {
                                compare = ObjectUtils.compare(getAmount(), other.getAmount(), true);
                                if (compare == 0) {
                                    // If both creators are null, the result stays 0 and created
                                    // date decides. If only one creator is present, the expense
                                    // that has a creator comes first, which matches the null-last
                                    // rule above.
                                    if (getCreatedByTempoUser() != null && other.getCreatedByTempoUser() != null) {
                                        compare = ObjectUtils.compare(getCreatedByTempoUser().getKey(), other.getCreatedByTempoUser().getKey(), true);
                                    } else if (getCreatedByTempoUser() == null && other.getCreatedByTempoUser() != null) {
                                        compare = 1;
                                    } else if (getCreatedByTempoUser() != null && other.getCreatedByTempoUser() == null) {
                                        compare = -1;
                                    }
                                    if (compare == 0) {
                                        compare = ObjectUtils.compare(getCreatedDate(), other.getCreatedDate(), true);
                                        if (compare == 0) {
                                            compare = ObjectUtils.compare(getId(), other.getId(), true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return compare;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Expense that = (Expense) o;
        // Two expenses are equal exactly when every compared field ties. That includes category
        // equality, which itself compares the categories' expense lists.
        return compareTo(that) == 0;

    }

    @Override
    public int hashCode()
    {
        // The hash also covers the formatted and scope fields, each read through the fallback
        // getters.
        return Objects.hashCode(getId(), getDescription(), getExpenseDate(), getFormattedExpenseDate(), getCreatedDate(), getFormattedCreatedDate(),
                getCreatedByTempoUser(), getFormattedCreatedBy(), getScopeType(), getScopeId(), getScope(), getAmount(), getExpenseCategory());
    }

}
