/*
 * Memoizes a key-to-value function: each key is fetched once through the supplied function, and
 * the result is kept in a map for later lookups. Instances come from a staged builder,
 * aCache().withKeyType(..).withValueType(..).withFetchFunction(..).build(). Each stage exposes
 * only the next step, so a cache cannot be built without passing a fetch function.
 */
package com.pridedor.core.cache;

import com.pridedor.core.ensure.Ensure;
import com.pridedor.core.provider.Provider;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class LambdaCache<TKey,TValue> implements Provider<TKey,TValue> {

	/**
	 * Nothing removes entries, so the map grows with every distinct key that is fetched.
	 */
	private final Map<TKey,TValue> cache = new HashMap<>();
	private final Function<TKey,TValue> fetchFunction;

	LambdaCache( Function<TKey,TValue> fetchFunction ) {
		Ensure.notNull(fetchFunction);
		this.fetchFunction = fetchFunction;
	}

	//Builder
    private static class LambdaCacheBuilderConfig<TKey, TValue> {
		private Function<TKey,TValue> fetchFunction;
	}
	public static class LambdaCacheBuilderFinal<TKey, TValue> {
		private final LambdaCacheBuilderConfig<TKey, TValue> config;
        private LambdaCacheBuilderFinal( LambdaCacheBuilderConfig<TKey, TValue> config ) {
            this.config = config;
        }

        public LambdaCache<TKey, TValue> build( ){
            return new LambdaCache<TKey,TValue>(config.fetchFunction);
        }
    }
	static class LambdaCacheBuilderFetchFunction<TKey, TValue> {
		private final LambdaCacheBuilderConfig<TKey, TValue> config;
		private LambdaCacheBuilderFetchFunction( LambdaCacheBuilderConfig<TKey, TValue> config ) {
			this.config= config;
		}
		LambdaCacheBuilderFinal<TKey, TValue> withFetchFunction ( Function<TKey,TValue> fetchFunction ) {
			Ensure.notNull(fetchFunction);
			config.fetchFunction = fetchFunction;
			return new LambdaCacheBuilderFinal<>(config);
		}
	}
	static class LambdaCacheBuilderValueType<TKey> {
		<T> LambdaCacheBuilderFetchFunction<TKey, T> withValueType( Class<T> valueType ) {
			// The Class argument only fixes the value type parameter. A fresh config is created
			// here and carried through the remaining stages.
			return new LambdaCacheBuilderFetchFunction<>(new LambdaCacheBuilderConfig<>());
		}
	}
	public static class LambdaCacheBuilderKeyType {
		<T> LambdaCacheBuilderValueType<T> withKeyType( Class<T> keyType ) {
			return new LambdaCacheBuilderValueType<>();
		}
	}

    static LambdaCacheBuilderKeyType aCache(){
		return new LambdaCacheBuilderKeyType();
	}

	//Methods
	@Override
	public TValue get( TKey key ) {
		// computeIfAbsent calls the fetch function only on a miss. If the function returns null,
		// nothing is stored, so the same key is fetched again on the next call.
		return this.cache.computeIfAbsent(key, this.fetchFunction);
	}

}
