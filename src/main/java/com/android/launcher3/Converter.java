package com.android.launcher3;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * Converts a value of one type into another type.
 *
 * @param <F> Type to convert from
 * @param <T> Type to convert into
 */
public interface Converter<F, T> extends retrofit2.Converter<F, T> {
    /**
     * Builds converters. Returning null from any method indicates this factory does not handle
     * the type.
     */
    abstract class Factory extends retrofit2.Converter.Factory {
        /**
         * Returns a {@link Converter} for converting a response to {@code type}, or null if
         * {@code type} cannot be handled by this factory.
         */
        @Nullable
        public Converter<ResponseBody, ?> responseBodyConverter(
                Type type,
                Annotation[] annotations,
                Retrofit retrofit) {
            // By default every response type is declined, so a subclass overrides this only for
            // the types it can handle.
            return null;
        }

        /**
         * Returns a {@link Converter} for converting {@code type} to a request, or null if
         * {@code type} cannot be handled by this factory.
         */
        @Nullable
        public Converter<?, RequestBody> requestBodyConverter(
                Type type,
                Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations,
                Retrofit retrofit) {
            // By default every request type is declined, so a factory can handle just one
            // direction.
            return null;
        }

    }

    /**
     * A null result is permitted, so callers must handle it.
     */
    @Nullable
    T convert(F value) throws IOException;
}
