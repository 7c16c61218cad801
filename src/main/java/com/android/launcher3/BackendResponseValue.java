/*
 * Immutable value pairing a non-null backend status with the number of milliseconds to wait before
 * the next request. It compares, hashes and prints by those two fields, so two instances with
 * equal status and equal wait time are interchangeable as map keys or in sets.
 */
package com.android.launcher3;

public final class BackendResponseValue extends BackendResponse {
    public final BackendResponse.Status status;
    public final long nextRequestWaitMillis;

    public BackendResponseValue(final BackendResponse.Status status,
            final long nextRequestWaitMillis) {
        // A null status is rejected here, so equals and hashCode can dereference it without their
        // own checks.
        if (status == null) {
            throw new NullPointerException("Null status");
        }
        this.status = status;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public boolean equals(final Object t) {
        if (t == this) {
            return true;
        }
        if (t instanceof BackendResponseValue) {
            BackendResponse e = (BackendResponse) t;
            return this.status.equals(((BackendResponseValue) e).status) && this.nextRequestWaitMillis == ((BackendResponseValue) e).nextRequestWaitMillis;
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int h$ = 1000003;
        final long next = this.nextRequestWaitMillis;
        // The long is folded to 32 bits by XOR of its high and low halves: next = 2^32 + 5 gives 1
        // ^ 5 = 4. Multiplication binds before XOR, so the status hash is mixed with 1000003 first
        // and the folded wait time is combined last.
        return (this.status.hashCode() ^ h$) * h$ ^ (int) (next ^ next >>> 32);
    }

    @Override
    public String toString() {
        return new StringBuilder("BackendResponse{status=")
                .append(this.status).append(", nextRequestWaitMillis=")
                .append(this.nextRequestWaitMillis).append("}").toString();
    }
}
