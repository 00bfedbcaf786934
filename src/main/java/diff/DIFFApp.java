/*
 * Compares two page files given on the command line and writes the result into an output folder.
 * main resolves the paths, defaulting the folder to a pagelyzer directory under the user's home.
 * StartDetection parses both files with one builder, wraps each in a DocumentVI, compares source
 * against version, and saves the resulting DOM under the first file's name.
 */
package diff;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DIFFApp {

    /**
     * Any parse, compare or save failure is caught below and only printed to standard error, so
     * callers get no sign of failure.
     */
    public static void StartDetection(File file1, File file2, File output) {
        try{
            Performance pr = new Performance();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities from the parsed files
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file1);
            doc.getDocumentElement().normalize();

            Document docversion = db.parse(file2.toURI().toString());
            docversion.getDocumentElement().normalize();
            // Create Source and Version trees
            DocumentVI docVISource = new DocumentVI(doc, file1.getName(), output.getPath());
            DocumentVI docVIVersion = new DocumentVI(docversion, file2.getName(), output.getPath());
            // Compare Source to Version
            
            Document result = docVISource.Compare(docVIVersion);
            // The timer brackets only the save, not parsing or comparison.
            pr.start();
            // Save Changed Tree
            DocumentVI.SaveDOMTree(result, file1.getName(), output);
            pr.stop();
        }catch(Exception e){
            System.err.println(e);
        }
    }

    /**
     * Recurses once per match starting at index i; for "a.b.c", '.' and 0 it finds indexes 1 and
     * 3, then -1, giving 2.
     */
    public static int countOccurrences(String haystack, char needle, int i){
        return (i = haystack.indexOf(needle, i)) == -1
                ? 0
                : 1 + countOccurrences(haystack, needle, i + 1);
    }

  /**
   * 
   * @param args
   * arg 1 original website file.
   * arg 2 changed website file.
   * arg 3 output folder.
   */
    public static void main( String[] args ){
      System.out.println("ViDIFF Pagelyzer tool v1.1");
      String homeFolder = System.getProperty("user.home");
      File file1;
      File file2;
      File output;
      // At least two arguments are required; with fewer, indexing throws before any work.
      file1 = new File(args[0]);
      file2 = new File(args[1]);
      if(args.length<3)
      {
        output = new File(homeFolder +"/pagelyzer/");
        // mkdir creates only the final directory and its result is ignored, so an existing folder
        // is reused.
        output.mkdir();
      }else{
        output = new File(args[2]);
      }
      StartDetection(file1, file2, output);
    }
}
