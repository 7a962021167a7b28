// Stand-in for the Hyphenate IM SDK's EMMessageBody: the content of a message (EMMessage.addBody /
// getBody). Only text bodies exist here.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
