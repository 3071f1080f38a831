// Stand-in for the LiveChat chat-window library's new-message model (not served by Maven Central).
// No chat service is reached here, so none is ever made; the app reads none of its members.
package com.livechatinc.inappchat.models;

public class NewMessageModel {
}
