/*
 * Smack IQ holding a public list of TribeItem entries; every constructor forwards to the matching
 * IQ constructor and starts with an empty list, so addTribeItem works immediately.
 */
package com.talvevik.spartanraces.smackcorechat;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;

public class TribeListIQ extends IQ {
    public ArrayList<TribeItem>tribeItems;

    public TribeListIQ(IQ iq) {
        super(iq);
        tribeItems = new ArrayList<>();
    }

    public TribeListIQ(String childElementName) {
        super(childElementName);
        tribeItems = new ArrayList<>();
    }

    public TribeListIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
        tribeItems = new ArrayList<>();
    }

    /**
     * Null items are silently dropped, so this method never adds null to the list.
     */
    public void addTribeItem(TribeItem item){
        if (item!=null)
        tribeItems.add(item);
    }
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return null;
    }
}
