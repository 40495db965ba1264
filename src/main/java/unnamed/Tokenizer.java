package unnamed;

/**
 * Splits a text at each delimiter; empty pieces are returned too, so a blank line stays a blank
 * line.
 */
public final class Tokenizer {

    private String text;
    private char delimiter;
    private int position = 0;

    public Tokenizer(String text, char delimiter) {
        this.text = text;
        this.delimiter = delimiter;
    }

    public final boolean hasMoreTokens() {
        // <= so a text ending in the delimiter still yields a last empty piece, and an empty text
        // yields one.
        return this.position <= this.text.length();
    }

    public final String nextToken() {
        int end = this.text.indexOf(this.delimiter, this.position);
        if (end < 0) {
            end = this.text.length();
        }
        String token = this.text.substring(this.position, end);
        // Skips the delimiter. "a\n\nb" gives "a", "" and "b".
        this.position = end + 1;
        return token;
    }
}
