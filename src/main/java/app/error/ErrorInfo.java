package app.error;

/**
 * A failure as the screens see it: a code and a message to show.
 */
public class ErrorInfo {
    private final Throwable throwable;
    private int code;
    private String message;

    public ErrorInfo(Throwable throwable, int code) {
        this.throwable = throwable;
        this.code = code;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
