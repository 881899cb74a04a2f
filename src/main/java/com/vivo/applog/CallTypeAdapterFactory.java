/*
 * Supplies a call adapter only for methods whose raw return type is Call2, returning null for any
 * other type. The adapter reports the type resolved by TypeUtils.resolveType and hands the call
 * back unchanged.
 */
package com.vivo.applog;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class CallTypeAdapterFactory extends CallAdapter.CallAdapterFactory {
    @Override
    public CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations, ServiceProxyFactory retrofit) {
        if (getRawType(returnType) != Call2.class) {
            return null;
        }

        final Type responseType = TypeUtils.resolveType(returnType);
        return new CallAdapter<Object, Call2<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call2<Object> adapt(Call2<Object> call) {
                return call;
            }
        };
    }
}
