package com.pridedor.platform.api.user;

import com.google.common.base.Optional;

public interface UserAuthenticationContext {

    /**
     * @return the user of the current request, null when anonymous
     */
    TempoUser getAuthenticatedUser();

    Optional<TempoUser> findAuthenticatedUser();
}
