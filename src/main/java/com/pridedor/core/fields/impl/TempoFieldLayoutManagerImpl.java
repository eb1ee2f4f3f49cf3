/*
 * Reads and changes whether a custom field is required across Jira's editable field layouts by
 * delegating to FieldLayoutManager. Queries need no permission. makeRequired and makeOptional go
 * through changeCfState, which checks that the caller is a Jira administrator, resolves the layout
 * by id, applies the change to the field's layout item and stores the layout back. The default
 * layout has its own fetch and store calls, so it is handled separately. Failures surface as
 * ServiceException with a FORBIDDEN, NOT_FOUND or SERVER_ERROR reason.
 */
package com.pridedor.core.fields.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.EditableDefaultFieldLayout;
import com.atlassian.jira.issue.fields.layout.field.EditableFieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Maps;
import com.pridedor.core.fields.api.TempoFieldLayoutManager;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.service.ServiceException;
import com.pridedor.platform.api.user.UserAuthenticationContext;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.annotation.Nonnull;

public class TempoFieldLayoutManagerImpl implements TempoFieldLayoutManager {

	private final FieldLayoutManager fieldLayoutManager;
	
	private final TempoPermissionManager tempoPermissionManager;
	private final UserAuthenticationContext authContext;

	public TempoFieldLayoutManagerImpl(final FieldLayoutManager fieldLayoutManager,
									   final TempoPermissionManager tempoPermissionManager,
									   final UserAuthenticationContext authContext) {
		this.fieldLayoutManager = fieldLayoutManager;
		this.tempoPermissionManager = tempoPermissionManager;
		this.authContext = authContext;
	}

	@Override
	public FieldLayout getFieldLayout(final Issue issue) {
		return fieldLayoutManager.getFieldLayout(issue);
	}

	@Override
	public Map<EditableFieldLayout, Boolean> getEditableFieldLayoutsMap(final CustomField customField) {
		// A null field yields an empty mutable map rather than an error, unlike the make methods,
		// which throw.
		if (customField == null) {
			return Maps.newHashMap();
		}

		final List<EditableFieldLayout> editableFieldLayouts = fieldLayoutManager.getEditableFieldLayouts();
		// The linked map keeps layouts in the order FieldLayoutManager returned them; each value
		// says whether the field is required in that layout.
		final Map<EditableFieldLayout, Boolean> retMap = Maps.newLinkedHashMap();

		for (final EditableFieldLayout editableFieldLayout : editableFieldLayouts) {
			retMap.put(editableFieldLayout, isCustomFieldRequiredInFieldLayout(editableFieldLayout, customField));
		}

		return retMap;
	}

	private boolean isCustomFieldRequiredInFieldLayout(@Nonnull final EditableFieldLayout editableFieldLayout,
													   @Nonnull final CustomField customField) {
		final FieldLayoutItem fieldLayoutItem = editableFieldLayout.getFieldLayoutItem(customField.getId());

		// A layout with no item for the field counts as not required.
		return fieldLayoutItem != null && fieldLayoutItem.isRequired();
	}

	@Override
	public void makeRequired(final CustomField customField, final long fieldLayoutId) {
		changeCfState(fieldLayoutId, customField, EditableFieldLayout::makeRequired);
	}

	@Override
	public void makeOptional(final CustomField customField, final long fieldLayoutId) {
		changeCfState(fieldLayoutId, customField, EditableFieldLayout::makeOptional);
	}

	/**
	 * The BiConsumer is the EditableFieldLayout method to apply, makeRequired or makeOptional, and
	 * it receives the layout and the field's item in it.
	 */
	private void changeCfState(final long fieldLayoutId, final CustomField customField,
							   final BiConsumer<EditableFieldLayout, FieldLayoutItem> makeOptionalOrRequired) {
		// Permission is checked first, so a non-administrator gets FORBIDDEN even when the field
		// is null or the layout id is unknown.
		if (!tempoPermissionManager.hasUserGlobalPermission(GlobalPermissionKey.ADMINISTER.getKey(),
															authContext.getAuthenticatedUser())) {
			throw new ServiceException("User is not JIRA Administrator", ErrorCollection.Reason.FORBIDDEN);
		}

		if (customField == null) {
			throw new ServiceException("CustomField cannot be null", ErrorCollection.Reason.SERVER_ERROR);
		}

		final EditableDefaultFieldLayout defaultFieldLayout = this.fieldLayoutManager.getEditableDefaultFieldLayout();

		// The default layout is matched by id. For example, if the default layout has id 10000 and
		// 10000 is passed, the default layout object is edited and later saved with
		// storeEditableDefaultFieldLayout instead of storeEditableFieldLayout.
		final boolean isDefaultScheme = defaultFieldLayout != null && fieldLayoutId == defaultFieldLayout.getId();

		final EditableFieldLayout fieldLayout = isDefaultScheme ? defaultFieldLayout
																: fieldLayoutManager
																						  .getEditableFieldLayout(fieldLayoutId);

		if (fieldLayout == null) {
			throw new ServiceException(
					"Couldn't find fieldLayout with id: " + fieldLayoutId, ErrorCollection.Reason.NOT_FOUND);
		}

		final FieldLayoutItem fieldLayoutItem = fieldLayout.getFieldLayoutItem(customField.getId());

		if (fieldLayoutItem == null) {
			throw new ServiceException("Couldn't find fieldLayoutItem for fieldLayout with id:" + fieldLayoutId
					+ " and customField:" + customField.getName(), ErrorCollection.Reason.SERVER_ERROR);
		}

		// The change is applied to the fetched layout object, which is then stored through the
		// call that matches how it was fetched.
		makeOptionalOrRequired.accept(fieldLayout, fieldLayoutItem);

		if (isDefaultScheme) {
			fieldLayoutManager.storeEditableDefaultFieldLayout(defaultFieldLayout);
		} else {
			fieldLayoutManager.storeEditableFieldLayout(fieldLayout);
		}
	}
}
