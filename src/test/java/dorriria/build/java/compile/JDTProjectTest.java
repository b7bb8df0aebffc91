/*
 * Builds a sample module and a repository in a temporary folder, runs GenConf on them, and then
 * checks the generated Eclipse .classpath and JDT prefs text exactly. The helpers resolve paths
 * under the folder root, write files along with their directories, and read the results back as
 * UTF-8.
 */
package dorriria.build.java.compile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import dorriria.stub.GenConf;
import dorriria.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JDTProjectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String path) {
        return new File(tmp.getRoot(), path);
    }

    /**
     * Parent directories are created first because IOUtil.stringToFile goes through Files.write,
     * which does not create them.
     */
    private void write(String path, String contents) throws IOException {
        file(path).getParentFile().mkdirs();
        IOUtil.stringToFile(contents, file(path));
    }

    private void generate() throws Exception {
        // The module directory goes first and the repository second, matching GenConf's args[0]
        // and args[1].
        GenConf.main(new String[] { file("ws/app").getPath(), file("repo").getPath() });
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(file(path).toPath()), "UTF-8");
    }

    @Test
    public void writesClasspathAndPrefsOfModule() throws Exception {
        // The module asks for Java 1.7, released liba in main scope, released libb in test scope
        // and workspace module common.
        write("ws/app/module.properties", "java.version=1.7\nmain.released=liba\ntest.released=libb\nmain.workspace=common\n");
        file("ws/app/src/main/java").mkdirs();
        file("ws/app/gen/test/java").mkdirs();
        // Artifacts are left empty, since the expected output refers to them only by path.
        write("ws/app/checkedin/x.jar", "");
        write("repo/liba/main/liba-1.0.jar", "");
        write("repo/liba/main/liba-1.0.zip", "");
        write("repo/libb/module.properties", "main.released=liba\n");
        write("repo/libb/test/libb.jar", "");
        generate();

        // Released artifacts are expected as absolute paths under the repository, while source
        // folders and checked-in jars stay relative to the module.
        String repo = file("repo").getAbsolutePath();
        // Only the source folders that exist are listed, and libb from test scope precedes liba
        // from main scope; liba's zip becomes its sourcepath.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>\n"
                + "<classpathentry kind=\"src\" path=\"src/main/java\" exported=\"true\"/>\n"
                + "<classpathentry kind=\"src\" path=\"gen/test/java\" exported=\"true\"/>\n"
                + "<classpathentry kind=\"output\" path=\"bin\" exported=\"true\"/>\n"
                + "<classpathentry kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER/org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType/JavaSE-1.6\" exported=\"false\"/>\n"
                + "<classpathentry kind=\"src\" path=\"/common\" exported=\"true\"/>\n"
                + "<classpathentry kind=\"lib\" path=\"" + repo + "/libb/test/libb.jar\" exported=\"true\"/>\n"
                + "<classpathentry kind=\"lib\" path=\"" + repo + "/liba/main/liba-1.0.jar\" sourcepath=\"" + repo + "/liba/main/liba-1.0.zip\" exported=\"true\"/>\n"
                + "<classpathentry kind=\"lib\" path=\"checkedin/x.jar\" exported=\"true\"/>\n"
                + "</classpath>\n", read("ws/app/.classpath"));
        // The single java.version value 1.7 sets the target platform, compliance and source level
        // alike.
        assertEquals("eclipse.preferences.version=1\n"
                + "org.eclipse.jdt.core.compiler.codegen.targetPlatform=1.7\n"
                + "org.eclipse.jdt.core.compiler.compliance=1.7\n"
                + "org.eclipse.jdt.core.compiler.source=1.7\n", read("ws/app/.settings/org.eclipse.jdt.core.prefs"));
    }

    @Test
    public void refusesSettingsThatIsAPlainFile() throws Exception {
        // A plain file named .settings blocks the prefs directory, so generation must fail with
        // this Error message.
        write("ws/app/.settings", "");
        assertEquals("Could not make .settings dir", assertThrows(Error.class, this::generate).getMessage());
    }
}
