package com.pridedor.platform.api.user;

public interface UserRepository {

    /**
     * @return the user, null when there is none by that name
     */
    TempoUser getUserByName(String username);

    /**
     * @return the user, null when there is none with that key
     */
    TempoUser getUserByKey(String userKey);

    /**
     * @return the user, or a user that only has the key when the host doesn't know it (any more)
     */
    TempoUser getUserByKeyEvenWhenUnknown(String userKey);
}
