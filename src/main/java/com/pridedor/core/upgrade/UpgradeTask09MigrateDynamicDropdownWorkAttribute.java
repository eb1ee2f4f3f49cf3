/*
 * Turns dynamic dropdown work attributes whose external URL contains the built-in dropdown REST
 * path into static list attributes, and stores the values and names encoded at the end of that URL
 * as list values. doUpgrade loads every DYNAMIC_DROPDOWN attribute. migrateStaticListWorkAttribute
 * checks the URL, switches the entity's type and clears its URL.
 * createStaticListValuesFromExternalUrl then parses the kept URL and saves the values. Attributes
 * with any other URL are left untouched.
 */
package com.pridedor.core.upgrade;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.sal.api.message.Message;
import com.google.common.collect.Lists;
import com.pridedor.core.workattribute.ao.StaticListValueAOService;
import com.pridedor.core.workattribute.ao.WorkAttributeAOService;
import com.pridedor.core.workattribute.ao.WorkAttributeEntity;
import com.pridedor.core.workattribute.api.StaticListValue;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeType;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class UpgradeTask09MigrateDynamicDropdownWorkAttribute extends UpgradeCore {

    /**
     * Matched with contains, so any host or context prefix before this path is accepted.
     */
    protected final static String TEMPO_DYNAMIC_DROPDOWN_URL = "/rest/tempo-rest/1.0/accounts/json/getDynamicDropdown";
    /**
     * The slash separates the values part from the names part, and the pipe separates items within
     * each part.
     */
    protected final static String KEY_VALUE_SEPARATOR = "/";
    protected final static String VALUE_SEPARATOR = "|";

    private final ActiveObjects ao;
    private final WorkAttributeAOService workAttributeAOService;
    private final StaticListValueAOService staticListValueAOService;

    public UpgradeTask09MigrateDynamicDropdownWorkAttribute(ActiveObjects ao, WorkAttributeAOService workAttributeAOService, StaticListValueAOService staticListValueAOService) {
        this.ao = ao;
        this.workAttributeAOService = workAttributeAOService;
        this.staticListValueAOService = staticListValueAOService;
    }

    @Override
    protected int getMinorBuildNumber() {
        return 9;
    }

    @Override
    public String getShortDescription() {
        return "Migrate fixed version of dynamic dropdown work attribute that uses the Tempo URL";
    }

    public Collection<Message> doUpgrade() throws Exception {
        logNotification();

        Collection<WorkAttribute> workAttributesByType = workAttributeAOService.getWorkAttributesByType(WorkAttributeType.Type.DYNAMIC_DROPDOWN);

        // Counts attributes converted, not list values created.
        int valuesMigratedCount = 0;
        for (WorkAttribute dynamicDropdownWorkAttribute: workAttributesByType) {
            if (migrateStaticListWorkAttribute(dynamicDropdownWorkAttribute)) {
                valuesMigratedCount++;
            }
        }

        log.info("Migrated " + valuesMigratedCount + " Dynamic Dropdown work attributes to List Type attributes");

        return null;
    }

    private boolean migrateStaticListWorkAttribute(WorkAttribute dynamicDropDownWorkAttribute) {
        // The URL is kept here because the entity's URL is set to null before the list values are
        // parsed.
        String externalUrl = dynamicDropDownWorkAttribute.getExternalUrl();

        if (StringUtils.contains(externalUrl, TEMPO_DYNAMIC_DROPDOWN_URL)) {
            WorkAttributeEntity workAttributeEntity = ao.get(WorkAttributeEntity.class, dynamicDropDownWorkAttribute.getId());
            if (workAttributeEntity != null) {
                workAttributeEntity.setType(WorkAttributeType.Type.STATIC_LIST);
                workAttributeEntity.setExternalUrl(null);
                workAttributeEntity.save();
                // The saved entity is converted back into a WorkAttribute to get the id that the
                // new list values point to.
                WorkAttribute staticListWorkAttribute = workAttributeAOService.getEntityToWorkAttributeFunction().apply(workAttributeEntity);
                if (staticListWorkAttribute != null) {
                    createStaticListValuesFromExternalUrl(staticListWorkAttribute.getId(), externalUrl);
                }

                // Returns true once the entity is saved, even if the conversion gave null and no
                // values were created.
                return true;
            }
        }

        return false;
    }

    private Collection<StaticListValue> createStaticListValuesFromExternalUrl(int workAttributeId, String externalUrl) {
        Collection<StaticListValue> staticListValues = Lists.newLinkedList();

        //.*/rest/tempo-rest/1.0/accounts/json/getDynamicDropdown/
        String valuesAndNamesStr = StringUtils.removePattern(externalUrl, ".*" + TEMPO_DYNAMIC_DROPDOWN_URL + "/");
        // splitPreserveAllTokens keeps empty tokens, so "a||c" gives three items and positions
        // stay aligned.
        String[] valuesAndNames = StringUtils.splitPreserveAllTokens(valuesAndNamesStr, KEY_VALUE_SEPARATOR);

        // There should be 2 elements in this array: first one for the Values; second one for the Names
        if (valuesAndNames != null && valuesAndNames.length == 2) {
            String[] values = StringUtils.splitPreserveAllTokens(valuesAndNames[0], VALUE_SEPARATOR);

            if (values != null) {
                String[] names = StringUtils.splitPreserveAllTokens(valuesAndNames[1], VALUE_SEPARATOR);

                // The loop runs to the longer list, and the shorter side falls back to the other
                // side's item. With values a|b|c and names Alpha|Beta, the third item gets name c
                // and value c. With values a and names X|Y, the second item gets value Y.
                for (int i = 0; i < Math.max(values.length, names.length); i++) {
                    String name = names.length > i ? names[i] : values[i];
                    String value = values.length > i ? values[i] : names[i]; // fallback for mismatch between values and names
                    // A blank or missing name uses the value as the label. The sequence is the
                    // item's position, which keeps the URL's order.
                    staticListValues.add(new StaticListValue.Builder(names.length > i && StringUtils.isNotBlank(name) ? name : value, workAttributeId)
                            .value(StringUtils.defaultString(value, ""))
                            .sequence(i)
                            .build());
                }
            }
        }

        return staticListValueAOService.createStaticListValues(staticListValues);
    }
}
