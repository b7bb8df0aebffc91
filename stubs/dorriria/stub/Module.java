/* Stands in for the dorriria build tool's module model over a directory (see README); one directory gives one object. */
package dorriria.stub;

import dorriria.api.IModuleProject;
import dorriria.api.IModuleRelease;
import dorriria.api.IModuleWorkspaceProject;
import dorriria.api.common.Scope;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Module implements IModuleWorkspaceProject, IModuleRelease {
    private final File dir;
    private final File repository;
    private final Map<File, Module> known;
    private final Properties properties = new Properties();

    public Module(File dir, File repository) {
        this(dir.getAbsoluteFile(), repository.getAbsoluteFile(), new HashMap<File, Module>());
    }

    private Module(File dir, File repository, Map<File, Module> known) {
        this.dir = dir;
        this.repository = repository;
        this.known = known;
        known.put(dir, this);
        File file = new File(dir, "module.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private List<Module> modules(String key, Scope scope, Scope last) {
        List<Module> modules = new ArrayList<Module>();
        File parent = key.equals("released") ? repository : dir.getParentFile();
        for (Scope s = scope; s != last; s = s.getParent())
            for (String name : properties.getProperty(s.name().toLowerCase() + "." + key, "").split("[,\\s]+"))
                if (!name.isEmpty()) {
                    File d = new File(parent, name);
                    Module m = known.get(d);
                    modules.add(m != null ? m : new Module(d, repository, known));
                }
        return modules;
    }

    private static Collection<File> files(File dir, String type) {
        List<File> files = new ArrayList<File>();
        File[] all = dir.listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File f : all)
                if (f.getName().endsWith("." + type.substring(type.lastIndexOf('.') + 1)))
                    files.add(f);
        }
        return files;
    }

    @Override
    public String getName() {
        return dir.getName();
    }

    @Override
    public void addNature(String id) {
        System.out.println("nature " + id);
    }

    @Override
    public void addBuildCommand(String id) {
        System.out.println("build command " + id);
    }

    @Override
    public String getArtifactPath(String kind, Scope scope, String type) {
        return kind + "/" + scope.name().toLowerCase() + "/" + type;
    }

    @Override
    public Collection<IModuleProject> getWorkspaceDependencies(Scope scope) {
        return new ArrayList<IModuleProject>(modules("workspace", scope, null));
    }

    @Override
    public Collection<IModuleRelease> getReleasedDependencies(Scope scope) {
        return new ArrayList<IModuleRelease>(modules("released", scope, null));
    }

    @Override
    public Collection<File> getCheckedInArtifacts(Scope scope, String type) {
        return scope == Scope.MAIN ? files(getProjectFile("checkedin"), type) : new ArrayList<File>();
    }

    @Override
    public String getJavaVersion() {
        return properties.getProperty("java.version");
    }

    @Override
    public File getProjectFile(String path) {
        return new File(dir, path);
    }

    @Override
    public Collection<File> getArtifacts(Scope scope, String type) {
        return files(getProjectFile(scope.name().toLowerCase()), type);
    }

    @Override
    public Collection<IModuleRelease> getDependencies(Scope scope) {
        return new ArrayList<IModuleRelease>(modules("released", scope, scope.getParent()));
    }
}
