/* Stands in for the dorriria build tool's start: generates the Eclipse JDT files of one module. */
package dorriria.stub;

import dorriria.api.IEBuild;
import dorriria.api.IGenConfArgument;
import dorriria.api.IModuleWorkspaceProject;
import dorriria.build.java.compile.JDTProject;

import java.io.File;

public class GenConf {
    public static void main(String[] args) throws Exception {
        final Module module = new Module(new File(args[0]), new File(args[1]));
        JDTProject project = new JDTProject(new IGenConfArgument() {
            @Override
            public IEBuild getDorriRia() {
                return new IEBuild() {
                };
            }

            @Override
            public IModuleWorkspaceProject getModuleWorkspaceProject() {
                return module;
            }
        });
        project.generate();
        System.out.println(project);
    }
}
