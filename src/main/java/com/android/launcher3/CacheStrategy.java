package com.android.launcher3;

import javax.annotation.Nullable;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Decides whether a response may be stored in the cache.
 */
public final class CacheStrategy {
  public @Nullable final Request networkRequest;

  public @Nullable final Response cacheResponse;

  public static boolean isCacheable(Response response, Request request) {
    // These codes are cacheable unless no-store applies below.
    switch (response.code()) {
      case 200:
      case 203:
      case 204:
      case 300:
      case 301:
      case 308:
      case 404:
      case 405:
      case 410:
      case 414:
      case 501:
        // These codes can be cached unless headers forbid it.
        break;

      case 302:
      case 307:
        // These codes can only be cached with the right response headers.
        String expires = response.headers().get("Expires");
        // maxAgeSeconds of -1 means no max-age was given. Any one of these headers is enough.
        boolean hasValidationHeaders =
                (expires != null)
                        || response.cacheControl().maxAgeSeconds() != -1
                        || response.cacheControl().isPublic()
                        || response.cacheControl().isPrivate();
        if (!hasValidationHeaders) return false;
        break;

      default:
        // All other codes cannot be cached.
        return false;
    }

    // If the response or the request demands no-store, we can't cache the response.
    boolean noStore =
            response.cacheControl().noStore()
                    || request.cacheControl().noStore();
    return !noStore;
  }

  public CacheStrategy(Request networkRequest, Response cacheResponse) {
    this.networkRequest = networkRequest;
    this.cacheResponse = cacheResponse;
  }
}
