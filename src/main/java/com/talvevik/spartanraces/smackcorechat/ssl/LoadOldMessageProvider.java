/*
 * Parses a message-history result by stepping through pull-parser events from the current position
 * until the closing query tag. Only elements named item with at least two attributes are kept,
 * each as a TribeItem wrapping a map of those attributes; their text content is not read. The
 * collected LoadOldMessageListIQ is passed to loadHistoryCallback when one is set and then
 * returned.
 */
package com.talvevik.spartanraces.smackcorechat.ssl;

import android.util.Log;

import com.talvevik.spartanraces.smackcorechat.LoadOldMessageListIQ;
import com.talvevik.spartanraces.smackcorechat.SmackConnection;
import com.talvevik.spartanraces.smackcorechat.TribeItem;

import java.io.IOException;
import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the message history response into item attribute maps.
 */
public class LoadOldMessageProvider
        extends IQProvider<LoadOldMessageListIQ> {
  /**
   * Optional listener called synchronously from parse before it returns.
   */
  public SmackConnection.LoadHistoryCallback loadHistoryCallback;
    @Override
    public LoadOldMessageListIQ parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        Log.d("GetTribeListProvider", "========parse=======");
        LoadOldMessageListIQ listIQ = new LoadOldMessageListIQ("item");
        try {

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                Log.d("GetTribeListProvider", "========parsing=======");
                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // Other start tags, such as the enclosing query, are ignored but their
                        // contents are still walked, so items nested at any depth are found.
                        if (parser.getName().equals("item")) {
                            int count =parser.getAttributeCount();
                            // An item with one attribute is skipped; <item id="7" from="x"/>
                            // yields the map {id=7, from=x}.
                            if(count >1){
                                HashMap<String ,String> map = new HashMap<>();
                                for (int x = 0; x< count;x++){
                                    String key = parser.getAttributeName(x);
                                    String value = parser.getAttributeValue(x);
                                    map.put(key,value);
                                }
                                TribeItem item = new TribeItem(map);
                                listIQ.addTribeItem(item);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        String localName = parser.getName();
                        // Setting END_DOCUMENT and skipping next ends the loop with the parser
                        // still on the closing query tag.
                        if(localName.equals("query")){
                            eventType = XmlPullParser.END_DOCUMENT;
                            continue;
                        }
                        break;

                } //end switch
                eventType = parser.next();
            }//end while
            Log.d("LoadOldMessageListIQ", "========End Parsing=======");
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Success and failure both hand on the same list, so an error yields whatever items were
        // parsed before it.
        if (loadHistoryCallback != null) {
            loadHistoryCallback.loaded(listIQ);
        }
        return listIQ;
    }

}
