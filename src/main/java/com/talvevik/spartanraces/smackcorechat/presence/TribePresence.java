package com.talvevik.spartanraces.smackcorechat.presence;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Joins or leaves a tribe on the chat server:
 * {@code <presence to='ROOM_JID' id='ID'><tribe xmlns='http://jabber.org/protocol/spartan#tribe'
 * action='join|leave' jid='USER_JID' flag='true|false'/></presence>}. The flag is auto-join for
 * "join" and keep-messages for "leave". The server answers with
 * {@code <presence from='ROOM_JID' type='unavailable' id='ID'>} carrying the same tribe element.
 * Smack's Presence is final, so this builds the presence itself.
 */
public class TribePresence extends Stanza {

    public static final String NAMESPACE = "http://jabber.org/protocol/spartan#tribe";

    private final String action;
    private final String jid;
    private final boolean flag;

    public TribePresence(String roomJid, String action, String jid, boolean flag) {
        setTo(roomJid);
        this.action = action;
        this.jid = jid;
        this.flag = flag;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("presence");
        addCommonAttributes(xml);
        xml.rightAngleBracket();
        xml.halfOpenElement("tribe").xmlnsAttribute(NAMESPACE).attribute("action", action)
                .optAttribute("jid", jid).attribute("flag", String.valueOf(flag)).closeEmptyElement();
        xml.closeElement("presence");
        return xml;
    }
}
