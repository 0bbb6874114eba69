/*
 * Parses a recent-thread query result by walking pull-parser events from the current position
 * until the closing query tag. Each item element carrying at least two attributes becomes a
 * TribeItem whose map holds those attributes plus its text under "body". The filled
 * RecentThreadListIQ is handed to loadRecentCallback, when set, and then returned, so callers get
 * the result both by callback and by return value.
 */
package com.talvevik.spartanraces.smackcorechat.ssl;

import android.util.Log;

import com.talvevik.spartanraces.smackcorechat.RecentThreadListIQ;
import com.talvevik.spartanraces.smackcorechat.SmackConnection;
import com.talvevik.spartanraces.smackcorechat.TribeItem;

import java.io.IOException;
import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the recent thread list response into item attribute maps.
 */
public class GetRecentThreadListProvider
        extends IQProvider<RecentThreadListIQ> {
    /**
     * Optional listener; parse calls it synchronously with the same list object it returns.
     */
    public SmackConnection.LoadRecentCallback loadRecentCallback;
    @Override
    public RecentThreadListIQ parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        Log.d("GetTribeListProvider", "========parse=======");
        RecentThreadListIQ listIQ = new RecentThreadListIQ("item");
        try {

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                Log.d("GetTribeListProvider", "========parsing=======");
                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("item")) {
                            int count =parser.getAttributeCount();
                          // Items with zero or one attribute are skipped; <item a="1"
                          // b="2">hi</item> yields {a=1, b=2, body=hi}.
                          if(count >1){
                            HashMap<String ,String>map = new HashMap<>();
                            for (int x = 0; x< count;x++){
                                String key = parser.getAttributeName(x);
                                String value = parser.getAttributeValue(x);
                                map.put(key,value);
                            }
                              // nextText moves the parser to the item's end tag, and throws if the
                              // item holds child elements, which the outer catch turns into an
                              // early stop.
                              String bodyTxt = parser.nextText();
                              TribeItem item = new TribeItem(map);
                                // Adding after construction still reaches item.maps because the
                                // constructor keeps this same map; an attribute named body is
                                // overwritten.
                                map.put("body",bodyTxt);
                             listIQ.addTribeItem(item);
                          }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        String localName = parser.getName();
                       if(localName.equals("query")){
                           // Ending here without calling next leaves the parser on the closing
                           // query tag rather than past it.
                           eventType = XmlPullParser.END_DOCUMENT;
                           continue;
                       }
                        break;
                } //end switch
                eventType = parser.next();
            }//end while
            Log.d("GetTribeListProvider", "========End Parsing=======");
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (loadRecentCallback!=null)
            loadRecentCallback.loaded(listIQ);
        return listIQ;
    }
}
