/*
 * Compares two XML DOM trees by element path and builds a Changes document of deleted, inserted
 * and updated elements, which SaveDOMTree writes out. Each side indexes its elements under paths
 * whose step numbers count same-tag siblings from 1. Compare checks old against version for
 * deletions, then version against old for insertions and updates, so all Deleted entries come
 * first.
 */
package diff;

import java.io.File;
import java.util.*;

import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.*;

public class DocumentVI {

    private final Document doc;
    private final String name;
    // Elements by path, e.g. /XML/Document[1]/Block[2]
    private final Map<String, Element> nodes = new LinkedHashMap<>();

    public DocumentVI(Document doc, String name, String outputPath) {
        this.doc = doc;
        this.name = name;
        // The root path has one step, so in changes its parent comes out as the empty string.
        index(doc.getDocumentElement(), "/" + doc.getDocumentElement().getTagName());
    }

    private void index(Element e, String path) {
        nodes.put(path, e);
        Map<String, Integer> seen = new HashMap<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                String tag = n.getNodeName();
                // merge returns the running count for this tag, so the second B child of /X is
                // /X/B[2] whatever other tags lie between.
                index((Element) n, path + "/" + tag + "[" + seen.merge(tag, 1, Integer::sum) + "]");
            }
        }
    }

    public Document Compare(DocumentVI version) {
        Document result = doc.getImplementation().createDocument(null, "Changes", null);
        Element root = result.getDocumentElement();
        root.setAttribute("source", name);
        root.setAttribute("version", version.name);
        changes(version, root, "Deleted");
        version.changes(this, root, "Inserted");
        return result;
    }

    // Subtrees that b lacks, one change at each top; on the version, updates too
    private void changes(DocumentVI b, Element root, String kind) {
        nodes.forEach((path, e) -> {
            Element o = b.nodes.get(path);
            String parent = path.substring(0, path.lastIndexOf('/'));
            // A missing path is reported only when it is the root or its parent exists on the
            // other side, so a removed subtree gives one entry at its top: /X/M[1] is Deleted but
            // /X/M[1]/I[1] is skipped. A path on both sides is Updated only in the Inserted pass,
            // when own text or attributes differ; shallow clones leave children out, and attribute
            // order does not matter.
            if (o == null ? parent.isEmpty() || b.nodes.containsKey(parent) : kind.equals("Inserted")
                    && !(text(e).equals(text(o)) && e.cloneNode(false).isEqualNode(o.cloneNode(false)))) {
                Element c = root.getOwnerDocument().createElement(o == null ? kind : "Updated");
                c.setAttribute("path", path);
                c.setAttribute("tag", e.getTagName());
                root.appendChild(c);
            }
        });
    }

    // Own text; whitespace-only text is no content
    private static String text(Element e) {
        String s = "";
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Text) {
                // Trimmed pieces are joined, so text split around child elements still compares as
                // one string.
                s += n.getNodeValue().trim();
            }
        }
        return s;
    }

    public static void SaveDOMTree(Document result, String name, File output) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(result), new StreamResult(new File(output, name + ".diff.xml")));
    }
}
