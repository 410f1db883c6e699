// Stand-in for the error result a failed request delivers: its code.
package unnamed;

public final class ErrorResult {
    public final int code;

    public ErrorResult(int code) {
        this.code = code;
    }
}
