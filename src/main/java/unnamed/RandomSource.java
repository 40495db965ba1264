package unnamed;

import java.util.Random;

public final class RandomSource {

    private static final Random random = new Random();

    /**
     * A number from 0 to n - 1; an empty range (n of 0 or less) gives 0.
     */
    public static final int nextInt(int n) {
        // Random.nextInt throws IllegalArgumentException when n is not positive.
        if (n <= 0) {
            return 0;
        }
        return random.nextInt(n);
    }
}
