/*
 * Decides whether an API caller may be let in by comparing a presented token or client IP address
 * with values read from GlobalConfigurationService on each call. Token checks are exact string
 * matches against the configured token, and they return false when no token is configured. IP
 * checks take the first address of a comma-separated list. That address passes if it equals an
 * allowed entry or falls inside an allowed "from-to" range, with addresses compared as unsigned
 * 32-bit numbers.
 */
package com.pridedor.core.global.configuration.services;

import com.google.common.base.Optional;
import com.google.common.net.InetAddresses;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MtmAccessManagerImpl implements MtmAccessManager {

	private final GlobalConfigurationService globalConfigurationService;

	@Autowired
	public MtmAccessManagerImpl(GlobalConfigurationService globalConfigurationService) {
		this.globalConfigurationService = globalConfigurationService;
	}

	@Override
	public boolean verifyApiSecurityToken(String apiSecurityToken) {
		if (apiSecurityToken == null) {
			throw new IllegalArgumentException("apiSecurityToken");
		}
		Optional<String> tokenToVerify = globalConfigurationService.findApiSecurityToken();
		if (!tokenToVerify.isPresent()) {
			return false;
		}

		// String.equals is exact and case-sensitive, so surrounding whitespace or different letter
		// case makes the check fail.
		return apiSecurityToken.equals(tokenToVerify.get());
	}

	@Override
	public boolean verifyIpAddress(String ipAddresses) {
		final String ipAddress = firstIpAddress(ipAddresses);
		if (ipAddress == null) {
			throw new IllegalArgumentException("ipAddress");
		}

		// Entries are either a single address or a range written as "from-to"
		for (final String ipAddressOrRange : globalConfigurationService.getAllowedIpAddresses()) {
			if (ipAddress.equals(ipAddressOrRange)) {
				return true;
			}
			final String[] ipRange = ipAddressOrRange.split("-");
			if (ipRange.length >= 2) {
				final boolean ipAddressInRange = isIpAddressInRange(ipAddress, ipRange[0], ipRange[1]);
				if (ipAddressInRange) {
					return true;
				}
			}
		}

		return false;
	}

	private boolean isIpAddressInRange(final String target, final String from, final String to) {
		final long targetNumber = ipAddressToLong(target);
		final long fromNumber = ipAddressToLong(from);
		final long toNumber = ipAddressToLong(to);
		return (fromNumber <= targetNumber) && (targetNumber <= toNumber);
	}

	private static long ipAddressToLong(String ipAddress) {
		try {
			// InetAddress.getByName accepts host names as well as literals and may resolve them,
			// and Guava coerces the result to a 32-bit int. A value that cannot be resolved aborts
			// the whole check with a RuntimeException rather than returning false.
			return unsignedIntToLong(InetAddresses.coerceToInteger(InetAddress.getByName(ipAddress)));
		} catch (UnknownHostException e) {
			throw new RuntimeException(String.format("Could not parse ip address %s.", ipAddress));
		}
	}

	private static long unsignedIntToLong(int value) {
		return value & 0xffffffffL;
	}

	@Nullable
	private String firstIpAddress(@Nullable String ipAddresses) {
		// A null input stays null so verifyIpAddress can reject it with IllegalArgumentException,
		// and the first element is trimmed of surrounding whitespace.
		return (ipAddresses == null) ? null : StringUtils.trim(ipAddresses.split(",")[0]);
	}
}
