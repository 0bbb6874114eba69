/*
 * Smack IQ provider that turns a tribe-list result into a TribeListIQ. It walks parser events from
 * the current position. Each "item" start tag with more than one attribute becomes a TribeItem
 * built from its attribute name-value map. The walk stops at the closing "query" tag or at the end
 * of the document. Any exception during the walk is printed and the items gathered so far are
 * still returned. If a callback is set, it receives the same result object before parse returns.
 */
package com.talvevik.spartanraces.smackcorechat;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTribeListProvider extends IQProvider<TribeListIQ> {

    private static final String LOG_TAG = "GetTribeListProvider";
    /**
     * Optional listener set by the caller. When it is non-null, parse hands it every result,
     * including a partial one left by a parsing error.
     */
    public SmackConnection.LoadTribeCallback loadTribeCallback;

    @Override
    public TribeListIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        Log.d(LOG_TAG, "========parse=======");

        // The IQ is created with the child element name "item" before any parsing, so it is
        // returned even when nothing is added.
        TribeListIQ queryIQ = new TribeListIQ("item");

        long startTime = System.currentTimeMillis();

        boolean done = false;
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                Log.d(LOG_TAG, "========parsing=======");

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    // Check tag names, collect the attributes of each item
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals("item")) {


                            int attrCount = parser.getAttributeCount();
                            // Items with zero or one attribute are skipped; for example, an item
                            // carrying only a jid attribute adds nothing.
                            if (attrCount > 1) {
                                HashMap<String, String> attributes = new HashMap<String, String>();

                                for (int i = 0; i < attrCount; i++) {
                                    String attrName = parser.getAttributeName(i);
                                    String attrValue = parser.getAttributeValue(i);
                                    attributes.put(attrName, attrValue);
                                }
                                // Duplicate attribute names overwrite earlier ones in the map, so
                                // the last value wins.
                                TribeItem tribeItem = new TribeItem(attributes);
                                queryIQ.addTribeItem(tribeItem);
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equals("query")) {
                            done = true;
                        }
                        break;
                }

                // Stop on the closing query tag without moving the parser past it
                if (done) {
                    break;
                }
                eventType = parser.next();
            }
            Log.d(LOG_TAG, "========End Parsing=======");
        } catch (Exception e) {
            e.printStackTrace();
        }

        long endTime = System.currentTimeMillis();

        // Logs the elapsed parse time in milliseconds under the tag "Parse time:".
        Log.d("Parse time:", "" + (endTime - startTime));
        if (loadTribeCallback != null) {
            loadTribeCallback.loaded(queryIQ);
        }
        return queryIQ;
    }


}
