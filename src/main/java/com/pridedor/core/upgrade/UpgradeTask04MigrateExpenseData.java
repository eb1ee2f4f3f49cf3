/*
 * Copies expense categories and their expenses from older Active Objects tables, read with plain
 * JDBC, into new ExpenseCategoryEntity and ExpenseEntity rows. doUpgrade starts one query over the
 * old category table. Each category row becomes a new category entity, and a nested query then
 * fetches that category's old expense rows and turns each into an ExpenseEntity linked to the new
 * category. Table and column names go through formatSqlField and getFullTableName so that the SQL
 * fits the database's identifier rules and schema. Errors are caught and logged for the whole run,
 * for each category and for each expense, so one bad row does not stop the others.
 */
package com.pridedor.core.upgrade;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.ofbiz.DefaultOfBizConnectionFactory;
import com.atlassian.sal.api.message.Message;
import com.pridedor.core.expense.ao.ExpenseEntity;
import com.pridedor.core.expense.ao.category.ExpenseCategoryEntity;
import com.pridedor.core.expense.api.Expense;
import com.pridedor.core.upgrade.db.DatabaseOperationTemplate;
import com.pridedor.core.upgrade.db.ResultSetHandler;
import com.pridedor.core.utils.DBUtils;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import net.java.ao.DBParam;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

public class UpgradeTask04MigrateExpenseData extends UpgradeCore {

	/**
	 * Used both to run the queries and to look up the database type and schema name when building
	 * SQL.
	 */
	private final DefaultOfBizConnectionFactory connectionFactory;
	private final DatabaseOperationTemplate databaseOperationTemplate;
	private final ActiveObjects ao;
	/**
	 * Column constants below are read by name from the old rows, so they must match the old column
	 * names exactly.
	 */
	private final static String ORIGINAL_TABLE_EXPENSE_CATEGORY = "AO_C52AAA_EXP_CATEGORY";
	private final static String ORIGINAL_TABLE_EXPENSE = "AO_C52AAA_EXPENSE";
	private final static String ORIGINAL_FIELD_EXPENSE_CATEGORY_ID = "ID";
	private final static String ORIGINAL_FIELD_EXPENSE_CATEGORY_NAME = "NAME";
	private final static String ORIGINAL_FIELD_EXPENSE_ID = "ID";
	private final static String ORIGINAL_FIELD_EXPENSE_EXPENSE_CATEGORY_ID = "EXPENSE_CATEGORY_ID";
	private final static String ORIGINAL_FIELD_EXPENSE_NAME = "NAME";
	private final static String ORIGINAL_FIELD_EXPENSE_DATE = "DATE";
	private final static String ORIGINAL_FIELD_EXPENSE_CREATED = "CREATED";
	private final static String ORIGINAL_FIELD_EXPENSE_CREATED_BY = "CREATED_BY";
	private final static String ORIGINAL_FIELD_EXPENSE_SCOPE_TYPE = "SCOPE_TYPE";
	private final static String ORIGINAL_FIELD_EXPENSE_SCOPE = "SCOPE";
	private final static String ORIGINAL_FIELD_EXPENSE_AMOUNT = "AMOUNT";

	/**
	 * Turns the old scope type text into the current Expense.ScopeType.
	 */
	private enum ORIGINAL_SCOPE_TYPE {
		ACCOUNT, ISSUE;

		public static Expense.ScopeType getCurrentScopeType(String originalScopeType) {
			// Upper-casing makes the match case-insensitive, so "issue" maps to ISSUE. ACCOUNT
			// falls to the default branch and yields null, which is then stored as the expense's
			// scope type.
			switch (EnumUtils.getEnum(ORIGINAL_SCOPE_TYPE.class, StringUtils.upperCase(originalScopeType))) {
				case ISSUE:
					return Expense.ScopeType.ISSUE;
				default:
					return null;
			}
		}
	}

	/**
	 * Builds its own connection factory rather than receiving one, and the template shares that
	 * same factory.
	 */
	public UpgradeTask04MigrateExpenseData(ActiveObjects ao) {
		this.ao = ao;
		this.connectionFactory = new DefaultOfBizConnectionFactory();
		this.databaseOperationTemplate = new DatabaseOperationTemplate(connectionFactory);
	}

	@Override
	protected int getMinorBuildNumber() {
		return 4;
	}

	@Override
	public String getShortDescription() {
		return "Migrate Expense data from Tempo Books";
	}

	public Collection<Message> doUpgrade() throws Exception {
		logNotification();

		// Only categories are started here, because expenses are migrated inside each category
		// step. On failure the error is logged and null is still returned, so no messages are
		// reported.
		try {
			migrateExpenseCategories();
		} catch (Exception e) {
			log.error("Error migrating expense categories", e);
		}
		return null;
	}

	private void migrateExpenseCategories() {
		String expenseCategoryQuery = "SELECT * FROM " + getFullTableName(ORIGINAL_TABLE_EXPENSE_CATEGORY);

		databaseOperationTemplate.execute(expenseCategoryQuery, new ResultSetHandler() {
			@Override
			public Object handle(ResultSet resultSet) throws SQLException {
				// Each row has its own try, so a failing category is logged and the loop moves on
				// to the next row.
				while (resultSet.next()) {
					try {
						migrateExpenseCategory(resultSet);
					} catch (Exception e) {
						log.error("Error migrating expense category", e);
					}
				}
				return null;
			}
		});
	}

	/**
	 * The old ID is used only to find that category's expenses. The new entity gets a fresh ID
	 * from ActiveObjects.
	 */
	private void migrateExpenseCategory(ResultSet resultSet) throws SQLException {
		final int originalId = resultSet.getInt(ORIGINAL_FIELD_EXPENSE_CATEGORY_ID);
		final String originalName = resultSet.getString(ORIGINAL_FIELD_EXPENSE_CATEGORY_NAME);

		final ExpenseCategoryEntity expenseCategoryEntity = ao.create(ExpenseCategoryEntity.class, new DBParam(
				ExpenseCategoryEntity.EXPENSE_CATEGORY.NAME.name(), originalName));
		// Expenses are handled only after their category exists, because each expense needs the
		// new entity as its category reference.
		if (expenseCategoryEntity != null) {
			migrateExpenses(originalId, expenseCategoryEntity);
		} else {
			log.error("Failed to migrate Expense Category " + originalId);
		}
	}

	private void migrateExpenses(final int originalExpenseCategoryId, final ExpenseCategoryEntity expenseCategoryEntity) {
		// For category 7 on PostgreSQL with no schema, this builds SELECT * FROM
		// "AO_C52AAA_EXPENSE" WHERE "EXPENSE_CATEGORY_ID" = 7. The id is an int, so only digits
		// are added to the text.
		String expenseQuery = "SELECT * FROM " + getFullTableName(ORIGINAL_TABLE_EXPENSE) + " WHERE "
				+ formatSqlField(ORIGINAL_FIELD_EXPENSE_EXPENSE_CATEGORY_ID) + " = " + originalExpenseCategoryId;
		// Runs from inside the outer category handler, while the category rows are still being
		// read.
		databaseOperationTemplate.execute(expenseQuery, new ResultSetHandler() {
			@Override
			public Object handle(ResultSet resultSet) throws SQLException {
				while (resultSet.next()) {
					try {
						migrateExpense(resultSet, expenseCategoryEntity);
					} catch (Exception e) {
						log.error("Error migrating expense", e);
					}
				}
				return null;
			}
		});
	}

	private void migrateExpense(ResultSet resultSet, final ExpenseCategoryEntity expenseCategoryEntity) throws SQLException {
		// By JDBC rules, SQL NULL reads as 0 from getInt, getLong and getDouble, and as null from
		// getString and getDate.
		final int originalId = resultSet.getInt(ORIGINAL_FIELD_EXPENSE_ID);
		final int originalExpenseCategoryId = resultSet.getInt(ORIGINAL_FIELD_EXPENSE_EXPENSE_CATEGORY_ID);
		final String originalName = resultSet.getString(ORIGINAL_FIELD_EXPENSE_NAME);
		final Date originalDate = resultSet.getDate(ORIGINAL_FIELD_EXPENSE_DATE);
		final Date originalCreated = resultSet.getDate(ORIGINAL_FIELD_EXPENSE_CREATED);
		final String originalCreateBy = resultSet.getString(ORIGINAL_FIELD_EXPENSE_CREATED_BY);
		final String originalScopeType = resultSet.getString(ORIGINAL_FIELD_EXPENSE_SCOPE_TYPE);
		final long originalScope = resultSet.getLong(ORIGINAL_FIELD_EXPENSE_SCOPE);
		final double originalAmount = resultSet.getDouble(ORIGINAL_FIELD_EXPENSE_AMOUNT);

		// The old NAME column becomes the new DESCRIPTION. The category is passed as the entity
		// itself, not as its old id.
		final ExpenseEntity expenseEntity = ao.create(ExpenseEntity.class, new DBParam(ExpenseEntity.EXPENSE.EXPENSE_CATEGORY_ID.name(),
				expenseCategoryEntity), new DBParam(ExpenseEntity.EXPENSE.DESCRIPTION.name(), originalName), new DBParam(
				ExpenseEntity.EXPENSE.DATE.name(), originalDate), new DBParam(ExpenseEntity.EXPENSE.CREATED.name(), originalCreated),
				new DBParam(ExpenseEntity.EXPENSE.CREATED_BY.name(), originalCreateBy), new DBParam(ExpenseEntity.EXPENSE.SCOPE_TYPE.name(),
						ORIGINAL_SCOPE_TYPE.getCurrentScopeType(originalScopeType)), new DBParam(ExpenseEntity.EXPENSE.SCOPE.name(),
						originalScope), new DBParam(ExpenseEntity.EXPENSE.AMOUNT.name(), originalAmount));
		if (expenseEntity == null) {
			log.error("Failed to migrate Expense " + originalId + " from Expense Category " + originalExpenseCategoryId);
		}
	}

	private String formatSqlField(String fieldName) {
		// Names are upper-cased. On PostgreSQL they are also double-quoted, since it folds
		// unquoted names to lower case, so NAME becomes "NAME" there and stays NAME elsewhere. The
		// database type is looked up on every call.
		fieldName = fieldName.toUpperCase();
		return DBUtils.getDatabaseType(connectionFactory) == DBUtils.DatabaseType.POSTGRESQL ? "\"" + fieldName + "\"" : fieldName;
	}

	private String getFullTableName(final String tableName) {
		// A blank schema gives just the formatted table name. A schema such as public gives
		// public."AO_C52AAA_EXP_CATEGORY" on PostgreSQL; the schema part itself is not quoted.
		String schemaName = connectionFactory.getDatasourceInfo().getSchemaName();
		String table = formatSqlField(tableName);
		return StringUtils.isBlank(schemaName) ? table : schemaName + "." + table;
	}
}
