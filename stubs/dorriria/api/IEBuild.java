/* Stands in for the dorriria build tool's API. */
package dorriria.api;

public interface IEBuild {
}
