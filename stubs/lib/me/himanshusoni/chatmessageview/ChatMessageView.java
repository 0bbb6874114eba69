// Stand-in for me.himanshusoni.chatmessageview.ChatMessageView (not served): the chat bubble is a
// plain RelativeLayout holding the message views declared inside it in the layout.
package me.himanshusoni.chatmessageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ChatMessageView extends RelativeLayout {

    public ChatMessageView(Context context) {
        super(context);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
