/*
 * Sends analytics messages to Segment, identifying each user by a generated UUID rather than by
 * their Jira identity. Before each send, getUserUUID reads that UUID from the current user's
 * extended preferences, or creates and stores it on first use. It then sets the UUID as both the
 * anonymous id and the user id. Group messages use the instance UUID from TempoCoreConfig as the
 * group id. Exceptions, including those raised while resolving the UUID, become a ServiceOutcome
 * with a single error message and false.
 */
package com.pridedor.core.analytics.segment;

import com.atlassian.core.AtlassianCoreException;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.user.preferences.ExtendedPreferences;
import com.atlassian.jira.user.preferences.UserPreferencesManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.primitives.Bytes;
import com.segment.analytics.Analytics;
import com.segment.analytics.messages.GroupMessage;
import com.segment.analytics.messages.IdentifyMessage;
import com.segment.analytics.messages.ScreenMessage;
import com.segment.analytics.messages.TrackMessage;
import com.pridedor.core.analytics.api.AnalyticsMessage;
import com.pridedor.core.config.api.TempoCoreConfig;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.platform.jira.user.JiraUserUtils;

import java.util.UUID;

import org.apache.log4j.Logger;

public class SegmentUserAnalyticsServerServiceImpl implements SegmentUserAnalyticsService {

    private final Logger log = Logger.getLogger(SegmentUserAnalyticsServerServiceImpl.class);

    /**
     * Preference key for the random per-user UUID from which the instance-bound UUID is derived.
     */
    private static final String TEMPO_USER_UUID = "Tempo.UserUUID";
    /**
     * Preference key for the derived UUID that is sent to Segment; whether it is present decides
     * whether getUserUUID creates a new one.
     */
    private static final String TEMPO_USER_INSTANCE_UUID = "Tempo.UserWithInstanceUUID";

    private final Analytics analytics;
    private final UserAuthenticationContext authenticationContext;
    private final TempoCoreConfig tempoCoreConfig;
    private final UserPreferencesManager userPreferencesManager;

    /**
     * Write key for the Segment client that the public constructor creates.
     */
    private static final String PROD_SEGMENT_USER_ANALYTICS_WRITE_KEY = "YOUR_SEGMENT_WRITE_KEY";

    public SegmentUserAnalyticsServerServiceImpl(UserAuthenticationContext authenticationContext,
                                                 TempoCoreConfig tempoCoreConfig, UserPreferencesManager userPreferencesManager) {
        this(Analytics.builder(PROD_SEGMENT_USER_ANALYTICS_WRITE_KEY).build(), authenticationContext, tempoCoreConfig, userPreferencesManager);
    }

    /**
     * Lets tests supply their own Analytics client and collaborators.
     */
    @VisibleForTesting
    public SegmentUserAnalyticsServerServiceImpl(Analytics analytics,
                                                 UserAuthenticationContext authenticationContext,
                                                 TempoCoreConfig tempoCoreConfig,
                                                 UserPreferencesManager userPreferencesManager) {
        this.analytics = analytics;
        this.authenticationContext = authenticationContext;
        this.tempoCoreConfig = tempoCoreConfig;
        this.userPreferencesManager = userPreferencesManager;
    }

    @Override
    public ServiceOutcome<Boolean> enqueueScreenMessage(AnalyticsMessage message) {
        try {
            UUID userUUID = getUserUUID();
            analytics.enqueue(ScreenMessage
                    .builder(message.getEvent())
                    .anonymousId(userUUID)
                    .userId(userUUID.toString())
                    .properties(message.getProperties())
                    .context(message.getContext()));
            return ServiceOutcomeImpl.ok(true);
        } catch (Exception e) {
            return error("Error in sending page view via screen message.");
        }
    }

    @Override
    public ServiceOutcome<Boolean> enqueueTrackMessage(AnalyticsMessage message) {
        try {
            UUID userUUID = getUserUUID();
            analytics.enqueue(TrackMessage
                    .builder(message.getEvent())
                    .anonymousId(userUUID)
                    .userId(userUUID.toString())
                    .properties(message.getProperties())
                    .context(message.getContext()));
            return ServiceOutcomeImpl.ok(true);
        } catch (Exception e) {
            return error("Error in sending event via track message.");
        }
    }

    @Override
    public ServiceOutcome<Boolean> enqueueIdentifyMessage(AnalyticsMessage message) {
        try {
            UUID userUUID = getUserUUID();
            analytics.enqueue(IdentifyMessage
                    .builder()
                    .anonymousId(userUUID)
                    .userId(userUUID.toString())
                    .traits(message.getTraits())
                    .context(message.getContext()));
            return ServiceOutcomeImpl.ok(true);
        } catch (Exception e) {
            return error("Error in sending user traits via identify message.");
        }
    }

    @Override
    public ServiceOutcome<Boolean> enqueueGroupMessage(AnalyticsMessage message) {
        try {
            UUID userUUID = getUserUUID();

            analytics.enqueue(GroupMessage
                    .builder(tempoCoreConfig.getTempoInstanceUUIDString())
                    .anonymousId(userUUID)
                    .userId(userUUID.toString())
                    .traits(message.getTraits())
                    .context(message.getContext()));
            return ServiceOutcomeImpl.ok(true);
        } catch (Exception e) {
            return error ("Error in sending user traits via group message.");
        }
    }

    @Override
    public ServiceOutcome<Boolean> shutDown() {
        try {
            analytics.shutdown();
            return ServiceOutcomeImpl.ok(true);
        } catch (Exception e) {
            return error("Could not shut down Segment User Analytics Service.");
        }
    }

    /**
     * Resolves the UUID for the currently authenticated user; it runs once per send, so every
     * message triggers a preference lookup.
     */
    private UUID getUserUUID() {
        ExtendedPreferences extendedPreferences = userPreferencesManager
                .getExtendedPreferences(JiraUserUtils.toApplicationUser(authenticationContext.getAuthenticatedUser()));

        String tempoUserWithInstanceUUIDString = extendedPreferences.getText(TEMPO_USER_INSTANCE_UUID);

        UUID tempoUserWithInstanceUUID;

        // On first use for this user, derive a name-based UUID (version 3, MD5) from the bytes of
        // the instance UUID string followed by the bytes of a fresh random UUID string. The same
        // two strings always give the same result, and a different instance gives a different UUID
        // for the same random part.
        if (tempoUserWithInstanceUUIDString == null) {
            String tempoUserUUIDString = UUID.randomUUID().toString();
            tempoUserWithInstanceUUID = UUID.nameUUIDFromBytes(
                    Bytes.concat(
                            tempoCoreConfig.getTempoInstanceUUIDString().getBytes(),
                            tempoUserUUIDString.getBytes()));

            tempoUserWithInstanceUUIDString = tempoUserWithInstanceUUID.toString();

            // If saving fails, the error is logged and the new UUID is still returned, so this
            // message is sent. The next call, however, finds no stored value and creates a
            // different UUID.
            try {
                extendedPreferences.setText(TEMPO_USER_UUID, tempoUserUUIDString);
                extendedPreferences.setText(TEMPO_USER_INSTANCE_UUID, tempoUserWithInstanceUUIDString);
            } catch (AtlassianCoreException e) {
                log.error(e + " : " + TEMPO_USER_UUID + " and Tempo.UserAndInstanceUUID created but not saved.");
            }
        } else {
            // A stored value that is not a valid UUID makes fromString throw
            // IllegalArgumentException, which the calling method turns into an error outcome.
            tempoUserWithInstanceUUID = UUID.fromString(tempoUserWithInstanceUUIDString);
        }
        return tempoUserWithInstanceUUID;
    }

    /**
     * Wraps one message in a SimpleErrorCollection and returns it with a false value.
     */
    private ServiceOutcome<Boolean> error(String errorMessage) {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        errorCollection.addErrorMessage(errorMessage);
        return ServiceOutcomeImpl.from(errorCollection, false);
    }
}
