/*
 * Checks the BuildVersion Ant task. runAnt writes a build file that declares the tasks and wraps
 * the given XML in one target, then parses and runs it the way Ant does. The first test runs the
 * task twice and checks the generated class and the properties counter after each run. The second
 * test calls the task directly to cover an unreadable counter and a missing package directory.
 * MyBuildVersionTest reuses the write, read and runAnt helpers.
 */
package build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

// Runs in surefire's working directory under target/, where the tasks write their files.
public class BuildVersionTest
{
  // Parses a build file holding the given tasks as Ant does, then executes its target.
  static void runAnt(String tasks) throws Exception {
    File buildFile = new File("build.xml");
    // Both taskdefs are declared so that MyBuildVersionTest can reuse this helper with its own
    // element.
    write(buildFile, "<project default=\"t\">"
        + "<taskdef name=\"buildversion\" classname=\"build.BuildVersion\"/>"
        + "<taskdef name=\"mybuildversion\" classname=\"build.MyBuildVersion\"/>"
        + "<target name=\"t\">" + tasks + "</target></project>");
    Project project = new Project();
    // init must run before configureProject so that Ant's core tasks and types are loaded.
    project.init();
    ProjectHelper.configureProject(project, buildFile);
    project.executeTarget("t");
  }

  static void write(File file, String text) throws Exception {
    // The absolute form gives a bare name such as "build.xml" a non-null parent directory.
    file.getAbsoluteFile().getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void countsBuildsInCounterFileAndGeneratedProject() throws Exception {
    File counter = new File("Demo_1.0_3.txt");
    File generated = new File("src/demo/Project.java");
    // Deleting the counter makes the first run count build 1, so a file left by an earlier run
    // cannot shift the expected numbers.
    counter.delete();
    generated.getParentFile().mkdirs();
    for (int build = 1; build <= 2; build++) {
      runAnt("<buildversion version=\"1.0\" revision=\"3\" productname=\"Demo\" basedir=\"src\" packagename=\"demo\"/>");
      String text = read(generated);
      assertTrue(text.contains("package demo;"));
      assertTrue(text.contains("getBuildVersion() { return \"1.0.3." + build + "\"; }"));
      Properties props = new Properties();
      try (FileReader in = new FileReader(counter)) {
        props.load(in);
      }
      assertEquals(String.valueOf(build), props.getProperty("buildnumber"));
    }
  }

  @Test
  public void errorPaths() throws Exception {
    BuildVersion task = new BuildVersion();
    task.setProductName("Bad");
    task.setPackageName(null);
    // The counter is named product_version_revision, as with Demo_1.0_3.txt, with version and
    // revision left unset here; the non-numeric count must give -1.
    write(new File("Bad_0_0.txt"), "buildnumber=abc\n");
    File generated = new File("Project.java");
    generated.delete();
    task.execute();
    String text = read(generated);
    assertTrue(text.contains("getBuildNumber() {return \"-1\";}"));
    assertFalse(text.contains("package "));

    // A package name with no matching directory under the base must make execute throw.
    task.setPackageName("no.such.dir");
    try {
      task.execute();
      throw new AssertionError("expected a BuildException");
    }
    catch (BuildException expected) {
    }
  }
}
