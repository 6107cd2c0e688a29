/*
 * Runs MyBuildVersion through the shared Ant helpers against src/META-INF/build.property. It
 * checks that the last dot-separated part of BuildNumber is incremented, and that a BuildException
 * is thrown when the key is absent.
 */
package build;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.junit.Test;

public class MyBuildVersionTest {
	private final File file = new File("src/META-INF/build.property");

	@Test
	public void incrementsLastPartOfBuildNumber() throws Exception {
		BuildVersionTest.write(file, "BuildNumber=1.2.9\n");
		BuildVersionTest.runAnt("<mybuildversion/>");
		// 9 becoming 10 shows that the part is incremented as a number, not as text.
		assertTrue(BuildVersionTest.read(file).contains("BuildNumber=1.2.10"));
	}

	@Test
	public void missingKeyFails() throws Exception {
		BuildVersionTest.write(file, "Other=1\n");
		try {
			BuildVersionTest.runAnt("<mybuildversion/>");
			throw new AssertionError("expected a BuildException");
		} catch (BuildException e) {
			assertTrue(e.getMessage().startsWith("版本号出错"));
		}
	}
}
