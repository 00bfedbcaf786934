/*
 * Runs DIFFApp.main end to end on XML files written to a temporary folder and checks the saved
 * change file, the default output folder under user.home and a counting helper.
 */
package diff;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class DIFFAppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String file(String xml) throws Exception {
        return Files.writeString(tmp.newFile().toPath(), xml).toString();
    }

    private String diff(String old, String version) throws Exception {
        DIFFApp.main(new String[] {old, version, tmp.getRoot().getPath()});
        // The change file is expected beside the old input with .diff.xml added; removing all
        // whitespace makes the check ignore indentation.
        return Files.readString(new File(old + ".diff.xml").toPath()).replaceAll("\\s", "");
    }

    @Test
    public void compareSavesChanges() throws Exception {
        String old = file("<X v='1'><B a='1' b='2'>x</B><B>y<L/></B><M><I/></M></X>");
        // Deletions come first, then updates and insertions in version order; swapped attributes
        // and the whitespace-only text after the root do not count as updates.
        assertTrue(diff(old, file("<X v='2'>\n<B b='2' a='1'>x</B><B>z<L/></B><P/></X>")).endsWith(
                "\"><Deletedpath=\"/X/M[1]\"tag=\"M\"/><Updatedpath=\"/X\"tag=\"X\"/><Updatedpath=\"/X/B[2]\""
                + "tag=\"B\"/><Insertedpath=\"/X/P[1]\"tag=\"P\"/></Changes>"));
        assertFalse(diff(old, old).contains("path"));
    }

    @Test
    public void twoArgumentsSaveUnderHome() throws Exception {
        String old = file("<X/>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        System.setProperty("user.home", tmp.getRoot().getPath());
        DIFFApp.main(new String[] {old, old});
        // With only two arguments the output is expected as one entry in a pagelyzer folder under
        // the home directory.
        assertEquals(1, new File(tmp.getRoot(), "pagelyzer").list().length);
        assertTrue(out.toString().contains(" ms"));
    }

    @Test
    public void countOccurrences() {
        assertEquals(2, DIFFApp.countOccurrences("a.b.c", '.', 0));
    }
}
