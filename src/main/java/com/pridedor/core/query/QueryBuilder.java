/*
 * Builds an ActiveObjects Query whose WHERE clause and positional parameters come from clauses
 * added in order, plus nested builders. Each Clause renders a parenthesised SQL fragment with one
 * ? per parameter, and build joins the fragments with AND or OR. It then appends the nested OR
 * builders and AND builders, each built recursively with the same select. Parameters are collected
 * in the same order as their placeholders, so the two stay aligned, and aliases registered with
 * addAlias are applied to the result.
 */
package com.pridedor.core.query;

import com.google.common.base.Functions;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.java.ao.Query;
import net.java.ao.RawEntity;

public class QueryBuilder {

	private List<Clause> clauses;
	/**
	 * Nested builders that build appends after this builder's own clauses; ors are joined with OR,
	 * ands with AND and wrapped in parentheses.
	 */
	private List<QueryBuilder> ors = Lists.newArrayList();
	private List<QueryBuilder> ands = Lists.newArrayList();
	private Map<Class<? extends RawEntity<?>>, String> aliases = Maps.newHashMap();

	// maximum number of parameters rendered in a single IN list
	public static final int MAX_QUERY_SIZE = 999;

	public QueryBuilder() {
		clauses = Lists.newArrayList();
	}

	public QueryBuilder or(QueryBuilder orQueryBuilder) {
		ors.add(orQueryBuilder);
		return this;
	}

	public QueryBuilder and(QueryBuilder andQueryBuilder) {
		ands.add(andQueryBuilder);
		return this;
	}

	public static class Clause {

		// field name to search in the database
		private String field;

		/**
		 * Values bound to this clause's placeholders, in order; render emits one ? for each.
		 */
		private List<Object> params = Lists.newArrayList();
		private String operand;
		// true if this clause is OR, false if this clause is AND
		private boolean isOrClause = false;

		public Clause(String field, String operand) {
			this.field = field;
			this.operand = operand;
		}

		public Clause(String field, String operand, Object param) {
			this(field, operand);
			params.add(param);
		}

		public Clause(String field, String operand, Collection param) {
			this(field, operand);
			params.addAll(param);
		}

		public String getField() {
			return field;
		}

		public List<Object> getParams() {
			return params;
		}

		public String getOperand() {
			return operand;
		}

		public String getCloseOperand() {
			return "";
		}

		public boolean isOrClause() {
			return isOrClause;
		}

		private void setIsOrClause(boolean isOrClause) {
			this.isOrClause = isOrClause;
		}

		protected String renderTemplate() {
			// The doubled percent survives this format as %s, so the result is a second template;
			// for field f and operand = it is (f = %s).
			return String.format("(%s %s %%s%s)", getField(), getOperand(), getCloseOperand());
		}

		public String render() {
			// Each param becomes a ? and they are joined by commas into the %s left by
			// renderTemplate, so one param gives (f = ?).
			return String.format(renderTemplate(), Joiner.on(", ").join(Iterables.transform(getParams(), Functions.constant("?"))));
		}
	}

	public static class EqClause extends Clause {

		public EqClause(String field, Object param) {
			this(field, param, false);
		}

		public EqClause(String field, Object param, boolean isNotEqualsClause) {
			super(field, isNotEqualsClause ? "!=" : "=", param);
		}
	}

	/**
	 * Utility class for generating the correct WHERE clause for IN-clauses.
	 */
	public static class InClause extends Clause {
		/**
		 * Decides how chunks are joined and what an empty parameter list renders as.
		 */
		private boolean isNotIn;

		public InClause(String field, Collection params) {
			this(field, params, false);
		}

		public InClause(String field, Collection params, boolean isNotInClause) {
			super(field, isNotInClause ? "NOT IN (" : "IN (", params);
			isNotIn = isNotInClause;
		}

		@Override
		public String getCloseOperand() {
			return ")";
		}

		@Override
		public String render() {
			final String template = String.format("%s %s%%s%s", getField(), getOperand(), getCloseOperand());
			final List<String> parts = new ArrayList<String>();
			// Chunks of at most MAX_QUERY_SIZE keep each list within that bound; 2000 params give
			// chunks of 999, 999 and 2, rendered as three lists joined by OR, or by AND for NOT
			// IN.
			for (final List<Object> paramChunk : Lists.partition(getParams(), MAX_QUERY_SIZE)) {
				parts.add(String.format(template, Joiner.on(", ").join(Iterables.transform(paramChunk, Functions.constant("?")))));
			}
			// no parameters: IN matches no row, NOT IN every row
			return parts.isEmpty() ? (isNotIn ? "(1 = 1)" : "(1 = 0)") : String.format("(%s)", Joiner.on(isNotIn ? " AND " : " OR ").join(parts));
		}
	}

	/**
	 * Utility class for generating clauses for NULL/NOT NULL checks.
	 */
	public static class NullClause extends Clause {
		private String nullcheck;

		public NullClause(String field) {
			this(field, false);
		}

		public NullClause(String field, boolean isNotNullClause) {
			super(field, "IS");
			nullcheck = isNotNullClause ? "NOT NULL" : "NULL";
		}

		@Override
		public String render() {
			// No placeholders are rendered and params stays empty, so this clause binds no
			// parameters.
			return String.format("(%s IS %s)", getField(), nullcheck);
		}
	}

	public QueryBuilder add(Clause clause) {
		return add(clause, false);
	}

	/**
	 * Adds an alias for an entity.
	 *
	 * @param table the entity to add to the query
	 * @param alias the table alias loaded by ActiveObjects to use
	 * @return query builder
	 */
	public QueryBuilder addAlias(final Class<? extends RawEntity<?>> table, final String alias) {
		// The first alias registered for an entity wins; later calls for the same entity are
		// ignored.
		if (!aliases.containsKey(table)) {
			aliases.put(table, alias);
		}
		return this;
	}

	public QueryBuilder add(Clause clause, final boolean isOrClause) {
		// The flag picks the connector placed before this clause; on the first clause it has no
		// effect because nothing precedes it.
		clause.setIsOrClause(isOrClause);
		clauses.add(clause);
		return this;
	}

	public Query build(String select) {
		final List<Object> paramsList = Lists.newArrayList();
		final StringBuilder builder = new StringBuilder();
		boolean firstClause = true;
		// we don't want an empty parenthesis in case we don't have clauses
		if (!clauses.isEmpty()) {
			builder.append("(");
			for (Clause clause : clauses) {
				if (!firstClause) {
					builder.append(clause.isOrClause ? " OR " : " AND ");
				}
				builder.append(clause.render());
				// Params are appended right after their fragment so their order matches the ?
				// placeholders.
				paramsList.addAll(clause.getParams());
				firstClause = false;
			}
			builder.append(")");
		}

		for (QueryBuilder orQueryBuilder : ors) {
			final Query orQuery = orQueryBuilder.build(select);
			// A nested builder with nothing to render gives no WHERE clause and is skipped, so no
			// dangling connector is written.
			if (orQuery.getWhereClause() == null) {
				continue;
			}
			if (!firstClause) {
				builder.append(" OR ");
			}
			builder.append(orQuery.getWhereClause());
			paramsList.addAll(Lists.newArrayList(orQuery.getWhereParams()));
			firstClause = false;
		}

		for (QueryBuilder andQueryBuilder : ands) {
			final Query andQuery = andQueryBuilder.build(select);
			if (andQuery.getWhereClause() == null) {
				continue;
			}
			if (!firstClause) {
				builder.append(" AND ");
			}
			builder
					.append(" ( ")
					.append(andQuery.getWhereClause())
					.append(" ) ");
			paramsList.addAll(Lists.newArrayList(andQuery.getWhereParams()));
			firstClause = false;
		}

		final Query query = select != null ? Query.select(select) : Query.select();
		// The WHERE clause and params are set only when something was rendered, which is what lets
		// an enclosing builder skip this one.
		if (builder.length() > 0) {
			query.setWhereClause(builder.toString());
			query.setWhereParams(paramsList.toArray());
		}

		for (final Map.Entry<Class<? extends RawEntity<?>>, String> entry : aliases.entrySet()) {
			final Class entity = entry.getKey();
			final String alias = entry.getValue();
			query.alias(entity, alias);
		}

		return query;
	}

	public Query build() {
		return build(null);
	}
}
