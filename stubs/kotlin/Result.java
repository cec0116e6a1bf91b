// Stands in for kotlin.Result of the Kotlin standard library, whose members Java can't call as
// served (their names hold '-'). Only the members the project calls. A Result value is an Object:
// the success value itself, or a Failure wrapping the exception.
package kotlin;

public final class Result {
    private Result() {
    }

    public static Object constructor_impl(Object value) {
        return value;
    }

    public static boolean isSuccess_impl(Object value) {
        return !(value instanceof Failure);
    }

    public static boolean isFailure_impl(Object value) {
        return value instanceof Failure;
    }

    public static Throwable exceptionOrNull_impl(Object value) {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }

    /** A failed result: the exception it holds. */
    public static final class Failure {
        /**
         * Unlike Kotlin's Result.Failure, this stub has no equals by exception, so two Failures
         * holding one exception are unequal.
         */
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
