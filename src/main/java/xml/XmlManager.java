/*
 * Saves a finite state machine to an XML file and reads one back, using an "fsm" folder under
 * external storage. saveModel writes the window offset, then each node in list order, numbering
 * each one through consecutive, then each edge by those numbers. openModel walks the pull-parser
 * events, creates nodes in file order and looks up each edge's ends by position in the node list.
 * Edges can therefore only follow the nodes they name. Attributes are read back by position, so
 * the order in which they are written must match the order in which they are read.
 */
package xml;

import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import model.Edge;
import model.FSM;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import view.model.VEdge;
import view.model.VNode;

public class XmlManager {

	private static final String APP_FOLDER = "/fsm";

	public static File getAppFolder() {
		File sampleDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + APP_FOLDER);
		// Creates the folder on each call when it is absent; the result of mkdirs is not checked.
		sampleDir.mkdirs();
		return sampleDir;
	}

	public static File[] getFilesList() {
		File folder = getAppFolder();
		// listFiles returns null when the folder cannot be listed.
		return folder.listFiles();
	}

	public static File saveModel(FSM automata, String name,int xWindow, int yWindow) throws IOException {
		File folder = getAppFolder();
		// The name gets ".xml" appended, and an existing file with that name is overwritten.
		File file = new File(folder, name+".xml");
		return saveModel(automata, file, xWindow, yWindow);
	}

	public static File saveModel(FSM automata, File file, int xWindow, int yWindow) throws IOException {
		FileOutputStream writer = new FileOutputStream(file);
		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer, "UTF-8");

			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			serializer.startTag(null, "root");
			serializer.startTag("", "window");
				serializer.attribute("", "x", xWindow+"");
				serializer.attribute("", "y", yWindow+"");
			serializer.endTag("", "window");
		
			serializer.startTag("", "nodes");

			for(int i=0; i<automata.nodes.size(); i++) {
				VNode node = (VNode)automata.nodes.get(i);
				// These numbers must be set before the edge loop below reads them.
				node.consecutive = i;
				// Whether a node accepts is stored as its tag name, not as an attribute.
				String tag = node.acceptor ? "acceptor" : "non_acceptor";
				serializer.startTag("", tag);
					// openModel reads these as attributes 0, 1 and 2, so the order name, x, y
					// matters.
					serializer.attribute("", "name", node.name);
					serializer.attribute("", "x", "" + node.x);
					serializer.attribute("", "y", "" + node.y);
				serializer.endTag("", tag);
			}

			serializer.endTag("", "nodes");
			serializer.startTag("", "edges");

			//Edges refer to their nodes by the consecutive numbers assigned above
			for(Edge u: automata.edges) {
				serializer.startTag("", "edge");
					// Read back as attributes 0, 1 and 2: input words, tail number, head number.
					serializer.attribute("", "input", u.inputWordsString);
					serializer.attribute("", "from", "" + u.tail.consecutive);
					serializer.attribute("", "to", "" + u.head.consecutive);
				serializer.endTag("", "edge");
			}

			serializer.endTag("", "edges");
			serializer.endDocument();
		} finally {
			// Closing in finally releases the stream even when serialization fails, which can
			// leave a partly written file.
			writer.close();
		}
		return file;
	}

	public static FSM openModel(File file, int[] windowPosition, int radius) throws XmlPullParserException, IOException {
		// Try-with-resources closes the stream whether parsing succeeds or throws.
		try (InputStream in = new FileInputStream(file)) {
			return openModel(in, windowPosition, radius);
		}
	}

	/**
	 * Every node gets the passed radius, since files store none. The window offset goes into
	 * windowPosition.
	 */
	public static FSM openModel(InputStream fc, int[] windowPosition, int radius) throws XmlPullParserException, IOException {
		FSM automata = new FSM();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(fc, "UTF-8");

        int eventType = xpp.getEventType();
        // Node and edge start tags build the model and the window tag fills windowPosition; root
        // and section tags are just logged.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_DOCUMENT) {
                Log.i("potter", "Start document");
            } else if(eventType == XmlPullParser.START_TAG) {
                Log.i("potter", "Start tag "+xpp.getName());
                
                String tag = xpp.getName();
                if(tag.equals("window")) {
                    // windowPosition needs at least two elements; x goes to slot 0 and y to slot
                    // 1. A non-numeric value throws NumberFormatException.
                    windowPosition[0] = Integer.valueOf(xpp.getAttributeValue(0));
                    windowPosition[1] = Integer.valueOf(xpp.getAttributeValue(1));
                } else if(tag.equals("acceptor")) {
                    VNode node = new VNode(xpp.getAttributeValue(0),
                                          Integer.valueOf(xpp.getAttributeValue(1)),
                                          Integer.valueOf(xpp.getAttributeValue(2)),
                                          radius);
                    node.acceptor = true;
					automata.nodes.add(node);
                } else if(tag.equals("non_acceptor")) {
                    VNode node = new VNode(xpp.getAttributeValue(0),
                                          Integer.valueOf(xpp.getAttributeValue(1)),
                                          Integer.valueOf(xpp.getAttributeValue(2)),
                                          radius);
                    node.acceptor = false;
					automata.nodes.add(node);
                } else if(tag.equals("edge")) {
					// A node number outside the node list throws IndexOutOfBoundsException.
					VEdge edge = new VEdge(xpp.getAttributeValue(0),
    									   (VNode)automata.nodes.get(Integer.valueOf(xpp.getAttributeValue(1))),
    									   (VNode)automata.nodes.get(Integer.valueOf(xpp.getAttributeValue(2))) );
					automata.addEdge(edge);
                }
            } else if(eventType == XmlPullParser.END_TAG) {
                Log.i("potter", "End tag "+xpp.getName());
            } else if(eventType == XmlPullParser.TEXT) {
                Log.i("potter", "Text "+xpp.getText());
            }
            
            eventType = xpp.next();
        }

        Log.i("potter", "End document");
        return automata;
	}

}
