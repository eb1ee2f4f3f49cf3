/*
 * Admin action for creating, editing and deleting workload schemes and for choosing the default
 * one. It sends analytics events for page loads, added schemes and default changes. Form fields
 * come in through the setters, and setSchemeDay right-aligns the daily time strings into seven
 * slots. doValidation, which the action framework runs before doExecute, turns those strings into
 * seconds in schemeSeconds, capping each at 24 hours and recording field errors. doExecute then
 * dispatches on formAction. Add and edit build a WorkloadScheme from the name, description and
 * schemeSeconds, and a FieldValidationException from the service is shown as a name error.
 */
package com.pridedor.core.workload.admin;

import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.pridedor.core.admin.TempoAdminFunction;
import com.pridedor.core.analytics.AnalyticsConstants;
import com.pridedor.core.analytics.api.AnalyticsBean;
import com.pridedor.core.analytics.api.TempoAnalyticsService;
import com.pridedor.core.analytics.rest.AnalyticsMessageMapper;
import com.pridedor.core.holiday.impl.HolidayBuilder;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.core.validation.FieldValidationException;
import com.pridedor.core.workload.api.WorkloadScheme;
import com.pridedor.core.workload.api.WorkloadService;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.user.UserAuthenticationContext;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WorkloadSchemeAction extends TempoAdminFunction {
    private String schemeName;
    private String schemeDefault;
    private int schemeId;
    private String schemeDescription;
    private String formAction;
    private final WorkloadService workloadService;
    private final I18nResources i18nResources;
    private final TempoAnalyticsService tempoAnalyticsService;


    private String[] schemeDay;
    /**
     * Required seconds per day, keyed 1 to 7 and filled only by doValidation. Add and edit read
     * it, so get returns null for any day key that is absent.
     */
    private Map<Integer, Long> schemeSeconds = Maps.newHashMap();

    /**
     * Cached on the first call to getWorkloadSchemes, so the view and the analytics traits share
     * one service lookup per action instance.
     */
    private Collection<WorkloadScheme> workloadSchemes;

    public WorkloadSchemeAction(final WorkloadService workloadService, final TempoPermissionManager tempoPermissionManager, final TempoAccessService licenseService,
                                final PageBuilderService pageBuilderService, final I18nResources i18nResources,
                                final UserAuthenticationContext userAuthenticationContext,
                                final TempoAnalyticsService tempoAnalyticsService) {

        super(tempoPermissionManager, licenseService, userAuthenticationContext);
        this.workloadService = workloadService;
        this.i18nResources = i18nResources;
        this.tempoAnalyticsService = tempoAnalyticsService;

        pageBuilderService.assembler().resources().requireWebResource("com.pridedor.tempo-core:tempo-core-dialogs");
    }

    @Override
    public String doDefault() throws Exception {
        if (!isAllowedAccess()) {
            return "permissionviolation";
        }
        // Any base result other than INPUT is passed through unchanged, and no analytics event is
        // sent for it.
        String defaultResult = super.doDefault();
        if (!INPUT.equals(defaultResult)) {
            return defaultResult;
        }
        // Only a normal INPUT load is tracked, and the view name is replaced with "workload".
        trackPageLoad();
        return "workload";
    }

    @Override
    @RequiresXsrfCheck
    public String doExecute() throws Exception {
        if (!isAllowedAccess()) {
            return "permissionviolation";
        }

        // A missing or unknown formAction changes nothing and falls through to returnComplete.
        if ("add".equals(formAction)) {
            return addNewScheme();
        } else if ("edit".equals(formAction)) {
            // getScheme reloads the stored scheme by schemeId so that its existing day ids can be
            // carried into the update.
            return editScheme(getScheme());
        } else if ("delete".equals(formAction)) {
            // Delete and setDefault go straight to returnComplete, and only setDefault sends an
            // analytics event.
            workloadService.deleteScheme(schemeId);
        } else if ("setDefault".equals(formAction)) {
            workloadService.setSchemeAsDefault(schemeId);
            trackSetDefaultScheme();
        }
        return returnComplete();
    }

    private String addNewScheme() throws SQLException {
        final WorkloadScheme.Builder builder = new WorkloadScheme.Builder()
                .withName(getSchemeName())
                .withDescription(getSchemeDescription());
        // Days are numbered from 1, matching the keys that doValidation writes into schemeSeconds.
        for (int i = 1; i <= WorkloadService.NUMBER_OF_SCHEME_INPUT_DAYS; i++) {
            builder.addDay(new WorkloadScheme.WorkloadSchemeDay(i, schemeSeconds.get(i)));
        }

        try {
            // Analytics are sent only after the service accepts the scheme. They use the returned
            // scheme, so the hours reflect what was stored.
            final WorkloadScheme scheme = workloadService.createScheme(builder.build());
            trackAddedScheme(scheme);
        } catch (FieldValidationException e) {
            return returnNameExistsError();
        }

        return returnComplete();
    }

    private String editScheme(WorkloadScheme schemeModel) throws SQLException {
        final WorkloadScheme.Builder builder = new WorkloadScheme.Builder()
                .withScheme(schemeModel)
                .withName(getSchemeName())
                .withDescription(getSchemeDescription());

        // Loops over the stored days rather than 1 to 7. Each day keeps its id and day number, and
        // only its seconds are replaced from the form.
        for (WorkloadScheme.WorkloadSchemeDay day : schemeModel.getDays().values()) {
            builder.addDay(new WorkloadScheme.WorkloadSchemeDay(day.getId(), day.getDay(), schemeSeconds.get(day.getDay())));
        }

        try {
            workloadService.updateScheme(builder.build());
        } catch (FieldValidationException e) {
            return returnNameExistsError();
        }

        return returnComplete();
    }

    /**
     * Every FieldValidationException from create or update ends up here and is shown as the
     * name-exists message on the schemeName field.
     */
    private String returnNameExistsError() {
        addError("schemeName", i18nResources.getText("tempo-core.admin.scheme.workload.error.name.exists"));
        return "error";
    }

    public String doAction() {
        if (!isAllowedAccess()) {
            return "permissionviolation";
        }
        return INPUT;
    }

    @Override
    public String getWebItem() {
        return "tempo_scheme_workload_config";
    }

    @Override
    public String getWebItemName() {
        return "tempo-core.admin.scheme.workload.title";
    }

    /**
     * Acts only for add and edit. A blank name adds a field error, and the day strings are
     * converted into schemeSeconds for addNewScheme and editScheme to read.
     */
    protected void doValidation() {

        if ("add".equals(formAction) || "edit".equals(formAction)) {
            if (StringUtils.isBlank(schemeName)) {
                addError("schemeName", i18nResources.getText("tempo-core.admin.scheme.workload.error.invalid.name"));
            }

            // A one-element day array sets all seven days to zero seconds instead of parsing the
            // value.
            if (schemeDay.length == 1) {
                for (int y = 1; y < 8; y++) {
                    schemeSeconds.put(y, 0L);
                }
            } else {
                // Array slot i-1 becomes day key i, so the first string is Monday (1) and the
                // seventh is Sunday (7).
                for (int i = 1; i < schemeDay.length + 1; i++) {

                    String time = schemeDay[i - 1];
                    // Parses the time text into seconds, and HolidayBuilder.NOT_A_NUMBER marks
                    // text that could not be parsed.
                    long daySeconds = HolidayBuilder.convertPrettyTimeToSeconds(time);
                    long twentyFourHours = 24 * 60 * 60;

                    // Values over 86400 seconds are clamped rather than rejected; for example, 30
                    // hours is stored as 86400.
                    if (daySeconds > twentyFourHours) {
                        daySeconds = twentyFourHours;
                    } else if (daySeconds == HolidayBuilder.NOT_A_NUMBER) {
                        daySeconds = 0;
                        addError("schemeDay-" + i, i18nResources.getText("tempo-core.admin.scheme.workload.error.invalid.character") + time);
                    }
                    schemeSeconds.put(i, daySeconds);
                }
            }
        }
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

    public String getFormAction() {
        return formAction;
    }

    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }

    public Map<Integer, String> getWeekDays() {
        return MemberWorkloadSchemeAction.getWeekDays(i18nResources.getLocale(), true);
    }

    public String[] getSchemeDay() {
        return schemeDay;
    }

    /**
     * The array is normalized on the way in, so getSchemeDay and doValidation both see the padded
     * form.
     */
    public void setSchemeDay(String[] schemeDay) {
        this.schemeDay = fillEmptySchemeDays(schemeDay);
    }

    public String getSchemeId() {
        return String.valueOf(schemeId);
    }

    public void setSchemeId(String schemeId) {
        if (StringUtils.isNotBlank(schemeId)) {
            this.schemeId = Integer.parseInt(schemeId);
        }
    }

    /**
     * Not cached: each call asks the service again for the current schemeId.
     */
    public WorkloadScheme getScheme() {
        return workloadService.getScheme(schemeId);
    }

    /**
     * Lazily loaded once per action instance; later calls return the same collection even if
     * schemes change in between.
     */
    public Collection<WorkloadScheme> getWorkloadSchemes() {
        if (workloadSchemes == null) {
            workloadSchemes = workloadService.getAllSchemes();
        }
        return workloadSchemes;
    }

    public String getSchemeDefault() {
        return schemeDefault;
    }

    public void setSchemeDefault(String schemeDefault) {
        this.schemeDefault = schemeDefault;
    }

    public List<String> getSchemeDayAsList() {
        List<String> result = Lists.newArrayList();
        // Returns an empty list unless there are at least two day strings, which matches the
        // one-element case that doValidation treats as all zero.
        if (schemeDay != null && schemeDay.length > 1) {
            result = Lists.newArrayList(schemeDay);
        }
        return result;
    }

    /**
     * If schemeDays not filled with 7 days as maximum, the empty (or more than one empty days) goes before the values.
     * This method fills this kind of array.
     *
     * @param schemeDay String array containing data of schemeDay
     * @return String array of 7 days as maximum
     */
    private String[] fillEmptySchemeDays(String[] schemeDay) {
        int numberOfInputDays = WorkloadService.NUMBER_OF_SCHEME_INPUT_DAYS;
        String[] correctSchemeDays = {"", "", "", "", "", "", ""};

        // Shorter input is right-aligned. With seven input days and input {"8h","8h"}, the loop
        // starts at index 5, giving five empty strings followed by "8h","8h".
        if (schemeDay.length < numberOfInputDays) {
            int schemeDayIndex = 0;
            for (int i = numberOfInputDays -schemeDay.length; i < numberOfInputDays; i++) {
                correctSchemeDays[i] = schemeDay[schemeDayIndex];
                schemeDayIndex++;
            }
        } else {
            // An array of the full length or longer is used as given, without padding or trimming.
            correctSchemeDays = schemeDay;
        }
        return correctSchemeDays;
    }

    private void trackPageLoad() {
        Map<String, Object> traits = getAnalyticsTraitsWithNumberOfSchemes();
        tempoAnalyticsService.track(AnalyticsMessageMapper.fromBean(new AnalyticsBean.Builder()
                .withEvent("Workload Schemes")
                .withType(AnalyticsConstants.TYPE_SCREEN)
                .withProperties(traits)
                .withTraits(traits)
                .build()));
    }

    private void trackAddedScheme(WorkloadScheme scheme) {
        Map<String, Object> properties = getAnalyticsPropertiesWithOriginPage();

        // Reads keys 1 to 7 of the returned scheme and labels them Monday to Sunday, the same
        // order as getWeekDays.
        Map<Integer, WorkloadScheme.WorkloadSchemeDay> days = scheme.getDays();
        properties.put("Monday Hours", secondsToHours(days.get(1).getRequiredSeconds()));
        properties.put("Tuesday Hours", secondsToHours(days.get(2).getRequiredSeconds()));
        properties.put("Wednesday Hours", secondsToHours(days.get(3).getRequiredSeconds()));
        properties.put("Thursday Hours", secondsToHours(days.get(4).getRequiredSeconds()));
        properties.put("Friday Hours", secondsToHours(days.get(5).getRequiredSeconds()));
        properties.put("Saturday Hours", secondsToHours(days.get(6).getRequiredSeconds()));
        properties.put("Sunday Hours", secondsToHours(days.get(7).getRequiredSeconds()));

        // The scheme count is both merged into the properties and sent as traits. Because it is
        // computed after the create, it includes the new scheme unless getWorkloadSchemes was
        // already cached in this action instance.
        Map<String, Object> traits = getAnalyticsTraitsWithNumberOfSchemes();
        properties.putAll(traits);

        tempoAnalyticsService.track(AnalyticsMessageMapper.fromBean(new AnalyticsBean.Builder()
                .withEvent("Added Workload Scheme")
                .withType(AnalyticsConstants.TYPE_TRACK)
                .withProperties(properties)
                .withTraits(traits)
                .build()));
    }

    private void trackSetDefaultScheme() {
        // A default change sends only the origin page, with no traits.
        Map<String, Object> properties = getAnalyticsPropertiesWithOriginPage();
        tempoAnalyticsService.track(AnalyticsMessageMapper.fromBean(new AnalyticsBean.Builder()
                .withEvent("Set Default Workload Scheme")
                .withType(AnalyticsConstants.TYPE_TRACK)
                .withProperties(properties)
                .build()));
    }

    @SuppressWarnings("MagicNumber")
    private String secondsToHours(long seconds) {
        // Formats with the JVM default locale and exactly two decimals; for example, 27000 seconds
        // is 7.5 hours, shown as "7.50", or "7,50" in locales that use a decimal comma.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        return numberFormat.format(seconds / 3600d);
    }

    private Map<String, Object> getAnalyticsPropertiesWithOriginPage() {
        Map<String, Object> properties = Maps.newHashMap();
        properties.put("Origin Page", "Workload Schemes");
        return properties;
    }

    private Map<String, Object> getAnalyticsTraitsWithNumberOfSchemes() {
        Map<String, Object> properties = Maps.newHashMap();
        // Goes through the cached lookup, so a later call on the same instance reuses this list
        // and its count.
        properties.put("Number of Workload Schemes", getWorkloadSchemes().size());
        return properties;
    }
}
