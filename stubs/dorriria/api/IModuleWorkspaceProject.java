/* Stands in for the dorriria build tool's API. */
package dorriria.api;

import dorriria.api.common.Scope;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public interface IModuleWorkspaceProject extends IModuleProject {
    void addNature(String id) throws IOException;

    void addBuildCommand(String id) throws IOException;

    String getArtifactPath(String kind, Scope scope, String type);

    Collection<IModuleProject> getWorkspaceDependencies(Scope scope);

    Collection<IModuleRelease> getReleasedDependencies(Scope scope);

    Collection<File> getCheckedInArtifacts(Scope scope, String type);

    String getJavaVersion();

    File getProjectFile(String path);
}
