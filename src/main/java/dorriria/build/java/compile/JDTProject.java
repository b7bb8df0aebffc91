/*
 * Generates Eclipse JDT metadata for a workspace module. It adds the Java nature and builder to
 * the project description, then writes a .classpath and the .settings/org.eclipse.jdt.core.prefs
 * file. An anonymous Callable builds the .classpath entries into a shared list of attribute maps,
 * which are then rendered through a StringTemplate loaded from a .stg resource beside this class.
 * The protected getters let subclasses swap the artifact types and the container list.
 */
package dorriria.build.java.compile;

import dorriria.api.IEBuild;
import dorriria.api.IGenConfArgument;
import dorriria.api.IModuleProject;
import dorriria.api.IModuleRelease;
import dorriria.api.IModuleWorkspaceProject;
import dorriria.api.common.Scope;
import dorriria.util.Callable;
import dorriria.util.CollectionUtil;
import dorriria.util.FileUtil;
import dorriria.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.DefaultTemplateLexer;

public class JDTProject {
    final IEBuild dorriria;
    protected final IModuleWorkspaceProject module;
    
    public JDTProject(IGenConfArgument argument) {
        dorriria = argument.getDorriRia();
        module = argument.getModuleWorkspaceProject();
    }
    
    protected String getJREContainer() {
        return "org.eclipse.jdt.launching.JRE_CONTAINER/org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType/JavaSE-1.6";
    }
    
    protected String getInputArtifactType() {
        return "java";
    }
    
    protected String getSourceArtifactType() {
        return "java.zip";
    }
    
    protected String getTargetArtifactType() {
        return "java.classes.jar";
    }
    
    protected List<String> listContainers() {
        return CollectionUtil.singletonList(getJREContainer());
    }
    
    protected void contributeToDotProject() throws IOException {
        module.addNature("org.eclipse.jdt.core.javanature");
        module.addBuildCommand("org.eclipse.jdt.core.javabuilder");
    }
    
    private void generateDotClasspath() throws Exception {
        // Each element is a map of string attributes (kind, path, export, and optionally
        // sourcepath) that the classpath template reads. Entries appear in the order they are
        // added.
        final List entries = new ArrayList<Map>();
        
        new Callable() {
            
            private void addEntry(String kind, String path, File sourcepath, boolean export) {
                Map e = new HashMap();
                e.put("kind", kind);
                e.put("path", path);
                // Concatenating with an empty string stores the flag as the text "true" or
                // "false", because every map value is a string.
                e.put("export", export + "");
                
                if (sourcepath != null)
                    e.put("sourcepath", sourcepath.getAbsolutePath());
                
                entries.add(e);
            }
            
            // Release modules already visited, shared across the whole recursive walk. A release
            // reached through several dependency paths, or through a cycle, adds its jars only
            // once.
            private Set<IModuleRelease> norecur = new HashSet<IModuleRelease>();
            
            private File findSourcesArchive(Collection<File> sources, File jar) {
                // A jar is paired with a source archive from the same scope whose name is the jar
                // name with FileUtil.removeSuffix applied, plus ".zip". If there is no match, the
                // method returns null and the entry gets no sourcepath attribute.
                String name = FileUtil.removeSuffix(jar.getName()) + ".zip";
                for (File f : sources)
                    if (f.getName().equals(name))
                        return f;
                return null;
            }
            
            private void addEntries(IModuleRelease mod) {
                if (norecur.contains(mod))
                    return;
                norecur.add(mod);
                
                // The loop starts at TEST and climbs through getParent until it reaches null, so
                // the artifacts and dependencies of TEST and of every ancestor scope are included.
                for (Scope s = Scope.TEST; s != null; s = s.getParent()) {
                    Collection<File> sources = mod.getArtifacts(s, getSourceArtifactType());
                    for (File jar : mod.getArtifacts(s, getTargetArtifactType())) {
                        addEntry("lib", jar.getAbsolutePath(), findSourcesArchive(sources, jar), true);
                    }
                    
                    // recur
                    for (IModuleRelease dep : mod.getDependencies(s))
                        addEntries(dep);
                }
            }
            
            private boolean addSrcEntry(final String path) {
                // A source folder that does not exist in the project produces no entry.
                if (!hasFile(path))
                    return false;
                addEntry("src", path, null, true);
                return true;
            }
            
            private void addSrcEntries(String kind, Scope scope) throws Exception {
                addSrcEntry(module.getArtifactPath(kind, scope, getInputArtifactType()));
            }
            
            private void addSrcEntries(Scope scope) throws Exception {
                // Each scope contributes its hand-written "src" folder and its "gen" folder for
                // the input artifact type, in that order.
                addSrcEntries("src", scope);
                addSrcEntries("gen", scope);
            }
            
            @Override
            public Object run() throws Exception {
                // project sources
                addSrcEntries(Scope.MAIN);
                // The order of these calls sets the order of the source entries in the written
                // .classpath.
                addSrcEntries(Scope.POKE);
                addSrcEntries(Scope.TEST);
                
                // output
                addEntry("output", "bin", null, true);
                
                // JRE
                for (String s : listContainers())
                    addEntry("con", s, null, false);
                
                // workspace dependencies
                for (IModuleProject mod : module.getWorkspaceDependencies(Scope.TEST))
                    addEntry("src", "/"+mod.getName(), null, true);
                
                // released dependencies
                for (IModuleRelease mod : module.getReleasedDependencies(Scope.TEST))
                    addEntries(mod);
                
                // checked-in jars
                for (Scope s = Scope.TEST; s != null; s = s.getParent()) {
                    // Checked-in jars are looked up by the literal type "java.classes.jar", not
                    // through getTargetArtifactType.
                    for (File a : module.getCheckedInArtifacts(s, "java.classes.jar")) {
                        // The path is relative to the project and keeps only the file name under
                        // checkedin/.
                        addEntry("lib", "checkedin/"+a.getName(), null, true);
                    }
                }
                
                // The result of run is not needed; entries is filled as a side effect.
                return null;
            }
            
        }.run();
        
        // Loads the resource classpath.stg and takes its template named "classpath".
        StringTemplate template = getTemplate("classpath");
        template.setAttribute("entries", entries);
        
        writeFile(".classpath", template.toString());
    }
    
    private void generateDotSettings() throws Exception {
        File dir = getFile(".settings");
        // An existing directory is reused. mkdir creates only this single level, and a failure
        // raises an Error rather than an IOException.
        if (!dir.isDirectory() && !dir.mkdir()) throw new Error("Could not make .settings dir");
        
        StringTemplate template = getTemplate("jdt_prefs");
        template.setAttribute("version", module.getJavaVersion());
        
        writeFile(".settings/org.eclipse.jdt.core.prefs", template.toString());
    }
    
    public void generate() throws Exception {
        // The project description is updated first, then the two generated files are written; each
        // step writes independently of the others.
        contributeToDotProject();
        generateDotClasspath();
        generateDotSettings();
    }
    
    @Override
    public String toString() {
        return "EclipseProject: "+module.getName();
    }
    
    
    private static StringTemplateGroup getTemplateGroup(String name) throws IOException {
        // getResource resolves the name relative to this class's package. InputStreamReader
        // decodes the resource with the platform default charset.
        return new StringTemplateGroup(new InputStreamReader(JDTProject.class.getResource(name).openStream()), DefaultTemplateLexer.class);
    }
    
    private static StringTemplate getTemplate(String name) throws IOException {
        // By convention, each group file name.stg holds a template with the same name.
        return getTemplateGroup(name + ".stg").getInstanceOf(name);
    }
    
    public File getFile(String path) {
        return module.getProjectFile(path);
    }
    
    public boolean hasFile(String path) {
        return getFile(path).exists();
    }
    
    public void writeFile(String path, String contents) throws IOException {
        // Resolves the path the same way getFile does, so writes land inside the module's project
        // directory.
        IOUtil.stringToFile(contents, module.getProjectFile(path));
    }

}
