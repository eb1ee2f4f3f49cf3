/*
 * Declares the contract for supplying the custom fields chosen for export.
 */
package com.pridedor.core.customfield.internal;

import java.util.List;

public interface ExportCustomFieldsService {
    List<CustomField> getExportedCustomFields();

}
