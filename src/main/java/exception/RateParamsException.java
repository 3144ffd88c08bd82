package exception;

/** The application handed the rate dialog no package or no feedback address. */
public class RateParamsException extends RuntimeException {

    public final int code;

    public RateParamsException(String message, int code) {
        super(message);
        this.code = code;
    }
}
