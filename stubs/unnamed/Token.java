// Stand-in for a retry token: each links to the one tried after it.
package unnamed;

public final class Token {
    public final Token next;

    public Token(Token next) {
        this.next = next;
    }
}
