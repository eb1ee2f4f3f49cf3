/*
 * Backs an admin form for workload schemes: a form layer sets the name, description, id and
 * per-day time strings, then calls execute with an action. Add and edit both run validateScheme
 * first, which turns each day string into seconds in schemeSeconds; the builders then read that
 * map by day number. Name clashes from the service come back as a FieldValidationException and are
 * shown as a field error. Delete and setDefault act only on schemeId and skip validation.
 */
package com.pridedor.core.workload.admin;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.pridedor.core.holiday.impl.HolidayBuilder;
import com.pridedor.core.validation.FieldValidationException;
import com.pridedor.core.workload.api.WorkloadScheme;
import com.pridedor.core.workload.api.WorkloadService;
import com.pridedor.platform.api.i18n.I18nResources;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WorkloadSchemeViewModel {
    private final WorkloadService workloadService;
    private String schemeName;
    private String schemeDescription;
    private int schemeId;
    private String[] schemeDay;
    private String schemeDefault;
    private Map<Integer, Long> schemeSeconds = Maps.newHashMap();
    private final I18nResources i18nResources;

    public WorkloadSchemeViewModel(WorkloadService workloadService, I18nResources i18nResources) {
        this.workloadService = workloadService;
        this.i18nResources = i18nResources;
    }

    /**
     * Any action other than the four listed does nothing and reports no error.
     */
    public void execute(final String formAction, ErrorCollector errors) throws Exception {

        if ("add".equals(formAction)) {
            addNewScheme(errors);
        } else if ("edit".equals(formAction)) {
            // getScheme is read here, so schemeId must already be set before execute runs.
            editScheme(getScheme(), errors);
        } else if ("delete".equals(formAction)) {
            workloadService.deleteScheme(schemeId);
        } else if ("setDefault".equals(formAction)) {
            workloadService.setSchemeAsDefault(schemeId);
        }
    }

    private void addNewScheme(ErrorCollector errors) throws SQLException {
        if (!validateScheme(errors)) {
            return;
        }

        // Days are numbered from 1, which matches the keys validateScheme puts into schemeSeconds.
        final WorkloadScheme.Builder builder = new WorkloadScheme.Builder()
                .withName(getSchemeName())
                .withDescription(getSchemeDescription());

        for (int i = 1; i <= WorkloadService.NUMBER_OF_SCHEME_INPUT_DAYS; i++) {
            builder.addDay(new WorkloadScheme.WorkloadSchemeDay(i, schemeSeconds.get(i)));
        }

        try {
            workloadService.createScheme(builder.build());
        } catch (FieldValidationException e) {
            returnNameExistsError(errors);
        }
    }

    private void editScheme(WorkloadScheme schemeModel, ErrorCollector errors) throws SQLException {
        if (!validateScheme(errors)) {
            return;
        }

        // Each day keeps its stored id and day number, so the update changes the seconds of
        // existing days instead of adding new ones.
        final WorkloadScheme.Builder builder = new WorkloadScheme.Builder()
                .withScheme(schemeModel)
                .withName(getSchemeName())
                .withDescription(getSchemeDescription());

        for (WorkloadScheme.WorkloadSchemeDay day : schemeModel.getDays().values()) {
            builder.addDay(new WorkloadScheme.WorkloadSchemeDay(day.getId(), day.getDay(), schemeSeconds.get(day.getDay())));
        }

        try {
            workloadService.updateScheme(builder.build());
        } catch (FieldValidationException e) {
            returnNameExistsError(errors);
        }
    }

    private void returnNameExistsError(ErrorCollector errors) {
        errors.addError("schemeName", i18nResources.getText("tempo-core.admin.scheme.workload.error.name.exists"));
    }

    public String getWebItem() {
        return "tempo_scheme_workload_config";
    }

    public String getWebItemName() {
        return "tempo-core.admin.scheme.workload.title";
    }

    /**
     * Fills schemeSeconds as a side effect and keeps checking after the first error, so the user
     * sees every failing field at once.
     */
    private boolean validateScheme(ErrorCollector errors) {
        boolean failedValidation = false;

        if (StringUtils.isBlank(schemeName)) {
            errors.addError("schemeName", i18nResources.getText("tempo-core.admin.scheme.workload.error.invalid.name"));
            failedValidation = true;
        }

        // A single-entry array sets days 1 to 7 to zero seconds and skips parsing.
        if (schemeDay.length == 1) {
            for (int y = 1; y < 8; y++) {
                schemeSeconds.put(y, 0L);
            }
        } else {
            // Loop index i is the 1-based day number, so array slot i - 1 is stored under key i.
            for (int i = 1; i < schemeDay.length + 1; i++) {
                String time = schemeDay[i - 1];
                long daySeconds = HolidayBuilder.convertPrettyTimeToSeconds(time);

                long twentyFourHours = 60L * 60L * 24L;
                // A parsed value above 86400 seconds is capped to one full day instead of being
                // rejected.
                if (daySeconds > twentyFourHours) {
                    daySeconds = twentyFourHours;
                } else if (daySeconds == HolidayBuilder.NOT_A_NUMBER) {
                    daySeconds = 0;
                    // The error key uses the same 1-based day number, so it points at the form
                    // field for that day; the bad input is appended to the message.
                    errors.addError("schemeDay-" + i, i18nResources.getText("tempo-core.admin.scheme.workload.error.invalid.character") + time);
                    failedValidation = true;
                }

                // An unparsable day is still stored, as 0, so the map has an entry for every input
                // day.
                schemeSeconds.put(i, daySeconds);
            }
        }

        return !failedValidation;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getSchemeDescription() {
        return schemeDescription;
    }

    public void setSchemeDescription(String schemeDescription) {
        this.schemeDescription = schemeDescription;
    }

    public Map<Integer, String> getWeekDays() {
        return MemberWorkloadSchemeAction.getWeekDays(i18nResources.getLocale(), true);
    }

    public String[] getSchemeDay() {
        return schemeDay;
    }

    public void setSchemeDay(String[] schemeDay) {
        this.schemeDay = fillEmptySchemeDays(schemeDay);
    }

    public String getSchemeId() {
        return String.valueOf(schemeId);
    }

    /**
     * A blank value leaves the current id, which starts at 0; non-numeric text throws
     * NumberFormatException.
     */
    public void setSchemeId(String schemeIdString) {
        if (StringUtils.isNotBlank(schemeIdString)) {
            this.schemeId = Integer.parseInt(schemeIdString);
        }
    }

    public WorkloadScheme getScheme() {
        // An id of 0 or less means no scheme is selected, and null is returned without asking the
        // service.
        return (schemeId > 0) ? workloadService.getScheme(schemeId) : null;
    }

    public Collection<WorkloadScheme> getWorkloadSchemes() {
        // The TreeSet sorts schemes by their natural ordering, and schemes that compare as equal
        // are kept only once.
        Collection<WorkloadScheme> retVal = Sets.newTreeSet();
        retVal.addAll(workloadService.getAllSchemes());
        return retVal;
    }

    public String getSchemeDefault() {
        return schemeDefault;
    }

    public void setSchemeDefault(String schemeDefault) {
        this.schemeDefault = schemeDefault;
    }

    public List<String> getSchemeDayAsList() {
        // A single-entry array is shown as no days at all, matching the all-zero case in
        // validateScheme.
        if (schemeDay != null && schemeDay.length > 1)
            return Lists.newArrayList(schemeDay);
        else return Lists.newArrayList();
    }

    /*
     * Pads an input with fewer than seven days to seven entries,
     * placing the given days at the end and leaving the leading ones empty.
     */
    private String[] fillEmptySchemeDays(String[] days) {
        int numberOfInputDays = WorkloadService.NUMBER_OF_SCHEME_INPUT_DAYS;
        String[] correctSchemeDays = new String[]{"", "", "", "", "", "", ""};

        // A null or long-enough input is returned as the same array, so no copy is made in that
        // case.
        if (days == null || days.length >= numberOfInputDays) {
            correctSchemeDays = days;
        } else {
            int schemeDayIndex = 0;
            // The start index is the day count minus the input length, so the last input day
            // always lands in the final slot.
            for (int i = numberOfInputDays - days.length; i < numberOfInputDays; i++) {
                correctSchemeDays[i] = days[schemeDayIndex];
                schemeDayIndex++;
            }
        }

        return correctSchemeDays;
    }
}
