/*
 * Parses a message-history result by walking pull-parser events until the closing query tag,
 * turning the attributes of every start tag, whatever its name, into a TribeItem map. No element
 * text is read. The resulting LoadOldMessageListIQ goes to loadHistoryCallback, when set, and is
 * then returned; failures are only logged, so the callback and caller get whatever was parsed
 * before the error.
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
 * Parses the message history response into attribute maps for every start tag.
 */
public class LoadOldMessagePersonProvider
        extends IQProvider<LoadOldMessageListIQ> {
    /**
     * Invoked synchronously inside parse with the same list that parse returns.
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
                        String tagName = parser.getName();

                        int count =parser.getAttributeCount();
                        // Tags with fewer than two attributes are dropped; because the name is not
                        // checked, the element parsing starts on and any nested element with two
                        // or more attributes each become an item, e.g. <msg id="1" from="a"/>
                        // gives {id=1, from=a}.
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
                    break;

                    case XmlPullParser.END_TAG:
                        String localName = parser.getName();
                        if(localName.equals("query")){
                            // Stopping without calling next leaves the parser on the closing query
                            // tag.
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
        if (loadHistoryCallback !=null){
            loadHistoryCallback.loaded(listIQ);
        }
        return listIQ;
    }
}
