/*
 * Adapts a Call2 of R into a T and reports its response type; the factory chooses an adapter from
 * a return type and annotations.
 */
package com.vivo.applog;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface CallAdapter<R, T> {
    abstract class CallAdapterFactory {
        public static Class<?> getRawType(Type type) {
            return TypeUtils.getRawType(type);
        }

        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, ServiceProxyFactory retrofit);
    }

    Type responseType();

    T adapt(Call2<R> call);
}
