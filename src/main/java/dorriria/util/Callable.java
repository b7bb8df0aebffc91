/*
 * A task that returns a result and may throw any checked exception.
 */
package dorriria.util;

public interface Callable {
    Object run() throws Exception;
}
