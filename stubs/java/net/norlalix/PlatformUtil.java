// Stand-in for the map app (net.norlalix): its logging and XML parser factory.
package net.norlalix;

import android.util.Xml;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xmlpull.v1.XmlPullParser;

public class PlatformUtil {

	public static Log getLog(Class<?> cl) {
		return LogFactory.getLog(cl);
	}

	public static XmlPullParser newXMLPullParser() {
		return Xml.newPullParser();
	}
}
