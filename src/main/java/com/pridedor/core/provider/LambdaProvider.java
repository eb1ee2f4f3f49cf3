/*
 * Adapts any Function into a Provider by applying it to each key passed to get.
 */
package com.pridedor.core.provider;

import java.util.function.Function;

public class LambdaProvider<TKey, TValue> implements Provider<TKey, TValue> {
    private Function<TKey, TValue> lambda;

    public LambdaProvider(Function<TKey, TValue> lambda) {
        this.lambda = lambda;
    }

    @Override
    public TValue get(TKey tKey) {
        return lambda.apply(tKey);
    }
}
