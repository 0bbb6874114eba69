/*
 * An IQ that collects TribeItem objects through addTribeItem, which drops null. The list is
 * public, and getIQChildElementBuilder returns null, so the IQ writes no child content of its own.
 */
package com.talvevik.spartanraces.smackcorechat;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;

public class RecentThreadListIQ extends IQ {

    public ArrayList<TribeItem> tribeItems = new ArrayList<>();

    public RecentThreadListIQ(IQ query) {
        super(query);
    }

    public RecentThreadListIQ(String childElementName) {
        super(childElementName);
    }

    public RecentThreadListIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    public void addTribeItem(TribeItem item) {
        if (item != null) {
            tribeItems.add(item);
        }
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return null;
    }

}
