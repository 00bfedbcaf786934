/*
 * Prints the nanoTime span from start to stop, truncated to whole milliseconds.
 */
package diff;

// Times a step
public class Performance {

    private long start;

    public void start() {
        start = System.nanoTime();
    }

    public void stop() {
        System.out.println("Took " + (System.nanoTime() - start) / 1000000 + " ms");
    }
}
