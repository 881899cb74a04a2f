/*
 * Describes one reflected database-service method and delegates its calls. Builder reads the
 * method's annotations and generic parameter types, and records an operation kind plus SQL strings
 * from the annotations it recognizes. It rejects type variables, wildcards and void returns, and
 * asks the factory for a call adapter. With the adapter's response type and the recorded kind, it
 * then asks for a converter. The built instance copies those results, hands calls to the adapter
 * in invoke and hands results to the converter in convert.
 */
package com.vivo.applog;

import java.lang.annotation.Annotation;
import java.lang.annotation.IncompleteAnnotationException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * Parsed description of a database service method, with its call adapter and converter.
 */
public final class ResponseConverter<R, T> {
    /**
     * Operation code copied from the builder: -1 when no recognized annotation was seen, otherwise
     * the code chosen in parseMethodAnnotation.
     */
    public final int kind;
    public final String tableName;
    public final String value;
    public final String whereClause;
    public final String idColumnName;

    public final Annotation[] annotations;
    public final Annotation[][] parameterAnnotations;
    public final Type[] parameterTypes;
    public final Class<?>[] parameterClasses;
    /**
     * Not final, unlike the parsed fields, so it can be reassigned after construction.
     */
    public CallAdapter<R, T> callAdapter;
    public Converter<DbResult, R> converter;

    /**
     * Copies the builder's fields as they are; the arrays are shared with the builder, not copied.
     */
    public ResponseConverter(Builder<R, T> builder) {
        this.callAdapter = builder.callAdapter;
        this.converter = builder.converter;
        this.annotations = builder.annotations;
        this.parameterAnnotations = builder.parameterAnnotations;
        this.parameterTypes = builder.parameterTypes;
        this.parameterClasses = builder.parameterClasses;
        this.kind = builder.kind;
        this.tableName = builder.tableName;
        this.value = builder.value;
        this.whereClause = builder.whereClause;
        this.idColumnName = builder.idColumnName;
    }

    /**
     * Returns whatever the adapter produces for the call; the adapter comes from the factory for
     * this method's return type.
     */
    public T invoke(final Call2<R> call) {
       return callAdapter.adapt(call);
    }

    /**
     * The log printer is passed through to the converter unchanged.
     */
    public R convert(DbResult result, LogPrinter logPrinter) {
        return converter.convert2(result, logPrinter);
    }

    public int getKind() {
        return kind;
    }

    public String getValue() {
        return value;
    }

    public String getTableName() {
        return tableName;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String getIdColumnName() {
        return idColumnName;
    }

    public Annotation[] getAnnotations() {
        return annotations;
    }

    public Annotation[][] getParameterAnnotations() {
        return parameterAnnotations;
    }

    public Type[] getParameterTypes() {
        return parameterTypes;
    }

    public Class<?>[] getParameterClasses() {
        return parameterClasses;
    }

    /**
     * Builds {@link ResponseConverter} instances.
     */
    public static final class Builder<T, R> {
        public final ServiceProxyFactory factory;
        public final Method method;
        public final Annotation[] annotations;
        public final Annotation[][] parameterAnnotations;
        public final Type[] parameterTypes;
        public final Class<?>[] parameterClasses;

        public Type responseType;
        public CallAdapter<T, R> callAdapter;
        public Converter<DbResult, T> converter;

        /**
         * Stays -1 unless an annotation handled in parseMethodAnnotation is present.
         */
        public int kind = -1;
        public String tableName;
        public String value;
        public String whereClause;
        public String idColumnName;

        public SqlRecordDao.DaoFactory daoFactory;

        /**
         * Reflection results are read once here, so build and the error helpers work from the same
         * snapshot of the method.
         */
        public Builder(ServiceProxyFactory factory, Method method) {
            this.factory = factory;
            this.method = method;
            this.annotations = method.getAnnotations();
            this.parameterAnnotations = method.getParameterAnnotations();
            this.parameterTypes = method.getGenericParameterTypes();
            int len = parameterTypes.length;
            // Parallel to parameterTypes: slot i holds TypeUtils.getRawType of parameterTypes[i].
            this.parameterClasses = new Class[len];
            for (int i = 0; i < len; i++) {
                parameterClasses[i] = TypeUtils.getRawType(parameterTypes[i]);
            }
        }

        public Builder<T, R> setDaoFactory(SqlRecordDao.DaoFactory factory) {
            this.daoFactory = factory;
            return this;
        }

        /**
         * Order matters: annotations are parsed first so kind is set, and the call adapter is
         * created before the converter because responseType comes from the adapter.
         */
        public ResponseConverter build() {
            Annotation[] annotations = this.annotations;
            for (Annotation annotation : annotations) {
                // Each recognized annotation overwrites kind, value, tableName and whereClause, so
                // the last one in getAnnotations order wins; idColumnName is written only for
                // DbOperation and is kept afterwards.
                parseMethodAnnotation(annotation);
            }
            int parameterCount = parameterAnnotations.length;
            for (int p = 0; p < parameterCount; p++) {
                Type parameterType = parameterTypes[p];
                if (TypeUtils.hasUnresolvableType(parameterType)) {
                    // Reports a 1-based position, e.g. a failure at index 0 names parameter #1.
                    throw parameterError(p, "Parameter type must not include a type variable or"
                                    + " wildcard: %s",
                            parameterType);
                }
            }

            this.callAdapter = createCallAdapter();
            this.responseType = callAdapter.responseType();
            this.converter = createConverter();

            return new ResponseConverter(this);
        }

        private void parseMethodAnnotation(Annotation annotation) {
            // kind is assigned before any annotation element is read, so the catch below still
            // records which annotation matched.
            int kind = -1;
            try {
                if (annotation instanceof InsertOp) {
                    kind = 2;
                    InsertOp annoVal = ((InsertOp) annotation);
                    setAnnotationValues(2, null, annoVal.tableName(), null);
                } else if (annotation instanceof RawQuery) {
                    kind = 1;
                    RawQuery rawQuery = (RawQuery) annotation;
                    String q = rawQuery.value();
                    setAnnotationValues(1, q, null, null);

                } else if (annotation instanceof DbOperation) {
                    kind = 3;
                    final DbOperation db = ((DbOperation) annotation);
                    final String v = db.value();
                    final String tab = db.tableName();
                    final String where = db.whereClause();
                    final String id = db.idColumnName();
                    // The chained setter also stores the id column, which no other branch sets.
                    setAnnotationValues(3, v, tab, where)
                            .setIdColumnName(id);
                } else if (annotation instanceof DbQuery) {
                    kind = 5;
                    DbQuery removeOp = ((DbQuery) annotation);
                    String tab = removeOp.tableName();
                    String clause = removeOp.whereClause();
                    setAnnotationValues(5, null, tab, clause);
                } else if (annotation instanceof CreateSql) {
                    kind = 6;
                    CreateSql createSql = (CreateSql) annotation;
                    setAnnotationValues(6, createSql.createSQL(), null, null);
                }
            } catch (IncompleteAnnotationException e) {
                // An annotation missing a required element falls back to empty strings. For
                // example, a DbOperation whose whereClause cannot be read gives kind 3 with value,
                // tableName and whereClause all "". For annotations the branches do not match,
                // nothing is changed.
                setAnnotationValues(kind, "", "", "");
            }
        }

        private Builder<T, R> setAnnotationValues(
                int kind, String value, String tableName, String whereClause) {
            this.kind = kind;
            this.value = value;
            this.tableName = tableName;
            this.whereClause = whereClause;
            return this;
        }

        private Builder<T, R> setIdColumnName(String idColumnName) {
            this.idColumnName = idColumnName;
            return this;
        }

        private CallAdapter<T, R> createCallAdapter() {
            Type returnType = method.getGenericReturnType();
            if (TypeUtils.hasUnresolvableType(returnType)) {
                throw methodError("Method return type must not include a type variable or"
                                + " wildcard: %s",
                        returnType);
            }
            // Only the primitive void class is rejected here.
            if (returnType == void.class) {
                throw methodError("Service methods cannot return void.");
            }
            Annotation[] annotations = method.getAnnotations();
            try {
                // Any RuntimeException from the factory is rewrapped below with the original as
                // its cause.
                return (CallAdapter<T, R>) factory.callAdapter(returnType, annotations);
            } catch (RuntimeException e) {
                throw methodError(e, "Unable to create call adapter for %s", returnType);
            }
        }

        private Converter<DbResult, T> createConverter() {
            try {
                // Both the response type and its raw class are passed, together with the kind and
                // the DAO factory set earlier (null if setDaoFactory was never called).
                return factory.responseConverter(kind, responseType, TypeUtils.getRawType(responseType),
                        daoFactory);
            } catch (RuntimeException e) {
                throw methodError(e, "Unable to create converter for %s", responseType);
            }
        }

        private RuntimeException parameterError(
                int p, String message, Object... args) {
            return methodError(message + " (parameter #" + (p + 1) + ")", args);
        }

        /**
         * Convenience form with no cause, used for checks that fail before any factory call.
         */
        private RuntimeException methodError(String message, Object... args) {
            return methodError(null, message, args);
        }

        private RuntimeException methodError(Throwable cause, String message, Object... args) {
            // Arguments go through String.format, so a literal % in the message must be written as
            // %%.
            message = String.format(message, args);
            // The message gains the declaring class's simple name and the method name. For
            // example, "Service methods cannot return void." becomes that text, a newline, four
            // spaces and "for method LogService.save" for a method save in LogService.
            return new IllegalArgumentException(
                    message
                            + "\n    for method "
                            + method.getDeclaringClass().getSimpleName()
                            + "."
                            + method.getName(),
                    cause);
        }
    }
}
