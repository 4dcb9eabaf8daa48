/*
 * Replaces both android.util.Xml.parse entry points with the JDK's SAX parser. The stream form
 * sets the named encoding, and the string form reads the characters directly. Both feed one
 * namespace-aware reader that reports to the caller's handler.
 */
package com.veldanix.gsyfjz;

import android.util.Xml;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** Robolectric has no native Expat for android.util.Xml's SAX parse: the JDK's SAX parser does it here. */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
		InputSource source = new InputSource(in);
		// Encoding names use underscores, so UTF_8 becomes UTF-8 and ISO_8859_1 becomes
		// ISO-8859-1, the names the JDK accepts.
		source.setEncoding(encoding.name().replace('_', '-'));
		parse(source, handler);
	}

	@Implementation
	protected static void parse(String xml, ContentHandler handler) throws Exception {
		parse(new InputSource(new StringReader(xml)), handler);
	}

	private static void parse(InputSource source, ContentHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness on, the handler gets the uri and localName arguments filled in.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(source);
	}
}
