package com.dalrezo.game.box.data.bean;

/**
 * EventBus event posted after a circle post was published.
 */
public class PublishEvent {
    private boolean publish;

    public PublishEvent(boolean publish) {
        this.publish = publish;
    }

    public boolean isPublish() {
        return publish;
    }
}
