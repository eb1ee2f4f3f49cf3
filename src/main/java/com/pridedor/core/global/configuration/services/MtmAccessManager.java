/*
 * Declares two yes-or-no checks: one of an API security token and one of a remote address.
 */
package com.pridedor.core.global.configuration.services;

public interface MtmAccessManager {
    boolean verifyApiSecurityToken(String apiSecurityToken);

    boolean verifyIpAddress(String remoteAddr);
}
