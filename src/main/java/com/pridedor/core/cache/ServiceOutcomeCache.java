/*
 * Builds a LambdaCache whose fetch function returns a Jira ServiceOutcome. Valid outcomes are
 * unwrapped, and invalid ones are routed to a chosen error handler. The staged builder runs
 * aCache, withKeyType, withValueType, withFetchFunction, then one of three error choices, then
 * build. All stages share one config object, and each step fills in part of it.
 */
package com.pridedor.core.cache;

import com.atlassian.jira.bc.ServiceOutcome;
import com.pridedor.core.ensure.Ensure;
import com.pridedor.platform.api.service.ServiceException;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A LambdaCache but with configurable behavior for error outcomes.
 */
class ServiceOutcomeCache {

	private static class ServiceOutcomeCacheBuilderConfig<TKey,TValue> {
		private Function<TKey,ServiceOutcome<TValue>> fetchFunction;
		private BiFunction<TKey,ServiceOutcome<TValue>,TValue> onError;
	}

	static class ServiceOutcomeCacheBuilderFetchFunction<TKey,TValue> {

		private final ServiceOutcomeCacheBuilderConfig<TKey,TValue> config;

		private ServiceOutcomeCacheBuilderFetchFunction( ServiceOutcomeCacheBuilderConfig<TKey,TValue> config ) {
			this.config = config;
		}

		ServiceOutcomeCacheBuilderInvalidOutcomeBehavior<TKey,TValue> withFetchFunction( Function<TKey,ServiceOutcome<TValue>> fetchFunction ) {
			Ensure.notNull(fetchFunction);
			config.fetchFunction = fetchFunction;
			return new ServiceOutcomeCacheBuilderInvalidOutcomeBehavior<>(config);
		}

	}
    static class ServiceOutcomeCacheBuilderInvalidOutcomeBehavior<TKey,TValue> {

		private final ServiceOutcomeCacheBuilderConfig<TKey,TValue> config;

		private ServiceOutcomeCacheBuilderInvalidOutcomeBehavior( ServiceOutcomeCacheBuilderConfig<TKey,TValue> config ) {
			this.config = config;
		}

		ServiceOutcomeCacheBuilderFinal<TKey,TValue> thatThrowsIfInvalidOutcome() {
			// The exception propagates out of LambdaCache.get, so nothing is cached for that key
			// and the next get fetches it again.
			this.config.onError = ( key, serviceOutcome ) -> { throw new ServiceException(serviceOutcome.getErrorCollection()); };
			return new ServiceOutcomeCacheBuilderFinal<>(this.config);
		}

        ServiceOutcomeCacheBuilderFinal<TKey,TValue> thatReturnsNullIfInvalidOutcome() {
            // The map does not store a null result, so a key with an invalid outcome is fetched
            // again on every get.
            this.config.onError = ( k, svo ) -> null;
            return new ServiceOutcomeCacheBuilderFinal<>(this.config);
        }

		ServiceOutcomeCacheBuilderFinal<TKey,TValue> handleInvalidOutcomeWith ( BiFunction<TKey,ServiceOutcome<TValue>,TValue> errorHandler ) {
			config.onError = errorHandler;
			// A non-null value returned by the handler is cached just like a valid result.
			return new ServiceOutcomeCacheBuilderFinal<>(config);
		}

	}
	public static class ServiceOutcomeCacheBuilderFinal<TKey,TValue> {

		private final ServiceOutcomeCacheBuilderConfig<TKey,TValue> config;

		private ServiceOutcomeCacheBuilderFinal( ServiceOutcomeCacheBuilderConfig<TKey,TValue> config ) {
			this.config = config;
		}

		public LambdaCache<TKey,TValue> build() {
			// The lambda reads the config fields on each fetch instead of copying them at build
			// time. Changing the error choice through an earlier stage's object therefore also
			// changes caches already built from that config.
			return new LambdaCache<>( key -> {
				final ServiceOutcome<TValue> outcome = config.fetchFunction.apply(key);
				if(outcome.isValid() ) {
                    return outcome.get();
                }
                else {
                    return config.onError.apply(key, outcome);
                }
            });
		}

	}
	static class ServiceOutcomeCacheBuilderValueType<TKey> 	{
		<T> ServiceOutcomeCacheBuilderFetchFunction<TKey,T> withValueType( Class<T> valueType ) {
			// As in LambdaCache, the Class argument only fixes the type parameter.
			return new ServiceOutcomeCacheBuilderFetchFunction<>(new ServiceOutcomeCacheBuilderConfig<>() );
		}
	}

	public static class ServiceOutcomeCacheBuilderKeyType 	{
		<T> ServiceOutcomeCacheBuilderValueType<T> withKeyType( Class<T> keyType ) {
			return new ServiceOutcomeCacheBuilderValueType<>();
		}
	}
	static ServiceOutcomeCacheBuilderKeyType aCache() {
		return new ServiceOutcomeCacheBuilderKeyType();
	}

}
