/*
 * An IQ holding a list of TribeItem objects added through addTribeItem, which ignores null. It
 * contributes no child-element content of its own, because getIQChildElementBuilder returns null.
 */
package com.talvevik.spartanraces.smackcorechat;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;

public class LoadOldMessageListIQ extends IQ {

    /**
     * Public and mutable, so callers may also read or change the list directly without going
     * through addTribeItem.
     */
    public ArrayList<TribeItem> tribeItems = new ArrayList<>();

    public LoadOldMessageListIQ(IQ query) {
        super(query);
    }

    public LoadOldMessageListIQ(String childElementName) {
        super(childElementName);
    }

    public LoadOldMessageListIQ(String childElementName, String childElementNamespace) {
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
